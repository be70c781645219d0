package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

// Lays out one track: each wave at x = cropStart * pixelsPerSecond, as wide as its length and as
// high as the track; the envelopes over the whole track.
public class WaveLayout implements LayoutManager
{
	// room after the last wave end, in pixels
	public static final int ROOM = 200;
	private WaveEditor track;
	// vertical zoom: the waves' drawing height in percent
	private int scale = 100;

	public WaveLayout(WaveEditor track)
	{
		this.track = track;
	}

	public void setScale(int scale)
	{
		this.scale = scale;
		this.track.repaint();
	}

	public int getScale()
	{
		return this.scale;
	}

	public void addLayoutComponent(String name, Component c)
	{
	}

	public void removeLayoutComponent(Component c)
	{
	}

	// the last wave end (a wave being recorded too) plus room, or the track's minimum width
	public Dimension preferredLayoutSize(Container c)
	{
		double end = 0.0;
		for (int a = 0; a < c.getComponentCount(); a++)
			if (c.getComponent(a) instanceof ResultListener)
				end = Math.max(end, ((ResultListener) c.getComponent(a)).getEnd());
		int width = (int) (end * Spacing.pixelsPerSecond) + ROOM;
		return new Dimension(Math.max(width, this.track.getMinimumWidth()), Spacing.trackHeight);
	}

	public Dimension minimumLayoutSize(Container c)
	{
		return this.preferredLayoutSize(c);
	}

	public void layoutContainer(Container c)
	{
		for (int a = 0; a < c.getComponentCount(); a++)
		{
			if (c.getComponent(a) instanceof ResultListener)
				((ResultListener) c.getComponent(a)).updateBounds();
			else
				c.getComponent(a).setBounds(0, 0, c.getWidth(), c.getHeight());
		}
	}
}

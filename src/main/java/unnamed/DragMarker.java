package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

// The snap marker: a thin line at its time over the whole track pane while active.
public class DragMarker extends JComponent
{
	private boolean active;
	private double time;

	public DragMarker(boolean active)
	{
		this.active = active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
		this.place();
	}

	public void setTime(double time)
	{
		this.time = time;
		this.place();
	}

	// a 2 pixel wide strip at the time, as high as the pane; none while inactive
	private void place()
	{
		int h = this.getParent() == null ? 0 : this.getParent().getHeight();
		this.setBounds((int) (this.time * Spacing.pixelsPerSecond) - 1, 0, this.active ? 2 : 0, h);
	}

	public void paintComponent(Graphics g)
	{
		if (!this.active)
			return;
		g.setColor(Color.orange);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
	}
}

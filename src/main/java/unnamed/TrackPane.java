package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLayeredPane;

// Stacks the editor's tracks, each as wide as the widest of the view, the last wave end plus room
// and the tracks' minimum widths; the playhead and the drag marker run over the whole height.
public class TrackPane extends JLayeredPane
{
	private WaveEditor2 editor;

	// the editor hears the clicks on empty pane space
	public TrackPane(MouseListener l, MouseMotionListener ml)
	{
		this.editor = (WaveEditor2) l;
		this.addMouseListener(l);
		this.addMouseMotionListener(ml);
		this.setOpaque(true);
		this.setBackground(Color.darkGray);
	}

	public Dimension getPreferredSize()
	{
		int width = this.getParent() == null ? 0 : this.getParent().getWidth();
		for (int a = 0; a < TrackConfig.trackCount; a++)
			width = Math.max(width, this.editor.getTrack(a).getPreferredSize().width);
		return new Dimension(width, TrackConfig.trackCount * (Spacing.trackHeight + Spacing.trackGap));
	}

	// the playhead overlaps the tracks: a track's repaint must repaint it too
	public boolean isOptimizedDrawingEnabled()
	{
		return false;
	}

	// tracks in the editor's order (Move Up/Down swaps them)
	public void doLayout()
	{
		for (int a = 0; a < TrackConfig.trackCount; a++)
			this.editor.getTrack(a).setBounds(0, a * (Spacing.trackHeight + Spacing.trackGap), this.getWidth(),
				Spacing.trackHeight);
		Playhead p = this.editor.getPlayhead();
		p.setBounds(p.getPixel() - 1, 0, 3, this.getHeight());
		for (int a = 0; a < this.getComponentCount(); a++)
		{
			Component c = this.getComponent(a);
			if (c instanceof DragMarker)
				c.setBounds(c.getX(), 0, c.getWidth(), this.getHeight());
		}
	}
}

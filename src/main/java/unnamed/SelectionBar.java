package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// The bar above the tracks: the range of the last selection and the bars of the session's tempo.
public class SelectionBar extends JComponent
{
	private TempoMap tempo = new TempoMap();
	// the range of the last selection made, in seconds
	private double start, end;
	// repaints when the tracks scroll
	private boolean following = false;

	// the flag carries nothing
	public SelectionBar(boolean flag)
	{
		this.setOpaque(true);
	}

	public TempoMap getTempoMap()
	{
		return this.tempo;
	}

	// back to the default tempo and no range
	public void reset()
	{
		this.tempo = new TempoMap();
		this.start = this.end = 0.0;
	}

	// set when a selection drag ends
	public void setRange(double start, double end)
	{
		this.start = Math.min(start, end);
		this.end = Math.max(start, end);
		this.repaint();
	}

	private WaveEditor2 getEditor()
	{
		return (WaveEditor2) SwingUtilities.getAncestorOfClass(WaveEditor2.class, this);
	}

	// start of the range in seconds
	public double getStartValue()
	{
		return this.start;
	}

	// end of the range in seconds
	public double getEndValue()
	{
		return this.end;
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(0, this.getMinimumSize().height);
	}

	public Dimension getMaximumSize()
	{
		return new Dimension(Integer.MAX_VALUE, this.getMinimumSize().height);
	}

	public void paintComponent(Graphics g)
	{
		g.setColor(Color.darkGray);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		WaveEditor2 e = this.getEditor();
		if (e == null)
			return;
		if (!this.following)
		{
			JViewport v = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, e.getTrackPane());
			if (v != null)
				v.addChangeListener(new ChangeListener()
				{
					public void stateChanged(ChangeEvent ce)
					{
						SelectionBar.this.repaint();
					}
				});
			this.following = true;
		}
		// x of the tracks' time 0 on this bar
		int x0 = SwingUtilities.convertPoint(e.getTrackPane(), 0, 0, this).x;
		int s = (int) (this.start * Spacing.pixelsPerSecond);
		int w = (int) (this.end * Spacing.pixelsPerSecond) - s;
		if (w > 0)
		{
			g.setColor(new Color(90, 90, 170));
			g.fillRect(x0 + s, 0, w, this.getHeight());
		}
		// a tick and the number at each bar
		double bar = 60.0 / this.tempo.beatsPerMinute * this.tempo.beatsPerBar * Spacing.pixelsPerSecond;
		if (bar < 1.0)
			return;
		g.setColor(Color.lightGray);
		for (int a = (int) Math.max(0, -x0 / bar); x0 + a * bar < this.getWidth(); a++)
		{
			int x = x0 + (int) (a * bar);
			g.drawLine(x, this.getHeight() / 2, x, this.getHeight());
			if (bar >= 20.0)
				g.drawString("" + (a + 1), x + 2, this.getHeight() - 4);
		}
	}
}

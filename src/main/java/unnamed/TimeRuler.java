/*
 * A ruler strip that labels seconds above the tracks. refresh reads the left edge of the viewport
 * that holds the track pane and turns it into the offset in seconds. On its first call refresh
 * also registers a change listener on that viewport, so every later scroll or zoom calls it again.
 * paintComponent picks a label spacing from the zoom and draws ticks from the offset onward. save
 * and load carry only the offset as one double and return false on an IOException.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// The seconds above the tracks, following their horizontal scrolling and zoom.
public class TimeRuler extends JComponent
{
	// label spacings in seconds; the first that leaves 60 pixels between labels is used
	private static final double[] STEPS = {0.1, 0.2, 0.5, 1, 2, 5, 10, 15, 30, 60, 120, 300, 600, 1800, 3600};
	private WaveEditor2 editor;
	// seconds at the ruler's left edge
	private double offset = 0.0;
	/**
	 * Set once refresh has registered its viewport listener, so the listener is added only once.
	 */
	private boolean following = false;

	// the flag carries nothing
	public TimeRuler(boolean flag, WaveEditor2 editor)
	{
		this.editor = editor;
		this.setOpaque(true);
	}

	public boolean load(ObjectInputStream in)
	{
		try
		{
			this.setOffset(in.readDouble());
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	// follows the tracks' view: its left edge gives the offset
	public void refresh()
	{
		// The track pane's parent must be a JViewport, or this cast fails.
		JViewport v = (JViewport) this.editor.getTrackPane().getParent();
		if (!this.following)
		{
			v.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					TimeRuler.this.refresh();
				}
			});
			this.following = true;
		}
		this.setOffset(v.getViewPosition().x / Spacing.pixelsPerSecond);
	}

	public boolean save(ObjectOutputStream out)
	{
		try
		{
			out.writeDouble(this.offset);
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public void setOffset(double offset)
	{
		this.offset = offset;
		this.repaint();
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
		g.setColor(Color.lightGray);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		double pps = Spacing.pixelsPerSecond, step = STEPS[STEPS.length - 1];
		// Walks from the largest step down while a step still spans at least 60 px, so it keeps
		// the smallest such step. At 100 px/s, 1 s gives 100 px and 0.5 s gives only 50 px, so the
		// step stays at 1 s. If even 3600 s is narrower than 60 px, 3600 is kept.
		for (int a = STEPS.length - 1; a >= 0 && STEPS[a] * pps >= 60; a--)
			step = STEPS[a];
		// x of the tracks' time 0 on this ruler
		int x0 = SwingUtilities.convertPoint(this.editor.getTrackPane().getParent(), 0, 0, this).x
			- (int) Math.round(this.offset * pps);
		g.setColor(Color.black);
		g.setFont(Fonts.labelFont);
		// Starts at the last whole step at or before the offset, never below 0, and stops at the
		// first tick past the right edge. With an offset of 12.3 s and a 5 s step, it starts at k
		// = 2, the 10 s tick just left of the view.
		for (long k = (long) Math.max(0, Math.floor(this.offset / step)); x0 + k * step * pps < this.getWidth(); k++)
		{
			int x = x0 + (int) Math.round(k * step * pps);
			g.drawLine(x, this.getHeight() / 2, x, this.getHeight());
			// Steps below one second get one decimal; longer steps are shown as whole seconds.
			g.drawString(step < 1 ? String.format("%.1f", k * step) : String.valueOf(Math.round(k * step)), x + 2,
				this.getHeight() - 5);
		}
	}
}

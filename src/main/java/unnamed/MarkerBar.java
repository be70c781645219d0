package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

// The markers bar above the tracks.
public class MarkerBar extends JComponent
{
	// the flag carries nothing
	public MarkerBar(boolean flag)
	{
		this.setOpaque(true);
	}

	// no markers are drawn, so the time at its left edge carries nothing
	public void setOffset(double offset)
	{
	}

	// as high as its minimum size, as wide as the window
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
	}
}

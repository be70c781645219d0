package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JComponent;

// The play position: a vertical line over the whole track pane at its time.
public class Playhead extends JComponent
{
	// seconds
	private double time = 0.0;

	// the flag carries nothing
	public Playhead(boolean flag)
	{
	}

	public int getPixel()
	{
		return (int) Math.round(this.time * Spacing.pixelsPerSecond);
	}

	public double getTime()
	{
		return this.time;
	}

	public boolean load(ObjectInputStream in)
	{
		try
		{
			this.setTime(in.readDouble());
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public boolean save(ObjectOutputStream out)
	{
		try
		{
			out.writeDouble(this.time);
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public void setPixel(int x)
	{
		this.setTime(x / Spacing.pixelsPerSecond);
	}

	// moves the line to the time
	public void setTime(double time)
	{
		this.time = time;
		this.setBounds(this.getPixel() - 1, 0, 3, this.getParent().getHeight());
		this.repaint();
	}

	public void paintComponent(Graphics g)
	{
		g.setColor(Color.red);
		g.drawLine(1, 0, 1, this.getHeight());
	}
}

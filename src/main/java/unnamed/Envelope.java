package unnamed;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

// Draws one envelope of a track over the whole track; transparent elsewhere. Type 2 levels run
// 0..1 from bottom to top, the others -1..1 with 0 in the middle. Hidden until its track shows it.
public class Envelope extends JComponent
{
	private EnvelopeData data = new EnvelopeData();
	private byte type = 0;
	private Color color = Color.yellow;

	public Envelope()
	{
		this.setOpaque(false);
		this.setVisible(false);
		// an explicit layer tells the track that its children overlap, so a wave's repaint
		// repaints the envelope over it
		JLayeredPane.putLayer(this, JLayeredPane.DEFAULT_LAYER.intValue());
	}

	public EnvelopeData getPoints()
	{
		return this.data;
	}

	public byte getType()
	{
		return this.type;
	}

	// clears its points
	public void reset()
	{
		this.data.clear();
		this.repaint();
	}

	public void setColor(Color color)
	{
		this.color = color;
		this.repaint();
	}

	public void setData(EnvelopeData data)
	{
		this.data = data;
	}

	public void setType(byte type)
	{
		this.type = type;
	}

	// y of a level, the inverse of WaveEditor's mapping
	private int y(double level)
	{
		double h = this.getHeight();
		return (int) Math.min(h - 1, this.type == 2 ? h - level * h : h / 2.0 - level * h / 2.0);
	}

	public void paintComponent(Graphics g)
	{
		g.setColor(this.color);
		for (int a = 0; a < this.data.size(); a++)
		{
			AppFrame p = (AppFrame) this.data.get(a);
			int x1 = (int) (p.startTime * Spacing.pixelsPerSecond), x2 = (int) (p.endTime * Spacing.pixelsPerSecond);
			g.drawLine(x1, this.y(p.startLevel), x2, this.y(p.endLevel));
			g.fillRect(x1 - 2, this.y(p.startLevel) - 2, 5, 5);
			g.fillRect(x2 - 2, this.y(p.endLevel) - 2, 5, 5);
		}
	}
}

package unnamed;

import java.util.Vector;

// Snaps a pixel on the timeline to the nearest snap point.
public class SnapMapper
{
	public SnapFlags flags = new SnapFlags();
	// the distance in pixels within which a point snaps
	public double snapSize;
	private Vector points = new Vector(0);

	public SnapMapper(double snapSize)
	{
		this.snapSize = snapSize;
	}

	public void add(EnvelopePoint p)
	{
		this.points.add(p);
	}

	public void clear()
	{
		this.points.clear();
	}

	// the time of the nearest point within snapSize pixels of x, else -1
	public double snapTime(int x)
	{
		double best = -1.0, bestDistance = 0.0;
		for (int a = 0; a < this.points.size(); a++)
		{
			EnvelopePoint p = (EnvelopePoint) this.points.get(a);
			// a selection point offers its start and its end
			for (int b = 0; b < (p.snapped ? 2 : 1); b++)
			{
				double t = b == 0 ? p.time : p.value;
				double d = Math.abs(t * EnvelopePoint.scale - x);
				if (d <= this.snapSize && (best < 0.0 || d < bestDistance))
				{
					best = t;
					bestDistance = d;
				}
			}
		}
		return best;
	}
}

package unnamed;

import java.util.Vector;

// The segments (AppFrame) of one envelope, in time order.
public class EnvelopeData extends Vector
{
	// keeps the segments covering 0..t; one flat segment at level 0 when empty
	public void setMaxTime(double t)
	{
		if (this.size() == 0)
			this.add(new AppFrame());
		// drop segments that start past t, then stretch the last one to t
		while (this.size() > 1 && ((AppFrame) this.get(this.size() - 1)).startTime >= t)
		{
			AppFrame gone = (AppFrame) this.remove(this.size() - 1);
			((AppFrame) this.get(this.size() - 1)).endLevel = gone.startLevel;
		}
		AppFrame last = (AppFrame) this.get(this.size() - 1);
		last.endTime = Math.max(t, last.startTime);
	}

	// the level at time t, linear inside the segment holding t (the last level past the end);
	// 0 when empty
	public double getLevel(double t)
	{
		AppFrame s = null;
		for (int a = 0; a < this.size(); a++)
		{
			s = (AppFrame) this.get(a);
			if (t < s.endTime)
				return s.startLevel + (s.endLevel - s.startLevel) * Math.max(0, t - s.startTime) / (s.endTime - s.startTime);
		}
		return s == null ? 0 : s.endLevel;
	}
}

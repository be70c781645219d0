package unnamed;

// A snap point: a time in seconds; a selection point (snapped) also offers its end, the value.
public class EnvelopePoint
{
	// pixels per second of the times
	public static double scale = Spacing.pixelsPerSecond;

	public double time, value;
	public boolean snapped;

	public void setTime(double time)
	{
		this.time = time;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

	public void setSnapped(boolean snapped)
	{
		this.snapped = snapped;
	}
}

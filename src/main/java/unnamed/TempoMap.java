package unnamed;

// The session's tempo and time signature.
public class TempoMap
{
	public double beatsPerMinute = 120;
	public int beatsPerBar = 4;

	// true when t differs from this
	public boolean differsFrom(TempoMap t)
	{
		return t.beatsPerMinute != this.beatsPerMinute || t.beatsPerBar != this.beatsPerBar;
	}

	public void set(TempoMap t)
	{
		this.beatsPerMinute = t.beatsPerMinute;
		this.beatsPerBar = t.beatsPerBar;
	}
}

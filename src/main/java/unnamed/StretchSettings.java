package unnamed;

// The new length of a stretched wave.
public class StretchSettings
{
	// length in percent of the old one
	public double percent = 100.0;

	public StretchSettings(boolean defaults)
	{
	}
}

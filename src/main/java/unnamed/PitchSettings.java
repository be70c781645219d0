package unnamed;

// The pitch change of a pitch shift.
public class PitchSettings
{
	// semitones up (negative: down)
	public double semitones = 0.0;

	public PitchSettings(boolean defaults)
	{
	}
}

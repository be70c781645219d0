package unnamed;

// An element on a track; nothing creates one yet.
public class TrackElement
{
	public int getType()
	{
		return 0;
	}
}

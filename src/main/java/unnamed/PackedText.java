package unnamed;

// A string the code keeps hidden. It is not decoded here.
public class PackedText
{
	private long[] packed;

	public PackedText(long[] packed)
	{
		this.packed = packed;
	}

	public String toString()
	{
		return "";
	}
}

package unnamed;

// Sizes shared by the layouts. pixelsPerSecond changes with horizontal zoom.
public class Spacing
{
	public static int first = 5;
	public static int second = 30;
	public static double pixelsPerSecond = 100.0;
	public static int trackHeight = 100;
	public static int trackGap = 2;
}

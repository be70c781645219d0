/*
 * Holds the track count that TrackPane and TrackSelector loop over.
 */
package unnamed;

public class TrackConfig
{
	public static int trackCount = 8;
}

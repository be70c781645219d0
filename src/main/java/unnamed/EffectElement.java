/*
 * A track element whose two track-move handlers do nothing.
 */
package unnamed;

public class EffectElement extends TrackElement
{
	public void onTrackMovedUp(int trackIndex)
	{
	}

	public void onTrackMovedDown(int trackIndex)
	{
	}
}

/*
 * selectTrack highlights only the track at the given index and stores that index in the editor. It
 * then copies the track's solo, record and envelope flags into the Track menu's check items, so
 * the menu always reflects the current track.
 */
package unnamed;

// Makes one track the current one and shows its state in the Track menu.
public class TrackSelector
{
	private WaveEditor2 editor;
	private MainMenuBar menu;

	public TrackSelector(WaveEditor2 editor, MainMenuBar menu)
	{
		this.editor = editor;
		this.menu = menu;
	}

	public void selectTrack(int index)
	{
		for (int a = 0; a < TrackConfig.trackCount; a++)
			this.editor.getTrack(a).setHighlighted(a == index);
		this.editor.setTrackIndex(index);
		WaveEditor track = this.editor.getTrack(index);
		// Mute is checked when the track is not in its visible state.
		this.menu.getMuteTrackItem().setState(!track.isVisibleState());
		this.menu.getSoloTrackItem().setState(track.isSolo());
		this.menu.getRecordTrackItem().setState(track.isRecordEnabled());
		this.menu.getShowVolumeEnvelopesItem().setState(track.isEnvelope1Visible());
		this.menu.getShowPanEnvelopesItem().setState(track.isEnvelope2Visible());
		this.menu.getShowDryMixEnvelopesItem().setState(track.isEnvelope3Visible());
		this.menu.getShowWetMixEnvelopesItem().setState(track.isEnvelope4Visible());
	}
}

package unnamed;

// Undo record of a removed wave: it goes back on its track, its data back in the track's data.
public class UndoDeleteAction
{
	public ResultListener wave;
	private WaveEditor track;

	public UndoDeleteAction(WaveEditor track)
	{
		this.track = track;
	}

	public void undo()
	{
		this.track.addWave(this.wave);
		this.track.getProject().addWaveData(this.wave.getWaveData());
		this.wave.updateBounds();
		this.track.refreshLayout();
	}
}

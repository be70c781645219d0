package unnamed;

// Undo record of a cut: a wave made by the cut (created) is taken away again, a cut wave gets
// back its crop start and length.
public class UndoCutAction
{
	public boolean created;
	public double cropStart;
	public double length;
	public ResultListener wave;
	private WaveEditor track;

	public UndoCutAction(WaveEditor track)
	{
		this.track = track;
	}

	public void undo()
	{
		if (this.created)
		{
			this.track.removeWave(this.wave, false);
			this.track.getProject().drop(this.wave.getWaveData());
			this.wave.release();
		}
		else
		{
			this.wave.setCropStart(this.cropStart, false);
			this.wave.getWaveData().setLength(this.length);
			this.wave.updateBounds();
		}
		UndoHistory.fitEnvelopes(this.track);
	}
}

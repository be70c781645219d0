package unnamed;

// Undo record of a loop: the copies it made leave the track.
public class UndoLoopAction
{
	public Object[] waves;
	private WaveEditor track;

	public UndoLoopAction(WaveEditor track)
	{
		this.track = track;
	}

	public void undo()
	{
		for (int a = 0; a < this.waves.length; a++)
		{
			ResultListener w = (ResultListener) this.waves[a];
			this.track.removeWave(w, false);
			this.track.getProject().drop(w.getWaveData());
			w.release();
		}
		this.track.refreshLayout();
	}
}

package unnamed;

// Undo record of a wave move: the wave goes back to its old track and position.
public class MoveEdit
{
	public int newTrack;
	public double oldPosition;
	public int oldTrack;
	public ResultListener wave;
	private WaveEditor2 editor;

	public MoveEdit(WaveEditor2 editor)
	{
		this.editor = editor;
	}

	public void undo()
	{
		WaveEditor from = this.editor.getTrack(this.newTrack), to = this.editor.getTrack(this.oldTrack);
		if (from != to)
		{
			// as the drag hands a wave to another track
			to.addWave(this.wave);
			from.removeWave(this.wave, false);
			this.wave.setLoopEnabled(to.isLoopEnabled());
			this.wave.setSolo(to.isSolo());
			this.wave.setGridVisible(to.isGridVisible());
			to.getProject().transfer(this.wave.getWaveData());
			from.getProject().drop(this.wave.getWaveData());
		}
		this.wave.setStart(this.oldPosition);
		this.wave.updateBounds();
		UndoHistory.fitEnvelopes(from);
		UndoHistory.fitEnvelopes(to);
	}
}

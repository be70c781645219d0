package unnamed;

// Undo record of a wave's mute; it also keeps the wave's file, length and title for UniqueEdit.
public class MuteEdit
{
	public Project track;
	ResultListener wave;
	boolean muted;
	String path, title;
	double length;

	public void record(ResultListener r)
	{
		this.wave = r;
		this.muted = r.getWaveData().isMuted();
		this.path = r.getWaveData().getPath();
		this.length = r.getLength();
		this.title = r.getTitle();
	}

	public void undo()
	{
		this.wave.setMuted(this.muted);
	}
}

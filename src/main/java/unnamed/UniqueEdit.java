package unnamed;

import java.io.File;

// Undo record of Make Unique: the wave goes back to its old file.
public class UniqueEdit
{
	public MuteEdit edit = new MuteEdit();

	public UniqueEdit(WaveEditor2 editor)
	{
	}

	public void undo()
	{
		ResultListener r = this.edit.wave;
		if (r.updatePath(new File(r.getWaveData().getPath()), new File(this.edit.path), this.edit.track))
		{
			r.getWaveData().setLength(this.edit.length);
			r.setTitle(this.edit.title);
			r.updateBounds();
			r.refresh();
		}
	}
}

package unnamed;

import java.io.File;

import javax.sound.sampled.AudioFormat;

// Writes the wave's file shifted in pitch, keeping its length.
public class PitchTask implements Runnable
{
	public ProgressDialog progress;
	public PitchSettings settings;
	public ResultListener wave;
	private WaveEditor2 editor;

	public PitchTask(WaveEditor2 editor)
	{
		this.editor = editor;
	}

	public void run()
	{
		File oldFile = new File(this.wave.getWaveData().getPath());
		File newFile = new File(PathUtil.makeUnique(oldFile.getPath()));
		try
		{
			AudioFormat[] f = new AudioFormat[1];
			float[][] s = ConvertTask.read(oldFile, f);
			// stretched r times as long, then read r times as fast: same length, pitch times r
			double r = Math.pow(2.0, this.settings.semitones / 12.0);
			float[][] t = StretchTask.stretch(s, r, f[0].getSampleRate(), this.progress);
			for (int c = 0; c < s.length; c++)
				for (int i = 0; i < s[c].length; i++)
				{
					double x = i * r;
					int j = (int) x;
					float a = j < t[c].length ? t[c][j] : 0f, b = j + 1 < t[c].length ? t[c][j + 1] : 0f;
					s[c][i] = (float) (a + (b - a) * (x - j));
				}
			ConvertTask.write(s, f[0], newFile);
		}
		catch (Exception e)
		{
			newFile = null;
		}
		ConvertTask.finish(this.editor, oldFile, newFile, this.progress, null);
	}
}

/*
 * The run method reads all frames of the wave's file, writes them in reverse order to a new unique
 * path and hands the old file, the new one (null on failure) and a mirror callback to
 * ConvertTask.finish. Mirror then shifts each wave playing the new file so it plays the mirrored
 * part.
 */
package unnamed;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

// Writes the wave's file with its frames in reverse order.
public class ReverseTask implements Runnable
{
	public ProgressDialog progress;
	public ResultListener wave;
	private WaveEditor2 editor;

	public ReverseTask(WaveEditor2 editor)
	{
		this.editor = editor;
	}

	public void run()
	{
		File oldFile = new File(this.wave.getWaveData().getPath());
		File newFile = new File(PathUtil.makeUnique(oldFile.getPath()));
		try
		{
			AudioInputStream in = AudioSystem.getAudioInputStream(oldFile);
			AudioFormat f = in.getFormat();
			byte[] b = in.readAllBytes();
			in.close();
			// A trailing partial frame is dropped: with fs 4 and 10 bytes, n is 2 and r holds 8
			// bytes.
			int fs = f.getFrameSize(), n = b.length / fs;
			byte[] r = new byte[n * fs];
			// Frame i goes to slot n-1-i, so with n 3 frames 0,1,2 become 2,1,0.
			for (int i = 0; i < n; i++)
				System.arraycopy(b, i * fs, r, (n - 1 - i) * fs, fs);
			this.progress.setProgress(50);
			ConvertTask.writeBytes(r, f, newFile);
		}
		catch (Exception e)
		{
			newFile = null;
		}
		// The callback can only capture an effectively final local, and newFile is reassigned in
		// the catch.
		final File reversed = newFile;
		ConvertTask.finish(this.editor, oldFile, newFile, this.progress, new Runnable()
		{
			public void run()
			{
				ReverseTask.this.mirror(reversed);
			}
		});
	}

	// every wave on the reversed file hears the mirrored part; its crop start stays
	private void mirror(File f)
	{
		for (int a = 0; a < TrackConfig.trackCount; a++)
			for (int b = 0; b < this.editor.getTrack(a).getWaveCount(); b++)
			{
				ResultListener w = this.editor.getTrack(a).getWave(b);
				AudioSource d = w.getWaveData();
				if (new File(d.getPath()).equals(f))
				{
					double cropStart = w.getCropStart();
					// Duration 10, skip 2, length 3: the part read from 2 to 5 now lies at 5 to 8,
					// so skip becomes 5.
					d.setSkip(d.getDuration() - d.getSkip() - d.getLength());
					w.setStart(cropStart - d.getSkip());
				}
			}
	}
}

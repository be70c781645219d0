package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Converts the wave's file to another sample rate, sample size and channel count through
// AudioSystem. Also holds the reading, writing and finishing the wave tasks share.
public class ConvertTask implements Runnable
{
	public AudioFormat format;
	public Project track;
	public ResultListener wave;
	private WaveEditor2 editor;

	public ConvertTask(WaveEditor2 editor)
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
			AudioSystem.write(AudioSystem.getAudioInputStream(this.format, in), AudioFileFormat.Type.WAVE, newFile);
			in.close();
		}
		catch (Exception e)
		{
			newFile = null;
		}
		finish(this.editor, oldFile, newFile, null, null);
	}

	// the file's frames as floats -1..1, [channel][frame]; format[0] receives the file's format
	static float[][] read(File f, AudioFormat[] format) throws Exception
	{
		AudioInputStream in = AudioSystem.getAudioInputStream(f);
		AudioFormat ff = in.getFormat();
		format[0] = ff;
		int ch = ff.getChannels();
		AudioFormat fl = new AudioFormat(AudioFormat.Encoding.PCM_FLOAT, ff.getSampleRate(), 32, ch, 4 * ch, ff
			.getSampleRate(), false);
		byte[] b = AudioSystem.getAudioInputStream(fl, in).readAllBytes();
		in.close();
		ByteBuffer bb = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		float[][] s = new float[ch][b.length / (4 * ch)];
		for (int i = 0; i < s[0].length; i++)
			for (int c = 0; c < ch; c++)
				s[c][i] = bb.getFloat();
		return s;
	}

	// writes [channel][frame] floats (clipped to -1..1) as a wave file of the given format
	static void write(float[][] s, AudioFormat format, File f) throws Exception
	{
		int ch = s.length;
		ByteBuffer bb = ByteBuffer.allocate(s[0].length * ch * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < s[0].length; i++)
			for (int c = 0; c < ch; c++)
				bb.putFloat(Math.max(-1f, Math.min(1f, s[c][i])));
		AudioFormat fl = new AudioFormat(AudioFormat.Encoding.PCM_FLOAT, format.getSampleRate(), 32, ch, 4 * ch, format
			.getSampleRate(), false);
		AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(bb.array()), fl, s[0].length);
		AudioSystem.write(AudioSystem.getAudioInputStream(format, in), AudioFileFormat.Type.WAVE, f);
	}

	// writes raw frames of the given format as a wave file
	static void writeBytes(byte[] b, AudioFormat format, File f) throws Exception
	{
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), format, b.length / format.getFrameSize()),
			AudioFileFormat.Type.WAVE, f);
	}

	// on the event thread: closes the progress, points the waves using oldFile at newFile (null:
	// writing failed), runs then (if any), lays the tracks out anew and marks the session modified
	static void finish(final WaveEditor2 editor, final File oldFile, final File newFile, final ProgressDialog progress,
		final Runnable then)
	{
		try
		{
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					if (progress != null)
						progress.dispose();
					if (newFile != null && editor.replaceWaveFile(oldFile, newFile))
					{
						if (then != null)
							then.run();
						editor.updateLayout();
						editor.setModified(true);
					}
					else
						JOptionPane.showMessageDialog(AppFrame.mainFrame, "Cannot write the wave file", "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

/*
 * The run method splits a stereo wave's interleaved frames into two mono byte arrays, writes them
 * to leftPath and rightPath, and passes the old file and the left file to ConvertTask.finish. The
 * callback given to finish runs addRight, which opens the right file as a new wave and gives it
 * the original's mouse listeners, start, crop start and length. The wave's own start, crop start
 * and length are read before finish is called, so the callback works with those values.
 */
package unnamed;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JOptionPane;

// Splits a stereo wave into two mono files: the wave takes the left one, the right one becomes a
// new wave on the next track at the same start and crop.
public class SplitTask implements Runnable
{
	public AudioFormat format;
	public String leftPath;
	public ProgressDialog progress;
	public String rightPath;
	public ResultListener wave;
	private WaveEditor2 editor;

	public SplitTask(WaveEditor2 editor)
	{
		this.editor = editor;
	}

	public void run()
	{
		File oldFile = new File(this.wave.getWaveData().getPath());
		File left = new File(this.leftPath);
		final File right = new File(this.rightPath);
		try
		{
			AudioInputStream in = AudioSystem.getAudioInputStream(oldFile);
			byte[] b = in.readAllBytes();
			in.close();
			// the mono frame is half the stereo frame
			int ss = in.getFormat().getFrameSize() / 2, n = b.length / (2 * ss);
			// The result keeps the encoding, rate and sample size of format but has one channel,
			// ss-byte frames and little-endian order.
			AudioFormat f = new AudioFormat(this.format.getEncoding(), this.format.getSampleRate(), this.format
				.getSampleSizeInBits(), 1, ss, this.format.getFrameRate(), false);
			byte[] l = new byte[n * ss], r = new byte[n * ss];
			// For 16-bit stereo ss is 2: bytes 0-1 of each 4-byte frame go to l and bytes 2-3 go
			// to r.
			for (int i = 0; i < n; i++)
			{
				System.arraycopy(b, 2 * i * ss, l, i * ss, ss);
				System.arraycopy(b, (2 * i + 1) * ss, r, i * ss, ss);
			}
			this.progress.setProgress(30);
			ConvertTask.writeBytes(l, f, left);
			this.progress.setProgress(60);
			ConvertTask.writeBytes(r, f, right);
		}
		catch (Exception e)
		{
			// Only left is nulled on failure, and the null is what finish receives; the callback
			// still holds right.
			left = null;
		}
		final double start = this.wave.getStart(), cropStart = this.wave.getCropStart(), length = this.wave.getLength();
		ConvertTask.finish(this.editor, oldFile, left, this.progress, new Runnable()
		{
			public void run()
			{
				addRight(right, start, cropStart, length);
			}
		});
	}

	// the right channel's wave on the next track (the one above for the last track)
	private void addRight(File right, double start, double cropStart, double length)
	{
		// This finds the index of the track that holds the split wave.
		int t = 0;
		while (this.editor.getTrack(t) != this.wave.getParent())
			t++;
		// With 8 tracks, a wave on track 7 has its right channel placed on track 6.
		WaveEditor track = this.editor.getTrack(t + 1 < TrackConfig.trackCount ? t + 1 : t - 1);

		ResultListener r = new ResultListener((byte) 0);
		// The new wave gets the same mouse and motion handlers as the split wave.
		MouseListener[] ml = this.wave.getMouseListeners();
		for (int a = 0; a < ml.length; a++)
			r.addMouseListener(ml[a]);
		MouseMotionListener[] mml = this.wave.getMouseMotionListeners();
		for (int a = 0; a < mml.length; a++)
			r.addMouseMotionListener(mml[a]);
		// If the right file cannot be opened, an error is shown and nothing is added to any track.
		if (!r.open(right, this.wave.getWaveData().getVolume(), -1))
		{
			JOptionPane.showMessageDialog(AppFrame.mainFrame, "Cannot open wave file.", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		r.setTitle(right.getName());
		r.setStart(start);
		r.setCropStart(cropStart, false);
		// Both channels end up with the same length.
		r.getWaveData().setLength(length);
		this.wave.getWaveData().setLength(length);
		track.addWave(r);
		track.getProject().addWaveData(r.getWaveData());
	}
}

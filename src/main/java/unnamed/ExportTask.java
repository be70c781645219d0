/*
 * Renders the given waves to a wave file. The start and length in milliseconds become frame
 * counts, then blocks of up to SessionPlayer.FRAMES frames are mixed and appended after a header,
 * with progress reported per block. The progress dialog is closed after success or failure.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.swing.JOptionPane;

// Mix To File: mixes the waves given, as playing does, over time .. time + extent (milliseconds)
// into the RenderOptions file as a 16-bit stereo wave.
public class ExportTask implements Runnable
{
	public int extent;
	public int format;
	public ProgressDialog progress;
	public RenderOptions renderOptions;
	public int time;
	public Vector waves;

	public ExportTask(WaveEditor2 editor)
	{
	}

	public void run()
	{
		long first = Math.round(this.time * SessionPlayer.RATE / 1000), all = Math.round(this.extent * SessionPlayer.RATE / 1000);
		SampleBuffer b = SessionPlayer.buffer();
		try
		{
			RandomAccessFile f = new RandomAccessFile(this.renderOptions.path, "rw");
			try
			{
				f.setLength(0);
				// The final length is not known yet, so the header first records 0 and is written
				// again with all * 4 after the loop.
				SessionPlayer.writeHeader(f, SessionPlayer.FORMAT, 0);
				for (long done = 0; done < all; done += SessionPlayer.FRAMES)
				{
					int n = (int) Math.min(SessionPlayer.FRAMES, all - done);
					SessionPlayer.mix(this.waves, b, first + done, n);
					// Each frame takes four bytes, so 100 frames write 400 bytes.
					f.write(b.data, 0, n * 4);
					this.progress.setProgress((int) (100 * done / all));
				}
				SessionPlayer.writeHeader(f, SessionPlayer.FORMAT, all * 4);
			}
			finally
			{
				f.close();
			}
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(AppFrame.mainFrame, "Cannot write " + this.renderOptions.path + ".", "Error",
				JOptionPane.ERROR_MESSAGE);
		}
		this.progress.dispose();
	}
}

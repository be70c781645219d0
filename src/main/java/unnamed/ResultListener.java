package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ResultListener extends JComponent
{
	// the wave's file (its data) and its overview, the .kdr beside it
	private AudioSource waveData, overview;
	// the overview's samples per channel, -1..1
	private float[][] samples;
	// timeline seconds where the file's time 0 sits; the heard part begins skip seconds later
	private double start;
	private String title = "";
	private boolean selected, gridVisible, loopEnabled, painting;
	private byte edge;
	// selection in the wave's own pixels; equal ends mean none
	private int selectionStart, selectionEnd;
	// height of the title strip
	private static final int TITLE_HEIGHT = 14;

	// the flag carries nothing
	public ResultListener(byte flag)
	{
		this.setOpaque(true);
	}

	public void cut(double from, double to, boolean flag)
	{
		// a range covering the beginning moves the crop start to its end, else the end is cut
		// back to its start; the flag carries nothing
		if (from <= this.getCropStart())
			this.setCropStart(to, true);
		else
			this.waveData.setLength(from - this.getCropStart());
	}

	public void decimationFinished(File kdr)
	{
		// reads the overview for painting
		try
		{
			this.overview = new AudioSource(kdr.getPath(), "r", false);
			TempAudioFile t = new TempAudioFile(kdr.getPath(), "r", false, true);
			int ch = t.getFormat().getChannels(), bytes = t.getFormat().getSampleSizeInBits() / 8;
			byte[] b = new byte[(int) t.getDataLength()];
			t.readFully(b, 0, b.length);
			t.close();
			float[][] s = new float[ch][b.length / (bytes * ch)];
			for (int i = 0; i < s[0].length; i++)
				for (int c = 0; c < ch; c++)
					s[c][i] = sample(b, (i * ch + c) * bytes, bytes);
			this.samples = s;
		}
		catch (IOException e)
		{
			this.overview = null;
		}
		this.repaint();
	}

	// one little-endian sample as -1..1: 8-bit unsigned, 16 and 24-bit signed, 32-bit float (as
	// the decimator writes every 32-bit overview)
	static float sample(byte[] b, int i, int bytes)
	{
		if (bytes == 1)
			return ((b[i] & 0xff) - 128) / 128f;
		int v = 0;
		for (int k = bytes - 1; k >= 0; k--)
			v = (v << 8) | (b[i + k] & 0xff);
		if (bytes == 4)
			return Float.intBitsToFloat(v);
		return (v << (32 - 8 * bytes)) / 2147483648f;
	}

	// recording: the input line, the file it fills, its bytes so far, when it began, the thread
	private TargetDataLine recordLine;
	private RandomAccessFile recordFile;
	private File recordPath;
	private volatile long recordedBytes;
	private long recordStart;
	private Thread recorder;

	public void finishRecording()
	{
		// stops the line, keeps no more than the time recorded (an input may deliver ahead),
		// finalises the header, then opens the file as open does
		AudioFormat f = this.recordLine.getFormat();
		this.recordLine.stop();
		try
		{
			this.recorder.join();
			this.recordLine.close();
			long most = (long) ((System.nanoTime() - this.recordStart) / 1e9 * f.getSampleRate()) * f.getFrameSize();
			this.recordedBytes = Math.min(this.recordedBytes, most);
			this.recordFile.setLength(44 + this.recordedBytes);
			SessionPlayer.writeHeader(this.recordFile, f, this.recordedBytes);
			this.recordFile.close();
			this.waveData.close();
		}
		catch (Exception e)
		{
		}
		this.recordFile = null;
		this.open(this.recordPath, -1.0f, -1);
		this.refresh();
	}

	public double getCropEnd()
	{
		return this.getCropStart() + this.getLength();
	}

	public double getCropStart()
	{
		return this.start + this.waveData.getSkip();
	}

	public byte getEdge()
	{
		return this.edge;
	}

	public double getEnd()
	{
		return this.getCropEnd();
	}

	public double getLength()
	{
		return this.waveData.getLength();
	}

	public AudioSource getOverview()
	{
		return this.overview;
	}

	public double getStart()
	{
		return this.start;
	}

	public String getTitle()
	{
		return this.title;
	}

	public AudioSource getWaveData()
	{
		return this.waveData;
	}

	public String getWaveName()
	{
		return new File(this.waveData.getPath()).getName();
	}

	public boolean isPainting()
	{
		return this.painting;
	}

	public boolean isPlaying()
	{
		// heard by the engine now playing
		SessionPlayer p = SessionPlayer.current;
		return p != null && p.waves.contains(this);
	}

	public boolean isSelected()
	{
		return this.selected;
	}

	// reads what save wrote and reopens the wave; a wave whose file is gone keeps no data
	public boolean load(ObjectInputStream in, File projectFile, AudioSettings settings, float volume, int windowSize,
		boolean keep, byte mode)
	{
		try
		{
			File f = new File(in.readUTF());
			double start = in.readDouble(), cropStart = in.readDouble(), length = in.readDouble();
			float v = in.readFloat();
			boolean muted = in.readBoolean();
			double fadeIn = in.readDouble(), fadeOut = in.readDouble();
			String title = in.readUTF();
			if (!f.isFile() || !this.open(f, volume, windowSize))
			{
				this.waveData = null;
				return true;
			}
			this.setStart(start);
			this.setCropStart(cropStart, false);
			AudioSource d = this.getWaveData();
			d.setLength(length);
			d.setVolume(v);
			d.setFadeIn(fadeIn);
			d.setFadeOut(fadeOut);
			this.setMuted(muted);
			this.setTitle(title);
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public boolean open(File file, float volume, int windowSize)
	{
		// the window size carries nothing
		try
		{
			this.waveData = new AudioSource(file.getPath(), "r", false);
		}
		catch (IOException e)
		{
			return false;
		}
		this.waveData.setVolume(volume < 0 ? 1.0f : volume);
		this.title = file.getName();
		if (this.waveData.getStatus() == 0 && this.decimate())
			return true;
		this.release();
		return false;
	}

	// makes the .kdr beside the file inside a progress dialog; true when its overview was read
	private boolean decimate()
	{
		this.overview = null;
		AudioDecimator d = new AudioDecimator();
		try
		{
			d.inputStream = new TempAudioFile(this.waveData.getPath(), "r", false, true);
		}
		catch (IOException e)
		{
			return false;
		}
		d.source = this.waveData;
		d.listener = this;
		d.keepTempFile = true;
		d.running = true;
		d.progressDialog = new ProgressDialog(AppFrame.mainFrame, d);
		d.progressDialog.setMessage("Reading " + this.getWaveName());
		// the decimator counts the 48 KB input buffers it has read
		d.progressDialog.setMaximum((int) (d.inputStream.getDataLength() / (12 * 0x1000)));
		d.progressDialog.setVisible(true);
		try
		{
			d.inputStream.close();
		}
		catch (IOException e)
		{
		}
		return this.overview != null;
	}

	public boolean openForRecording(File file, AudioFormat format, int inputIndex)
	{
		// input 0 is the default mixer's line; the wave file is written on its own thread and is
		// the wave's data (growing by setRecordedLength) until finishRecording
		try
		{
			this.recordLine = inputIndex == 0 ? AudioSystem.getTargetDataLine(format) : AudioSystem.getTargetDataLine(
				format, AudioSystem.getMixerInfo()[inputIndex]);
			this.recordLine.open(format);
			this.recordFile = new RandomAccessFile(file, "rw");
			this.recordFile.setLength(0);
			SessionPlayer.writeHeader(this.recordFile, format, 0);
			this.waveData = new AudioSource(file.getPath(), "r", false);
		}
		catch (Exception e)
		{
			// the input is free for the next recording
			if (this.recordLine != null)
				this.recordLine.close();
			return false;
		}
		this.recordPath = file;
		this.recordedBytes = 0;
		this.recordStart = System.nanoTime();
		this.recordLine.start();
		this.recorder = new Thread(new Runnable()
		{
			public void run()
			{
				byte[] b = new byte[format.getFrameSize() * SessionPlayer.FRAMES];
				try
				{
					int n;
					while ((n = ResultListener.this.recordLine.read(b, 0, b.length)) > 0)
					{
						ResultListener.this.recordFile.write(b, 0, n);
						ResultListener.this.recordedBytes += n;
					}
				}
				catch (IOException e)
				{
				}
			}
		});
		this.recorder.start();
		return true;
	}

	public void refresh()
	{
		this.updateBounds();
		this.repaint();
	}

	public boolean release()
	{
		// closes its files
		try
		{
			this.waveData.close();
			if (this.overview != null)
				this.overview.close();
		}
		catch (IOException e)
		{
		}
		return true;
	}

	public boolean relocate(String newPath, String name)
	{
		// copies its file and overview to newPath and switches to them
		String kdr = newPath.substring(0, newPath.length() - 3) + "kdr";
		try
		{
			Files.copy(new File(this.waveData.getPath()).toPath(), new File(newPath).toPath());
			Files.copy(new File(this.overview.getPath()).toPath(), new File(kdr).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
			this.switchTo(newPath, ((WaveEditor) this.getParent()).getProject());
			this.overview.close();
			this.overview = new AudioSource(kdr, "r", false);
		}
		catch (IOException e)
		{
			return false;
		}
		this.title = name;
		this.repaint();
		return true;
	}

	// opens the file at path as the wave's data, keeping skip, length, volume, mute and fades; the
	// track's data holds the new one in place of the old
	private void switchTo(String path, Project project) throws IOException
	{
		AudioSource old = this.waveData, s = new AudioSource(path, "r", false);
		s.setSkip(old.getSkip());
		s.setLength(old.getLength());
		s.setVolume(old.getVolume());
		s.setMuted(old.isMuted());
		s.setFadeIn(old.getFadeIn());
		s.setFadeOut(old.getFadeOut());
		int i = project.waves.indexOf(old);
		if (i >= 0)
			project.waves.set(i, s);
		old.close();
		this.waveData = s;
	}

	// the wave's file path, start, crop start, length, volume, muted, fades and title
	public boolean save(ObjectOutputStream out, File projectFile)
	{
		AudioSource d = this.getWaveData();
		try
		{
			out.writeUTF(new File(d.getPath()).getAbsolutePath());
			out.writeDouble(this.getStart());
			out.writeDouble(this.getCropStart());
			out.writeDouble(this.getLength());
			out.writeFloat(d.getVolume());
			out.writeBoolean(d.isMuted());
			out.writeDouble(d.getFadeIn());
			out.writeDouble(d.getFadeOut());
			out.writeUTF(this.getTitle());
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public void setCropStart(double cropStart, boolean keepEnd)
	{
		// keepEnd: the crop end stays where it is, else the length stays
		double end = this.getCropEnd();
		this.waveData.setSkip(cropStart - this.start);
		if (keepEnd)
			this.waveData.setLength(end - cropStart);
	}

	public void setEdge(byte edge)
	{
		this.edge = edge;
	}

	// the editor keeps the mode; a wave reads none of it
	public void setEditMode(byte mode)
	{
	}

	public void setGridVisible(boolean visible)
	{
		this.gridVisible = visible;
		this.repaint();
	}

	public void setLoopEnabled(boolean enabled)
	{
		this.loopEnabled = enabled;
		this.repaint();
	}

	public void setMuted(boolean muted)
	{
		this.waveData.setMuted(muted);
		this.repaint();
	}

	public void setRecordedLength(double length)
	{
		// the drawn length grows while recording
		if (this.recordFile == null)
			return;
		this.waveData.setLength(Math.max(0, length));
		this.updateBounds();
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
		this.repaint();
	}

	public void setSelection(int start, int end)
	{
		this.selectionStart = start;
		this.selectionEnd = end;
	}

	// the track keeps these flags; a wave reads none of them
	public void setSnapEnabled(boolean enabled)
	{
	}

	public void setSnapToZero(boolean enabled)
	{
	}

	public void setSolo(boolean solo)
	{
	}

	public void setStart(double start)
	{
		// the crop start moves with it
		this.start = start;
	}

	public void setTitle(String title)
	{
		this.title = title;
		this.repaint();
	}

	public void updateBounds()
	{
		this.setBounds((int) (this.getCropStart() * Spacing.pixelsPerSecond), 0,
			(int) (this.getLength() * Spacing.pixelsPerSecond), this.getParent().getHeight());
	}

	public boolean updatePath(File oldFile, File newFile, Project project)
	{
		// a wave on another file stays as it is
		if (!new File(this.waveData.getPath()).equals(oldFile))
			return true;
		double cropStart = this.getCropStart(), before = this.waveData.getDuration();
		try
		{
			this.switchTo(newFile.getPath(), project);
			if (this.overview != null)
				this.overview.close();
		}
		catch (IOException e)
		{
			return false;
		}
		// the same part of the audio at the same place: skip and length follow the file's length
		double f = this.waveData.getDuration() / before;
		this.waveData.setSkip(this.waveData.getSkip() * f);
		this.waveData.setLength(this.waveData.getLength() * f);
		this.start = cropStart - this.waveData.getSkip();
		this.title = newFile.getName();
		return this.decimate();
	}

	public void repaintSelectionRange(int start, int end, int x2)
	{
		// the selection now runs from start to x2
		this.setSelection(start, x2);
		this.repaint();
	}

	public void clearSelection(int start, int end)
	{
		// clears the selection
		this.selectionStart = this.selectionEnd = 0;
		this.repaint();
	}

	public void paintComponent(Graphics g)
	{
		this.painting = true;
		int w = this.getWidth(), h = this.getHeight();
		boolean dim = this.waveData.isMuted() || !((WaveEditor) this.getParent()).isAudible();
		g.setColor(this.selected ? new Color(55, 65, 105) : new Color(30, 35, 55));
		g.fillRect(0, 0, w, h);
		if (this.selectionStart != this.selectionEnd)
		{
			g.setColor(new Color(90, 90, 150));
			g.fillRect(Math.min(this.selectionStart, this.selectionEnd), 0,
				Math.abs(this.selectionEnd - this.selectionStart), h);
		}
		double pps = Spacing.pixelsPerSecond;

		// beat lines of the session's tempo, counted from time 0, brighter on each bar
		WaveEditor2 editor = (WaveEditor2) SwingUtilities.getAncestorOfClass(WaveEditor2.class, this);
		if (this.gridVisible && editor != null)
		{
			TempoMap tempo = editor.getSelectionBar().getTempoMap();
			double beat = 60.0 / tempo.beatsPerMinute * pps;
			for (long k = (long) Math.ceil(this.getX() / beat); beat >= 2 && k * beat < this.getX() + w; k++)
			{
				g.setColor(k % tempo.beatsPerBar == 0 ? Color.gray : Color.darkGray);
				g.drawLine((int) (k * beat) - this.getX(), TITLE_HEIGHT, (int) (k * beat) - this.getX(), h);
			}
		}

		// the overview: per pixel column the minimum and maximum of its frames, each channel in its
		// own band; with loop on the file repeats past its end
		if (this.samples != null)
		{
			int ch = this.samples.length, n = this.samples[0].length, band = (h - TITLE_HEIGHT) / ch;
			double rate = this.waveData.getFormat().getSampleRate() / 4.0, duration = this.waveData.getDuration();
			double scale = ((WaveLayout) this.getParent().getLayout()).getScale() / 100.0 * band / 2;
			g.setColor(dim ? Color.gray : new Color(90, 220, 120));
			Rectangle clip = g.getClipBounds();
			for (int x = clip.x; x < clip.x + clip.width; x++)
			{
				double t = this.waveData.getSkip() + x / pps;
				if (t >= duration && this.loopEnabled && duration > 0)
					t %= duration;
				int i0 = (int) (t * rate), i1 = Math.min(n, Math.max(i0 + 1, (int) ((t + 1 / pps) * rate)));
				for (int c = 0; c < ch; c++)
				{
					float min = 1, max = -1;
					for (int i = i0; i < i1; i++)
					{
						min = Math.min(min, this.samples[c][i]);
						max = Math.max(max, this.samples[c][i]);
					}
					int top = TITLE_HEIGHT + c * band, mid = top + band / 2;
					if (i0 < i1)
						g.drawLine(x, Math.max(top, mid - (int) (max * scale)), x,
							Math.min(top + band - 1, mid - (int) (min * scale)));
				}
			}
		}

		// fade in and fade out
		g.setColor(Color.orange);
		if (this.waveData.getFadeIn() > 0)
			g.drawLine(0, h - 1, (int) (this.waveData.getFadeIn() * pps), TITLE_HEIGHT);
		if (this.waveData.getFadeOut() > 0)
			g.drawLine(w - (int) (this.waveData.getFadeOut() * pps), TITLE_HEIGHT, w, h - 1);

		// the title strip and the outline
		g.setColor(this.selected ? new Color(90, 110, 170) : new Color(55, 65, 100));
		g.fillRect(0, 0, w, TITLE_HEIGHT);
		g.setColor(dim ? Color.gray : Color.white);
		g.setFont(Fonts.labelFont);
		g.drawString(this.title, 3, TITLE_HEIGHT - 3);
		g.setColor(this.selected ? Color.white : Color.gray);
		g.drawRect(0, 0, w - 1, h - 1);
		this.painting = false;
	}
}

package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.swing.SwingUtilities;

// The session's engine: one mix of the audible waves serves playing (through the output line,
// with the playhead following) and Mix To File; it also moves the playhead while recording.
public class SessionPlayer implements Runnable
{
	// the mix format: 16-bit stereo 44100 Hz
	public static final double RATE = 44100.0;
	public static final AudioFormat FORMAT = new AudioFormat((float) RATE, 16, 2, true, false);
	// frames per buffer (50 ms); the gains are evaluated once per buffer
	public static final int FRAMES = 2205;
	// the player now playing, if any
	static volatile SessionPlayer current;

	WaveEditor2 editor;
	Vector waves;
	// plays from..end in seconds; with loop it wraps from end to loopStart
	double from, end, loopStart;
	boolean loop, recording;
	// run on the event thread when playing ends by itself
	Runnable ended;
	private volatile boolean running;
	private Thread thread;
	// a time the playhead was moved to by someone else (Rewind, Fast Forward), or -1
	private volatile double jump = -1;
	// the playhead time after this player last moved it (event thread only)
	private double placed;

	public SessionPlayer(WaveEditor2 editor, Vector waves)
	{
		this.editor = editor;
		this.waves = waves;
		this.placed = editor.getPlayhead().getTime();
	}

	// every wave on the editor's tracks
	public static Vector allWaves(WaveEditor2 editor)
	{
		Vector v = new Vector();
		for (int a = 0; a < TrackConfig.trackCount; a++)
			for (int b = 0; b < editor.getTrack(a).getWaveCount(); b++)
				v.add(editor.getTrack(a).getWave(b));
		return v;
	}

	// a buffer in the mix format
	public static SampleBuffer buffer()
	{
		SampleBuffer b = new SampleBuffer();
		b.format = FORMAT;
		b.data = new byte[FRAMES * 4];
		return b;
	}

	// the one mix: the audible waves' n frames from frame first of the timeline into b (cleared
	// first); gains = wave volume x fade x (1 + volume envelope), panned by the pan envelope
	public static boolean mix(Vector waves, SampleBuffer b, long first, int n)
	{
		Arrays.fill(b.data, 0, n * 4, (byte) 0);
		b.position = first / RATE;
		b.duration = n / RATE;
		b.length = n * 4;
		b.ready = false;
		double t = b.position + b.duration / 2;
		boolean ok = true;
		for (int a = 0; a < waves.size(); a++)
		{
			ResultListener w = (ResultListener) waves.get(a);
			WaveEditor track = (WaveEditor) w.getParent();
			AudioSource d = w.getWaveData();
			if (d.isMuted() || track == null || !track.isAudible())
				continue;
			double g = d.getVolume() * fade(w, t) * (1 + track.getEnvelope1().getPoints().getLevel(t));
			double pan = track.getEnvelope2().getPoints().getLevel(t);
			ok &= d.play(b, track.isLoopEnabled(), w.getStart(), (float) (g * Math.min(1, 1 - pan)),
				(float) (g * Math.min(1, 1 + pan)));
		}
		return ok;
	}

	// fade-in from the crop start, fade-out to the crop end
	static double fade(ResultListener w, double t)
	{
		AudioSource d = w.getWaveData();
		double g = 1;
		if (d.getFadeIn() > 0)
			g = Math.min(g, (t - w.getCropStart()) / d.getFadeIn());
		if (d.getFadeOut() > 0)
			g = Math.min(g, (w.getCropEnd() - t) / d.getFadeOut());
		return Math.max(0, g);
	}

	// a 44-byte RIFF wave header for dataBytes of PCM, at the file's start
	public static void writeHeader(RandomAccessFile f, AudioFormat fmt, long dataBytes) throws IOException
	{
		int ch = fmt.getChannels(), bits = fmt.getSampleSizeInBits(), rate = (int) fmt.getSampleRate();
		ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		h.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVEfmt ".getBytes()).putInt(16);
		h.putShort((short) 1).putShort((short) ch).putInt(rate).putInt(rate * ch * bits / 8);
		h.putShort((short) (ch * bits / 8)).putShort((short) bits).put("data".getBytes()).putInt((int) dataBytes);
		f.seek(0);
		f.write(h.array());
	}

	public void start()
	{
		this.running = true;
		this.thread = new Thread(this);
		this.thread.start();
	}

	// ends playing (the playhead stays where it was heard) or following a recording
	public void stop()
	{
		this.running = false;
		try
		{
			this.thread.join();
		}
		catch (InterruptedException e)
		{
		}
	}

	public void run()
	{
		double heard = this.from;
		try
		{
			if (this.recording)
			{
				long t0 = System.nanoTime();
				while (this.running)
				{
					this.follow(this.from + (System.nanoTime() - t0) / 1e9);
					Thread.sleep(50);
				}
				return;
			}
			current = this;
			long f = Math.round(this.from * RATE), e = Math.round(this.end * RATE), s = Math.round(this.loopStart * RATE);
			SourceDataLine line = AudioSystem.getSourceDataLine(FORMAT);
			line.open(FORMAT, FRAMES * 4 * 3);
			line.start();
			SampleBuffer b = buffer();
			// the frames written before each buffer, and its timeline time
			Vector marks = new Vector();
			long written = 0;
			while (this.running && f < e)
			{
				if (this.jump >= 0)
				{
					f = Math.round(this.jump * RATE);
					if (this.loop && (f < s || f >= e))
						f = s;
					this.jump = -1;
					continue;
				}
				int n = (int) Math.min(FRAMES, e - f);
				mix(this.waves, b, f, n);
				marks.add(new double[] {written, b.position});
				line.write(b.data, 0, n * 4);
				written += n;
				f += n;
				if (this.loop && f >= e)
					f = s;
				this.follow(heard = heard(line, marks, heard));
			}
			if (this.running)
				line.drain();
			else
				line.stop();
			heard = this.running ? this.end : heard(line, marks, heard);
			line.close();
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
		finally
		{
			if (current == this)
				current = null;
		}
		this.follow(heard);
		if (this.running && this.ended != null)
			SwingUtilities.invokeLater(this.ended);
	}

	// the timeline time of the frame being heard
	private static double heard(SourceDataLine line, Vector marks, double last)
	{
		long p = line.getLongFramePosition();
		while (marks.size() > 1 && ((double[]) marks.get(1))[0] <= p)
			marks.remove(0);
		if (marks.size() == 0)
			return last;
		double[] m = (double[]) marks.get(0);
		return m[1] + Math.max(0, p - m[0]) / RATE;
	}

	// moves the playhead to t on the event thread; a playhead moved meanwhile by someone else
	// makes playing jump there
	private void follow(double t)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				Playhead h = SessionPlayer.this.editor.getPlayhead();
				if (h.getTime() != SessionPlayer.this.placed && !SessionPlayer.this.recording)
					SessionPlayer.this.jump = h.getTime();
				else if (SessionPlayer.this.jump < 0)
					SessionPlayer.this.editor.scrollToTime(Math.round(t * 1000));
				SessionPlayer.this.placed = h.getTime();
			}
		});
	}
}

package unnamed;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;

/**
 * One open wave file and the part of it that is heard. play() mixes its frames into a buffer,
 * either in the file's own format (format null) or in the 16-bit mix format.
 */
public class AudioSource
{
	private String path;
	private TempAudioFile file;
	private AudioFormat format;
	private int status;
	private boolean error;
	// frames in the file and bytes per frame
	private long frames;
	private int frameSize;
	private double skip;
	private double length;
	private boolean muted;
	private float volume = 1.0F;
	private double fadeIn;
	private double fadeOut;

	public AudioSource(String path, String mode, boolean create) throws IOException
	{
		this.path = path;
		this.file = new TempAudioFile(path, mode, create, true);
		this.format = this.file.getFormat();
		this.error = this.file.isTruncated();
		if (this.format == null || this.format.getChannels() < 1 || this.format.getChannels() > 2)
		{
			this.status = 1;
			return;
		}
		int bits = this.format.getSampleSizeInBits();
		boolean isFloat = AudioFormat.Encoding.PCM_FLOAT.equals(this.format.getEncoding());
		if (isFloat ? bits != 32 : bits != 8 && bits != 16 && bits != 24 && bits != 32)
		{
			this.status = 1;
			return;
		}
		this.frameSize = this.format.getChannels() * bits / 8;
		this.frames = this.file.getDataLength() / this.frameSize;
		this.length = getDuration();
	}

	public AudioFormat getFormat()
	{
		return this.format;
	}

	public String getPath()
	{
		return this.path;
	}

	/** 0 when the file's format can be played. */
	public int getStatus()
	{
		return this.status;
	}

	/** True when the data chunk is cut short or a read failed. */
	public boolean hasError()
	{
		return this.error;
	}

	/** Seconds of audio in the file. */
	public double getDuration()
	{
		return this.status != 0 ? 0.0 : this.frames / (double) this.format.getSampleRate();
	}

	public double getSkip()
	{
		return this.skip;
	}

	public void setSkip(double skip)
	{
		this.skip = skip;
	}

	public double getLength()
	{
		return this.length;
	}

	public void setLength(double length)
	{
		this.length = length;
	}

	public boolean isMuted()
	{
		return this.muted;
	}

	public void setMuted(boolean muted)
	{
		this.muted = muted;
	}

	public float getVolume()
	{
		return this.volume;
	}

	public void setVolume(float volume)
	{
		this.volume = volume;
	}

	public double getFadeIn()
	{
		return this.fadeIn;
	}

	public void setFadeIn(double fadeIn)
	{
		this.fadeIn = fadeIn;
	}

	public double getFadeOut()
	{
		return this.fadeOut;
	}

	public void setFadeOut(double fadeOut)
	{
		this.fadeOut = fadeOut;
	}

	public void close() throws IOException
	{
		this.file.close();
	}

	// snaps a frame position that is within rounding of a whole frame
	private static double snap(double f)
	{
		double r = Math.rint(f);
		return Math.abs(f - r) < 1e-6 ? r : f;
	}

	/**
	 * Adds the heard frames that fall into the buffer's span (timeline seconds, file time 0 at
	 * offset) into b.data, each channel times its gain. Sets b.ready when any frame fell in the
	 * span. False on a read error.
	 */
	public synchronized boolean play(SampleBuffer b, boolean loop, double offset, float leftGain, float rightGain)
	{
		if (this.status != 0 || this.frames == 0)
		{
			return true;
		}
		AudioFormat out = b.format != null ? b.format : this.format;
		int outChannels = out.getChannels();
		int outBits = out.getSampleSizeInBits();
		int outFrameSize = outChannels * outBits / 8;
		int count = (int) Math.min(b.length / outFrameSize, Math.round(b.duration * out.getSampleRate()));
		double rate = this.format.getSampleRate();
		double step = rate / out.getSampleRate();
		double first = (b.position - offset) * rate;
		double from = snap(this.skip * rate);
		double to = snap((this.skip + this.length) * rate);
		if (!loop)
		{
			to = Math.min(to, this.frames);
		}
		// the frames of the span that are heard, and the file frames they need
		int k0 = -1;
		int k1 = -1;
		for (int k = 0; k < count; ++k)
		{
			double s = snap(first + k * step);
			if (s >= from && s < to)
			{
				if (k0 < 0)
				{
					k0 = k;
				}
				k1 = k;
			}
		}
		if (k0 < 0)
		{
			return true;
		}
		long f0 = (long) Math.floor(snap(first + k0 * step));
		long f1 = (long) Math.floor(snap(first + k1 * step)) + 1;
		byte[] in;
		try
		{
			in = readFrames(f0, (int) (f1 - f0 + 1), loop);
		}
		catch (IOException e)
		{
			this.error = true;
			return false;
		}
		int inChannels = this.format.getChannels();
		int inBits = this.format.getSampleSizeInBits();
		boolean inFloat = AudioFormat.Encoding.PCM_FLOAT.equals(this.format.getEncoding());
		boolean outFloat = AudioFormat.Encoding.PCM_FLOAT.equals(out.getEncoding());
		double[] v = new double[2];
		for (int k = k0; k <= k1; ++k)
		{
			double s = snap(first + k * step);
			long f = (long) Math.floor(s);
			double frac = s - f;
			int i = (int) (f - f0) * this.frameSize;
			for (int c = 0; c < 2; ++c)
			{
				int at = i + Math.min(c, inChannels - 1) * inBits / 8;
				double a = decode(in, at, inBits, inFloat);
				v[c] = frac == 0.0 ? a : a + (decode(in, at + this.frameSize, inBits, inFloat) - a) * frac;
			}
			v[0] *= leftGain;
			v[1] *= rightGain;
			int o = k * outFrameSize;
			if (outChannels == 1)
			{
				encode(b.data, o, outBits, outFloat, decode(b.data, o, outBits, outFloat) + (v[0] + v[1]) / 2);
			}
			else
			{
				for (int c = 0; c < 2; ++c)
				{
					int at = o + c * outBits / 8;
					encode(b.data, at, outBits, outFloat, decode(b.data, at, outBits, outFloat) + v[c]);
				}
			}
		}
		b.ready = true;
		return true;
	}

	// reads count frames from frame first on: looped frames wrap, others stop at the last frame
	private byte[] readFrames(long first, int count, boolean loop) throws IOException
	{
		byte[] in = new byte[count * this.frameSize];
		int done = 0;
		long f = first;
		while (done < count)
		{
			long index = loop ? Math.floorMod(f, this.frames) : Math.min(f, this.frames - 1);
			int run = (int) Math.min(count - done, f < this.frames || loop ? this.frames - index : 1);
			this.file.seekData(index * this.frameSize);
			this.file.readFully(in, done * this.frameSize, run * this.frameSize);
			done += run;
			f += run;
		}
		return in;
	}

	// one little-endian sample as -1..1
	private static double decode(byte[] d, int i, int bits, boolean isFloat)
	{
		switch (bits)
		{
			case 8:
				return ((d[i] & 0xff) - 128) / 128.0;
			case 16:
				return ((d[i] & 0xff) | (d[i + 1] << 8)) / 32768.0;
			case 24:
				return ((d[i] & 0xff) | ((d[i + 1] & 0xff) << 8) | (d[i + 2] << 16)) / 8388608.0;
			default:
				int x = (d[i] & 0xff) | ((d[i + 1] & 0xff) << 8) | ((d[i + 2] & 0xff) << 16) | (d[i + 3] << 24);
				return isFloat ? Float.intBitsToFloat(x) : x / 2147483648.0;
		}
	}

	// stores a -1..1 value, clamped, as one little-endian sample
	private static void encode(byte[] d, int i, int bits, boolean isFloat, double v)
	{
		if (isFloat)
		{
			int x = Float.floatToIntBits((float) Math.max(-1.0, Math.min(1.0, v)));
			d[i] = (byte) x;
			d[i + 1] = (byte) (x >> 8);
			d[i + 2] = (byte) (x >> 16);
			d[i + 3] = (byte) (x >> 24);
			return;
		}
		double scale = Math.pow(2, bits - 1);
		long x = Math.max((long) -scale, Math.min((long) scale - 1, Math.round(v * scale)));
		if (bits == 8)
		{
			x += 128;
		}
		for (int j = 0; j < bits / 8; ++j)
		{
			d[i + j] = (byte) (x >> (8 * j));
		}
	}
}

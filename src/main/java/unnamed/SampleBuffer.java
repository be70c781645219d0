package unnamed;

import javax.sound.sampled.AudioFormat;

/**
 * A buffer of audio bytes for the timeline span position .. position + duration (seconds).
 * format null means the bytes are in the played file's own format.
 */
public class SampleBuffer
{
	public byte[] data;
	public double duration;
	public int length;
	public double position;
	public boolean ready;
	public boolean stereo;
	public AudioFormat format;

	public SampleBuffer()
	{
	}

	public void allocate(int size)
	{
		this.data = new byte[size];
		this.length = size;
	}
}

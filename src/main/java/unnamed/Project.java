package unnamed;

import java.util.Vector;

// One track's data: its envelopes, flags, elements and the waves' data.
public class Project
{
	// volume and pan
	public EnvelopeData envelope1 = new EnvelopeData();
	public EnvelopeData envelope2 = new EnvelopeData();
	public boolean gridVisible, snapEnabled, loopEnabled, snapToZero;
	public Vector elements = new Vector(0);
	public Vector waves = new Vector(0);

	public void addWaveData(AudioSource data)
	{
		this.waves.add(data);
	}

	public AudioSource getWave(int i)
	{
		return (AudioSource) this.waves.get(i);
	}

	// a wave's data moves to this track
	public void transfer(AudioSource data)
	{
		this.waves.add(data);
	}

	// a wave's data leaves this track
	public void drop(AudioSource data)
	{
		this.waves.remove(data);
	}
}

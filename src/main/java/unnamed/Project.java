package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

	// the track's flags and envelopes, read back by load in the same order
	public void save(ObjectOutputStream out) throws IOException
	{
		out.writeBoolean(this.gridVisible);
		out.writeBoolean(this.snapEnabled);
		out.writeBoolean(this.loopEnabled);
		out.writeBoolean(this.snapToZero);
		EnvelopeData[] e = {this.envelope1, this.envelope2};
		for (int a = 0; a < e.length; a++)
		{
			out.writeInt(e[a].size());
			for (int b = 0; b < e[a].size(); b++)
			{
				AppFrame f = (AppFrame) e[a].get(b);
				out.writeDouble(f.startTime);
				out.writeDouble(f.endTime);
				out.writeDouble(f.startLevel);
				out.writeDouble(f.endLevel);
			}
		}
	}

	// the envelopes are filled in place: the track's Envelope components share them
	public void load(ObjectInputStream in) throws IOException
	{
		this.gridVisible = in.readBoolean();
		this.snapEnabled = in.readBoolean();
		this.loopEnabled = in.readBoolean();
		this.snapToZero = in.readBoolean();
		EnvelopeData[] e = {this.envelope1, this.envelope2};
		for (int a = 0; a < e.length; a++)
		{
			e[a].clear();
			int n = in.readInt();
			for (int b = 0; b < n; b++)
			{
				AppFrame f = new AppFrame();
				f.startTime = in.readDouble();
				f.endTime = in.readDouble();
				f.startLevel = in.readDouble();
				f.endLevel = in.readDouble();
				e[a].add(f);
			}
		}
	}

	// back to an empty track
	public void clear()
	{
		this.envelope1.clear();
		this.envelope2.clear();
		this.gridVisible = this.snapEnabled = this.loopEnabled = this.snapToZero = false;
		this.waves.clear();
	}
}

package unnamed;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

// The tracks' data.
public class ProjectData
{
	private Project[] tracks = new Project[TrackConfig.trackCount];
	// true while playing or recording
	public boolean locked = false;

	public ProjectData()
	{
		for (int a = 0; a < this.tracks.length; a++)
			this.tracks[a] = new Project();
	}

	public Project getTrack(int i)
	{
		return this.tracks[i];
	}

	// Move Up/Down: an index names the same track here as in the editor
	public void swapTracks(int a, int b)
	{
		Project t = this.tracks[a];
		this.tracks[a] = this.tracks[b];
		this.tracks[b] = t;
	}

	public boolean isLocked()
	{
		return this.locked;
	}

	public void removeWave(int track, int index)
	{
		if (index >= 0 && index < this.tracks[track].waves.size())
			this.tracks[track].waves.remove(index);
	}

	// every track's flags and envelopes; false on a write error
	public boolean save(ObjectOutputStream out)
	{
		try
		{
			for (int a = 0; a < this.tracks.length; a++)
				this.tracks[a].save(out);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	// reads what save wrote; false on a read error
	public boolean load(ObjectInputStream in)
	{
		try
		{
			for (int a = 0; a < this.tracks.length; a++)
				this.tracks[a].load(in);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public void clear()
	{
		for (int a = 0; a < this.tracks.length; a++)
			this.tracks[a].clear();
	}
}

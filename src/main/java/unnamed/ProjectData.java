package unnamed;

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

	public boolean isLocked()
	{
		return this.locked;
	}

	public void removeWave(int track, int index)
	{
		if (index >= 0 && index < this.tracks[track].waves.size())
			this.tracks[track].waves.remove(index);
	}
}

package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows directories and .wav files in a file chooser.
 */
public class WaveFileFilter extends FileFilter
{

	public WaveFileFilter()
	{
	}

	public boolean accept(File f)
	{
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".wav");
	}

	public String getDescription()
	{
		return "Wave files (*.wav)";
	}
}

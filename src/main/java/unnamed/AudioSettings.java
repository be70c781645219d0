package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

// The settings kept between runs in one properties file under the user's home.
public class AudioSettings
{
	// most entries kept in recentFiles
	public static final int maxRecent = 5;

	// recording directory
	public String directory;
	// last directory of a file chooser
	public String lastDirectory;
	// project paths, newest first
	public Vector recentFiles = new Vector(0);
	// snap distance in pixels
	public double snapSize = 10.0;

	public AudioSettings()
	{
		this.directory = System.getProperty("user.home");
		this.lastDirectory = this.directory;
	}

	// the settings file
	static File getFile()
	{
		return new File(System.getProperty("user.home"), ".waveeditor.properties");
	}

	// remembers the directory of a file just written
	public void setFile(File f)
	{
		this.lastDirectory = f.getParent();
	}

	// puts a project first in the recent list
	public void addRecent(String path)
	{
		this.recentFiles.remove(path);
		this.recentFiles.insertElementAt(path, 0);
		if (this.recentFiles.size() > maxRecent)
			this.recentFiles.setSize(maxRecent);
	}

	// the settings kept between runs; defaults when the file is missing or unreadable
	public static AudioSettings load()
	{
		AudioSettings s = new AudioSettings();
		Properties p = new Properties();
		try
		{
			InputStream in = new FileInputStream(getFile());
			try
			{
				p.load(in);
			}
			finally
			{
				in.close();
			}
			s.directory = p.getProperty("directory", s.directory);
			s.lastDirectory = p.getProperty("lastDirectory", s.lastDirectory);
			s.snapSize = Double.parseDouble(p.getProperty("snapSize", "" + s.snapSize));
			for (int a = 0; a < maxRecent && p.getProperty("recent" + a) != null; a++)
				s.recentFiles.add(p.getProperty("recent" + a));
		}
		catch (Exception e)
		{
			return new AudioSettings();
		}
		return s;
	}

	// writes the settings file; false when it cannot be written
	public boolean save()
	{
		Properties p = new Properties();
		p.setProperty("directory", this.directory);
		p.setProperty("lastDirectory", this.lastDirectory);
		p.setProperty("snapSize", "" + this.snapSize);
		for (int a = 0; a < this.recentFiles.size(); a++)
			p.setProperty("recent" + a, (String) this.recentFiles.get(a));
		try
		{
			OutputStream out = new FileOutputStream(getFile());
			try
			{
				p.store(out, "Wave Editor settings");
			}
			finally
			{
				out.close();
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}
}

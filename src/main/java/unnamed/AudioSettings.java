package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class AudioSettings
{
	public String directory;
	public String lastDirectory;
	public Vector recentFiles;
	public double snapSize;

	public void setFile(File a0)
	{
	}

	// the settings kept between runs
	public static AudioSettings load()
	{
		return new AudioSettings();
	}
}

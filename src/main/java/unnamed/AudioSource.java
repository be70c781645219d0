package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class AudioSource
{

	public AudioSource(String a0, String a1, boolean a2) throws IOException
	{
	}

	public AudioFormat getFormat()
	{
		return null;
	}

	public String getPath()
	{
		return null;
	}

	public int getStatus()
	{
		return 0;
	}

	public boolean hasError()
	{
		return false;
	}

	public boolean play(SampleBuffer a0, boolean a1, double a2, float a3, float a4)
	{
		return false;
	}

	public boolean isMuted()
	{
		return false;
	}

	public void setLength(double a0)
	{
	}

	public void close() throws IOException
	{
	}
}

package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class Playhead extends JComponent
{

	public Playhead(boolean a0)
	{
	}

	public int getPixel()
	{
		return 0;
	}

	public double getTime()
	{
		return 0;
	}

	public boolean load(ObjectInputStream a0)
	{
		return false;
	}

	public boolean save(ObjectOutputStream a0)
	{
		return false;
	}

	public void setPixel(int a0)
	{
	}

	public void setTime(double a0)
	{
	}
}

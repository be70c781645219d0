package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class TimeRuler extends JComponent
{

	public TimeRuler(boolean a0, WaveEditor2 a1)
	{
	}

	public boolean load(ObjectInputStream a0)
	{
		return false;
	}

	public void refresh()
	{
	}

	public boolean save(ObjectOutputStream a0)
	{
		return false;
	}

	public void setOffset(double a0)
	{
	}
}

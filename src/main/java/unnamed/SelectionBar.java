package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class SelectionBar extends JComponent
{

	public SelectionBar(boolean a0)
	{
	}

	public double getEndValue()
	{
		return 0;
	}

	public double getStartValue()
	{
		return 0;
	}

	public TempoMap getTempoMap()
	{
		return null;
	}

	public void reset()
	{
	}
}

package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class EnvelopePoint
{
	public static double scale;

	public EnvelopePoint()
	{
	}

	public void setSnapped(boolean a0)
	{
	}

	public void setTime(double a0)
	{
	}

	public void setValue(double a0)
	{
	}
}

package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class SnapMapper
{
	public SnapFlags flags;

	public SnapMapper(double a0)
	{
	}

	public void add(EnvelopePoint a0)
	{
	}

	public void clear()
	{
	}

	public double snapTime(int a0)
	{
		return 0;
	}
}

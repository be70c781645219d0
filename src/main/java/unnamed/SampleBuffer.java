package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class SampleBuffer
{
	public byte[] data;
	public double duration;
	public int length;
	public double position;
	public boolean ready;
	public boolean stereo;

	public SampleBuffer()
	{
	}

	public void allocate(int a0)
	{
	}
}

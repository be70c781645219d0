package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class SplitTask implements Runnable
{
	public AudioFormat format;
	public String leftPath;
	public ProgressDialog progress;
	public String rightPath;
	public ResultListener wave;

	public SplitTask(WaveEditor2 a0)
	{
	}

	public void run()
	{
	}
}

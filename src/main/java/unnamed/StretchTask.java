package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class StretchTask implements Runnable
{
	public ProgressDialog progress;
	public StretchSettings settings;
	public ResultListener wave;

	public StretchTask(WaveEditor2 a0)
	{
	}

	public void run()
	{
	}
}

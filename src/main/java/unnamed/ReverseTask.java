package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class ReverseTask implements Runnable
{
	public ProgressDialog progress;
	public ResultListener wave;

	public ReverseTask(WaveEditor2 a0)
	{
	}

	public void run()
	{
	}
}

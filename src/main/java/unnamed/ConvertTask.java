package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class ConvertTask implements Runnable
{
	public AudioFormat format;
	public Project track;
	public ResultListener wave;

	public ConvertTask(WaveEditor2 a0)
	{
	}

	public void run()
	{
	}
}

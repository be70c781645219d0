package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class ExportTask implements Runnable
{
	public int extent;
	public int format;
	public ProgressDialog progress;
	public RenderOptions renderOptions;
	public int time;
	public Vector waves;

	public ExportTask(WaveEditor2 a0)
	{
	}

	public void run()
	{
	}
}

package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class PitchTask implements Runnable
{
	public ProgressDialog progress;
	public PitchSettings settings;
	public ResultListener wave;

	public PitchTask(WaveEditor2 a0)
	{
	}

	public void run()
	{
	}
}

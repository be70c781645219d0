package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class WaveLoader
{

	public void forget(File a0)
	{
	}

	public void open(File a0, Object a1, float a2, float a3, Object a4, Object a5, boolean a6, String a7, boolean a8, boolean a9)
	{
	}

	// brings the Single Wave View forward
	public void show()
	{
	}
}

package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class ProgressDialog extends JDialog
{

	public ProgressDialog(Frame a0, Runnable a1)
	{
	}

	public void setMessage(String a0)
	{
	}

	public void setProgress(int a0)
	{
	}
}

package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class ConvertDialog extends JDialog
{

	public ConvertDialog(AudioSource a0)
	{
	}

	public JButton getCancelButton()
	{
		return null;
	}

	public AudioFormat getFormat()
	{
		return null;
	}

	public JButton getOkButton()
	{
		return null;
	}

	public boolean isConfirmed()
	{
		return false;
	}
}

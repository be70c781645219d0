package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class TempoDialog extends JDialog
{

	public TempoDialog(boolean a0, TempoMap a1, boolean a2, boolean a3)
	{
	}

	public TempoMap getTempo()
	{
		return null;
	}

	public boolean isConfirmed()
	{
		return false;
	}
}

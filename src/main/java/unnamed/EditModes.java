package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class EditModes
{
	public static Cursor envelopePointCursor;
	public static Cursor moveCursor;
	public static Cursor normalCursor;
	public static Cursor selectCursor;

	public EditModes()
	{
	}

	public byte getMode()
	{
		return 0;
	}

	public boolean load(ObjectInputStream a0)
	{
		return false;
	}

	public void reset()
	{
	}

	public boolean save(ObjectOutputStream a0)
	{
		return false;
	}

	public void setMode(byte a0)
	{
	}
}

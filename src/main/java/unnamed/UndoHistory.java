package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class UndoHistory
{

	public void addUndo(Object[] a0, String a1)
	{
	}

	public UndoHistory(JMenuItem item)
	{
	}

	// reverts the newest step
	public void undo()
	{
	}
}

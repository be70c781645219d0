package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class SampleTree extends JPanel
{

	public SampleTree(SampleTreeModel a0)
	{
	}

	public void addTreeMouseListener(MouseListener a0)
	{
	}

	public File getSelectedFile()
	{
		return null;
	}

	public JTree getTree()
	{
		return null;
	}

	public void reload()
	{
	}
}

package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class SampleTreeModel
{

	public SampleTreeModel(String a0)
	{
	}

	public Object getRoot()
	{
		return null;
	}

	public boolean isLoaded()
	{
		return false;
	}

	public void reload(Object a0)
	{
	}
}

package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class TempoMap
{

	public void set(TempoMap a0)
	{
	}

	public boolean update(TempoMap a0)
	{
		return false;
	}
}

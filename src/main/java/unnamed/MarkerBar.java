package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class MarkerBar extends JComponent
{

	public MarkerBar(boolean a0)
	{
	}

	public void setOffset(double a0)
	{
	}
}

package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class WaveLayout implements LayoutManager
{

	public WaveLayout(WaveEditor a0)
	{
	}

	public void setScale(int a0)
	{
	}

	public void addLayoutComponent(String name, Component c)
	{
	}

	public void removeLayoutComponent(Component c)
	{
	}

	public Dimension preferredLayoutSize(Container c)
	{
		return new Dimension(0, 0);
	}

	public Dimension minimumLayoutSize(Container c)
	{
		return new Dimension(0, 0);
	}

	public void layoutContainer(Container c)
	{
	}
}

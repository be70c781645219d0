package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class ReloadListener implements ActionListener, TreeExpansionListener
{

	public ReloadListener(SamplePlayerPanel a0)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
	}

	public void treeExpanded(TreeExpansionEvent e)
	{
	}

	public void treeCollapsed(TreeExpansionEvent e)
	{
	}
}

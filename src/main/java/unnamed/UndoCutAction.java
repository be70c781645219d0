package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class UndoCutAction
{
	public boolean created;
	public double cropStart;
	public double length;
	public ResultListener wave;

	public UndoCutAction(WaveEditor a0)
	{
	}
}

package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class VolumeDialog extends JDialog
{

	public VolumeDialog(ResultListener a0, AudioSource a1, Project a2, AudioSettings a3)
	{
	}

	public boolean isConfirmed()
	{
		return false;
	}
}

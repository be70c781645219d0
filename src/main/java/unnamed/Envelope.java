package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class Envelope extends JComponent
{
	private EnvelopeData data = new EnvelopeData();


	public Envelope()
	{
	}

	public EnvelopeData getPoints()
	{
		return this.data;
	}

	public byte getType()
	{
		return 0;
	}

	public void reset()
	{
	}

	public void setColor(Color a0)
	{
	}

	public void setData(EnvelopeData a0)
	{
		this.data = a0;
	}

	public void setType(byte a0)
	{
	}
}

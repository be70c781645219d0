package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class TempAudioFile
{

	public TempAudioFile(String a0, String a1, boolean a2, boolean a3) throws IOException
	{
	}

	public boolean checkChunk(String a0) throws IOException
	{
		return false;
	}

	public void close() throws IOException
	{
	}

	public long getDataLength()
	{
		return 0;
	}

	public File getFile()
	{
		return null;
	}

	public AudioFormat getFormat()
	{
		return null;
	}

	public boolean isChunkAligned()
	{
		return false;
	}

	public void readFully(byte[] a0, int a1, int a2) throws IOException
	{
	}

	public void setDecimatedSize(long a0) throws IOException
	{
	}

	public void setFormat(AudioFormat a0)
	{
	}

	public void write(byte[] a0, int a1, int a2) throws IOException
	{
	}

	public boolean writeDecimatedHeader() throws IOException
	{
		return false;
	}

	public boolean writeFormatChunk() throws IOException
	{
		return false;
	}

	public boolean writeHeader() throws IOException
	{
		return false;
	}
}

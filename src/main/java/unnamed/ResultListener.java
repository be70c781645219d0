package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class ResultListener extends JComponent
{

	public ResultListener(byte a0)
	{
	}

	public void cut(double a0, double a1, boolean a2)
	{
	}

	public void decimationFinished(File a0)
	{
	}

	public void finishRecording()
	{
	}

	public double getCropEnd()
	{
		return 0;
	}

	public double getCropStart()
	{
		return 0;
	}

	public byte getEdge()
	{
		return 0;
	}

	public double getEnd()
	{
		return 0;
	}

	public double getLength()
	{
		return 0;
	}

	public AudioSource getRightSettings()
	{
		return null;
	}

	public double getStart()
	{
		return 0;
	}

	public String getTitle()
	{
		return null;
	}

	public AudioSource getWaveData()
	{
		return null;
	}

	public String getWaveName()
	{
		return null;
	}

	public boolean isPainting()
	{
		return false;
	}

	public boolean isPlaying()
	{
		return false;
	}

	public boolean isSelected()
	{
		return false;
	}

	public boolean load(ObjectInputStream a0, File a1, AudioSettings a2, float a3, int a4, boolean a5, byte a6)
	{
		return false;
	}

	public boolean open(File a0, float a1, int a2)
	{
		return false;
	}

	public boolean openForRecording(File a0, AudioFormat a1, int a2)
	{
		return false;
	}

	public void refresh()
	{
	}

	public boolean release()
	{
		return false;
	}

	public boolean relocate(String a0, String a1)
	{
		return false;
	}

	public boolean save(ObjectOutputStream a0, File a1)
	{
		return false;
	}

	public void setCropStart(double a0, boolean a1)
	{
	}

	public void setEdge(byte a0)
	{
	}

	public void setEditMode(byte a0)
	{
	}

	public void setGridVisible(boolean a0)
	{
	}

	public void setLoopEnabled(boolean a0)
	{
	}

	public void setMuted(boolean a0)
	{
	}

	public void setRecordedLength(double a0)
	{
	}

	public void setSelected(boolean a0)
	{
	}

	public void setSelection(int a0, int a1)
	{
	}

	public void setSelection(int a0, int a1, int a2)
	{
	}

	public void setSnapEnabled(boolean a0)
	{
	}

	public void setSnapToZero(boolean a0)
	{
	}

	public void setSolo(boolean a0)
	{
	}

	public void setStart(double a0)
	{
	}

	public void setTitle(String a0)
	{
	}

	public void updateBounds()
	{
	}

	public boolean updatePath(File a0, File a1, Project a2)
	{
		return false;
	}

	public void repaintSelectionRange(int start, int end, int x2)
	{
	}

	public void paintSelection(int start, int end)
	{
	}
}

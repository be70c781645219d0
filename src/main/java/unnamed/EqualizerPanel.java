package unnamed;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.*;
import javax.swing.event.*;
import javax.swing.filechooser.FileFilter;

public class EqualizerPanel extends JDialog implements LabelOwner
{
	public Component acceptButton;
	public Component cancelButton;
	public ControlGroup firstGroup;
	public JSpinner firstSpinner;
	public Component leftOption;
	public double maxFrequency;
	public Component middleOption;
	public double minFrequency;
	public Component rightOption;
	public ControlGroup secondGroup;
	public JSpinner secondSpinner;
	public JSpinner thirdSpinner;

	public EqualizerPanel(AudioSource a0)
	{
	}
}

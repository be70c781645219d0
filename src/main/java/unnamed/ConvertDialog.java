/*
 * A modal dialog over the main window that starts with a wave's current rate, sample size and
 * channel count selected and lets the user pick new values. After it closes, isConfirmed tells
 * whether OK was pressed and getFormat builds the chosen PCM format. Other dialogs can reuse the
 * static layout, as long as they implement ActionListener.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.sampled.AudioFormat;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

// Asks for a wave's new sample rate, sample size and channels. OK and Cancel, once disabled by
// the caller, are enabled when the user changes a value.
public class ConvertDialog extends JDialog implements ActionListener
{
	JComboBox rate = new JComboBox(new Integer[]{8000, 11025, 16000, 22050, 32000, 44100, 48000, 96000});
	JComboBox size = new JComboBox(new Integer[]{8, 16, 24, 32});
	JComboBox channels = new JComboBox(new String[]{"Mono", "Stereo"});
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");
	private boolean confirmed = false;

	public ConvertDialog(AudioSource source)
	{
		super(AppFrame.mainFrame, "Audio Format", true);
		AudioFormat f = source.getFormat();
		Integer r = Integer.valueOf((int) f.getSampleRate());
		this.rate.setSelectedItem(r);
		// setSelectedItem leaves a non-editable combo box unchanged when the value is not in the
		// list. So a rate such as 12000 Hz fails this test and is appended, then selected.
		if (!r.equals(this.rate.getSelectedItem()))
		{
			this.rate.addItem(r);
			this.rate.setSelectedItem(r);
		}
		this.size.setSelectedItem(Integer.valueOf(f.getSampleSizeInBits()));
		// Any channel count other than 1 is shown as Stereo.
		this.channels.setSelectedIndex(f.getChannels() == 1 ? 0 : 1);
		// Listeners are added only after the initial values are selected, so setting up the dialog
		// does not itself enable OK and Cancel.
		this.rate.addActionListener(this);
		this.size.addActionListener(this);
		this.channels.addActionListener(this);
		layout(this, new String[]{"Sample rate (Hz):", "Sample size (bits):", "Channels:"}, new Component[]{this.rate,
			this.size, this.channels}, this.okButton, this.cancelButton);
	}

	// lays labelled fields over an OK / Cancel row whose buttons report to the dialog
	static void layout(JDialog d, String[] labels, Component[] fields, JButton ok, JButton cancel)
	{
		JPanel p = new JPanel(new GridLayout(0, 2, 5, 5));
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		for (int a = 0; a < labels.length; a++)
		{
			p.add(new JLabel(labels[a]));
			p.add(fields[a]);
		}
		JPanel b = new JPanel();
		b.add(ok);
		b.add(cancel);
		// The casts require the dialog to implement ActionListener; otherwise they throw
		// ClassCastException.
		ok.addActionListener((ActionListener) d);
		cancel.addActionListener((ActionListener) d);
		d.getContentPane().add(p, BorderLayout.CENTER);
		d.getContentPane().add(b, BorderLayout.SOUTH);
		d.getRootPane().setDefaultButton(ok);
		// Closing through the window frame disposes the dialog without touching confirmed, so the
		// answer counts as not confirmed.
		d.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		d.pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() instanceof JComboBox)
		{
			this.okButton.setEnabled(true);
			this.cancelButton.setEnabled(true);
			return;
		}
		// Only OK sets confirmed; Cancel leaves it false, and both close the dialog.
		this.confirmed = e.getSource() == this.okButton;
		this.dispose();
	}

	public JButton getCancelButton()
	{
		return this.cancelButton;
	}

	// PCM, little-endian as waves are; 8-bit waves are unsigned
	public AudioFormat getFormat()
	{
		// For example, 16 bits in stereo gives a frame size of 16 / 8 * 2 = 4 bytes, with the
		// frame rate equal to the sample rate.
		int bits = ((Integer) this.size.getSelectedItem()).intValue(), ch = this.channels.getSelectedIndex() + 1;
		float r = ((Integer) this.rate.getSelectedItem()).floatValue();
		return new AudioFormat(bits == 8 ? AudioFormat.Encoding.PCM_UNSIGNED : AudioFormat.Encoding.PCM_SIGNED, r, bits,
			ch, bits / 8 * ch, r, false);
	}

	public JButton getOkButton()
	{
		return this.okButton;
	}

	public boolean isConfirmed()
	{
		return this.confirmed;
	}
}

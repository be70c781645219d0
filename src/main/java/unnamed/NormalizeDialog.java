/*
 * A modal dialog: on OK it scans the wave's heard part, across all channels, for its largest
 * absolute sample and sets the wave's volume so that peak lands at the chosen dB level. On Cancel,
 * or if the file cannot be read, the volume is left as it was, and isConfirmed reports whether OK
 * closed it.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// Normalize: sets the wave's volume so that the peak of its heard part reaches the level chosen.
public class NormalizeDialog extends JDialog implements ActionListener
{
	JSpinner level = new JSpinner(new SpinnerNumberModel(0.0, -60.0, 0.0, 0.5));
	JButton okButton = new JButton("OK");
	private ResultListener wave;
	private boolean confirmed = false;

	public NormalizeDialog(ResultListener wave, AudioSource unused)
	{
		super(AppFrame.mainFrame, "Normalize " + wave.getTitle(), true);
		this.wave = wave;
		ConvertDialog.layout(this, new String[]{"Peak level (dB):"}, new Component[]{this.level}, this.okButton,
			new JButton("Cancel"));
	}

	public void actionPerformed(ActionEvent e)
	{
		this.confirmed = e.getSource() == this.okButton;
		if (this.confirmed)
		{
			AudioSource s = this.wave.getWaveData();
			double peak = 0;
			try
			{
				AudioFormat[] f = new AudioFormat[1];
				float[][] x = ConvertTask.read(new File(s.getPath()), f);
				float rate = f[0].getSampleRate();
				// These are frame indices of the heard part: a skip of 1.5 s at 44100 Hz gives
				// from = 66150. The end is capped at the file's frame count, so a length running
				// past the file stops there.
				int from = (int) (s.getSkip() * rate), to = Math.min((int) ((s.getSkip() + s.getLength()) * rate),
					x[0].length);
				for (int c = 0; c < x.length; c++)
					for (int i = Math.max(from, 0); i < to; i++)
						peak = Math.max(peak, Math.abs(x[c][i]));
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(this, "Cannot read the wave file", "Error", JOptionPane.ERROR_MESSAGE);
			}
			if (peak > 0)
			{
				// The linear target is divided by the peak: -6 dB gives 10^(-0.3) ≈ 0.501, so a
				// peak of 0.25 sets the volume to about 2.0. A silent part (peak 0) is skipped.
				s.setVolume((float) (Math.pow(10.0, ((Number) this.level.getValue()).doubleValue() / 20.0) / peak));
				this.wave.repaint();
				AppFrame.saved = false;
			}
		}
		this.dispose();
	}

	public boolean isConfirmed()
	{
		return this.confirmed;
	}
}

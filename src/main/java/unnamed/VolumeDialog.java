/*
 * A modal dialog that edits a wave's volume as a percentage of its recorded level. When OK is the
 * action source, the spinner value divided by 100 is written to the wave data before the dialog
 * closes. Only the wave is kept; the other constructor arguments go unused.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// The volume of a wave in percent of its recorded level.
public class VolumeDialog extends JDialog implements ActionListener
{
	JSpinner volume;
	JButton okButton = new JButton("OK");
	private ResultListener wave;
	private boolean confirmed = false;

	public VolumeDialog(ResultListener wave, AudioSource unused, Project track, AudioSettings settings)
	{
		super(AppFrame.mainFrame, "Volume " + wave.getTitle(), true);
		this.wave = wave;
		// The spinner starts at the stored volume times 100, rounded and capped at 1000. For
		// example, 0.756 shows as 76 and 12.5 shows as 1000.
		double v = Math.min(Math.round(wave.getWaveData().getVolume() * 100.0), 1000.0);
		this.volume = new JSpinner(new SpinnerNumberModel(v, 0.0, 1000.0, 1.0));
		ConvertDialog.layout(this, new String[]{"Volume (%):"}, new Component[]{this.volume}, this.okButton,
			new JButton("Cancel"));
	}

	public void actionPerformed(ActionEvent e)
	{
		this.confirmed = e.getSource() == this.okButton;
		if (this.confirmed)
			this.wave.getWaveData().setVolume(((Number) this.volume.getValue()).floatValue() / 100f);
		this.dispose();
	}

	public boolean isConfirmed()
	{
		return this.confirmed;
	}
}

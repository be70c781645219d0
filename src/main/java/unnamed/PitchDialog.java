/*
 * A modal dialog that starts at the settings' current shift, limited to -24..24 in whole-semitone
 * steps. It writes the spinner's value back into the shared PitchSettings only when OK closes it,
 * and isConfirmed tells the caller whether to go ahead.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// Asks by how many semitones to shift a wave's pitch.
public class PitchDialog extends JDialog implements ActionListener
{
	JSpinner semitones = new JSpinner(new SpinnerNumberModel(0.0, -24.0, 24.0, 1.0));
	JButton okButton = new JButton("OK");
	private PitchSettings settings;
	private boolean confirmed = false;

	public PitchDialog(PitchSettings settings, String path)
	{
		super(AppFrame.mainFrame, "Pitch Shift " + new File(path).getName(), true);
		this.settings = settings;
		this.semitones.setValue(Double.valueOf(settings.semitones));
		ConvertDialog.layout(this, new String[]{"Semitones:"}, new Component[]{this.semitones}, this.okButton,
			new JButton("Cancel"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// Any button closes the dialog, but only OK counts as confirmed.
		this.confirmed = e.getSource() == this.okButton;
		if (this.confirmed)
			this.settings.semitones = ((Number) this.semitones.getValue()).doubleValue();
		this.dispose();
	}

	public boolean isConfirmed()
	{
		return this.confirmed;
	}
}

/*
 * Shows a modal dialog with a percent spinner, preset from the settings, and OK and Cancel
 * buttons. The settings change only when OK was the source of the action, and callers read
 * isConfirmed after the dialog closes.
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

// Asks for a wave's new length in percent.
public class StretchDialog extends JDialog implements ActionListener
{
	/**
	 * The start value is 100 percent, with a range of 10 to 1000 percent in steps of 1.
	 */
	JSpinner percent = new JSpinner(new SpinnerNumberModel(100.0, 10.0, 1000.0, 1.0));
	JButton okButton = new JButton("OK");
	private StretchSettings settings;
	private boolean confirmed = false;

	public StretchDialog(StretchSettings settings, String path)
	{
		super(AppFrame.mainFrame, "Stretch " + new File(path).getName(), true);
		this.settings = settings;
		this.percent.setValue(Double.valueOf(settings.percent));
		ConvertDialog.layout(this, new String[]{"Length (%):"}, new Component[]{this.percent}, this.okButton,
			new JButton("Cancel"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// Any source other than the OK button counts as cancel and leaves settings.percent
		// unchanged.
		this.confirmed = e.getSource() == this.okButton;
		if (this.confirmed)
			this.settings.percent = ((Number) this.percent.getValue()).doubleValue();
		this.dispose();
	}

	public boolean isConfirmed()
	{
		return this.confirmed;
	}
}

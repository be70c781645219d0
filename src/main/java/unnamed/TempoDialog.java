/*
 * A modal dialog over the main frame that edits a tempo and time signature. Two spinners start
 * from the given TempoMap and are laid out by ConvertDialog.layout. actionPerformed records
 * whether OK was the source and closes the dialog. Afterwards a caller reads isConfirmed and
 * getTempo; getTempo builds a new TempoMap and leaves the one passed in unchanged.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// Tempo and time signature: beats per minute and beats per bar.
public class TempoDialog extends JDialog implements ActionListener
{
	JSpinner beatsPerMinute, beatsPerBar;
	JButton okButton = new JButton("OK");
	private boolean confirmed = false;

	public TempoDialog(boolean a0, TempoMap tempo, boolean a2, boolean a3)
	{
		super(AppFrame.mainFrame, "Tempo / Time Signature", true);
		// Beats per minute is rounded to a whole number first. A value outside 1..200 (or beats
		// per bar outside 1..32) makes the SpinnerNumberModel constructor throw
		// IllegalArgumentException; for example, 200.6 rounds to 201 and is rejected.
		this.beatsPerMinute = new JSpinner(new SpinnerNumberModel((int) Math.round(tempo.beatsPerMinute), 1, 200, 1));
		this.beatsPerBar = new JSpinner(new SpinnerNumberModel(tempo.beatsPerBar, 1, 32, 1));
		ConvertDialog.layout(this, new String[]{"Beats per minute:", "Beats per bar:"}, new Component[]{
			this.beatsPerMinute, this.beatsPerBar}, this.okButton, new JButton("Cancel"));
	}

	public void actionPerformed(ActionEvent e)
	{
		// Any other source, such as Cancel, leaves confirmed false.
		this.confirmed = e.getSource() == this.okButton;
		this.dispose();
	}

	// the tempo chosen
	public TempoMap getTempo()
	{
		TempoMap t = new TempoMap();
		// The spinner holds whole numbers, so a tempo of 120.4 comes back as 120.0.
		t.beatsPerMinute = ((Number) this.beatsPerMinute.getValue()).doubleValue();
		t.beatsPerBar = ((Number) this.beatsPerBar.getValue()).intValue();
		return t;
	}

	public boolean isConfirmed()
	{
		return this.confirmed;
	}
}

/*
 * Modal dialog that edits an AudioSource's fade-in and fade-out with two spinners, each ranging
 * from 0 to the source's length in 0.1 s steps. OK writes both values back, Cancel leaves the
 * source unchanged, and isConfirmed tells the caller which one happened.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// Wave properties: the fade-in and fade-out seconds of a wave.
public class FadeDialog extends JDialog implements ActionListener
{
	JSpinner fadeIn, fadeOut;
	JButton okButton = new JButton("OK");
	private AudioSource source;
	private boolean confirmed = false;

	public FadeDialog(ResultListener wave, AudioSource source, Project track)
	{
		super(AppFrame.mainFrame, "Wave Properties " + wave.getTitle(), true);
		this.source = source;
		double max = source.getLength();
		// The current fade is capped at the length, because a spinner model rejects a start value
		// above its maximum.
		this.fadeIn = new JSpinner(new SpinnerNumberModel(Math.min(source.getFadeIn(), max), 0.0, max, 0.1));
		this.fadeOut = new JSpinner(new SpinnerNumberModel(Math.min(source.getFadeOut(), max), 0.0, max, 0.1));
		ConvertDialog.layout(this, new String[]{"Fade in (s):", "Fade out (s):"}, new Component[]{this.fadeIn,
			this.fadeOut}, this.okButton, new JButton("Cancel"));
	}

	public void actionPerformed(ActionEvent e)
	{
		this.confirmed = e.getSource() == this.okButton;
		if (this.confirmed)
		{
			this.source.setFadeIn(((Number) this.fadeIn.getValue()).doubleValue());
			this.source.setFadeOut(((Number) this.fadeOut.getValue()).doubleValue());
		}
		this.dispose();
	}

	public boolean isConfirmed()
	{
		return this.confirmed;
	}
}

/*
 * Shows the magnitude spectrum of the heard part of one wave, drawn as vertical bars. The
 * constructor reads the whole file once into float channels through ConvertTask.read. After that,
 * every choice, spinner change or plot resize calls draw. draw stores the frequency range from the
 * spinners into minFrequency and maxFrequency, then asks spectrum for averaged per-bin dB values
 * and paints them into the plot's back buffer. If the file cannot be read, the samples are a
 * single empty channel, and the plot shows only the -180 dB floor.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

// Frequency content: the spectrum of a wave's heard part in dB over minFrequency..maxFrequency,
// averaged over the blocks from the start chosen on. The groups choose the block size and window,
// the spinners the range and start, the options the channel of a stereo wave.
public class EqualizerPanel extends JDialog implements LabelOwner, ActionListener, ChangeListener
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

	/**
	 * All sizes are powers of two, which FastFourierTransformer requires; the block-size group's
	 * choice indexes this array.
	 */
	private static final int[] SIZES = {1024, 4096, 16384};
	private AudioSource source;
	private float rate;
	private float[][] samples;
	private ControlGroup channels;
	WaveformPanel plot = new WaveformPanel(this);

	public EqualizerPanel(AudioSource source)
	{
		super(AppFrame.mainFrame, "Frequency content " + new File(source.getPath()).getName(), true);
		this.source = source;
		AudioFormat[] f = new AudioFormat[1];
		try
		{
			this.samples = ConvertTask.read(new File(source.getPath()), f);
		}
		catch (Exception e)
		{
			// One empty channel keeps spectrum working: it then transforms a single all-zero
			// block.
			this.samples = new float[1][0];
		}
		this.rate = source.getFormat().getSampleRate();
		// The default upper bound is 5000 Hz, capped at half the sample rate. For example, 44100
		// Hz gives 5000, while 8000 Hz gives 4000.
		this.maxFrequency = Math.min(5000, this.rate / 2);

		this.firstGroup = new ControlGroup(this, "Block Size", new String[]{"1024", "4096", "16384"}, 1, this);
		this.secondGroup = new ControlGroup(this, "Window", new String[]{"Rectangular", "Hann", "Blackman"}, 1, this);
		this.channels = new ControlGroup(this, "Channel", new String[]{"Left", "Both", "Right"}, 1, this);
		this.leftOption = this.channels.getFirst();
		this.middleOption = this.channels.getSecond();
		this.rightOption = this.channels.getThird();
		// For a mono wave the channel group stays hidden, and spectrum always reads channel 0.
		boolean stereo = source.getFormat().getChannels() == 2;
		this.channels.setVisible(stereo);
		this.leftOption.setVisible(stereo);
		this.middleOption.setVisible(stereo);
		this.rightOption.setVisible(stereo);

		// The lower bound tops out 10 Hz below half the rate, which leaves room for the 10 Hz
		// minimum range kept by stateChanged.
		this.firstSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, this.rate / 2 - 10, 10.0));
		this.secondSpinner = new JSpinner(new SpinnerNumberModel(this.maxFrequency, 10.0, this.rate / 2, 10.0));
		// The start offset is measured from the heard part's start and cannot exceed its length; a
		// negative length caps it at 0.
		this.thirdSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0.0, Math.max(source.getLength(), 0.0), 0.1));
		JPanel spinners = new JPanel(new GridLayout(4, 2, 5, 2));
		spinners.add(new HeaderLabel(this, "Range"));
		spinners.add(new JLabel());
		JSpinner[] s = {this.firstSpinner, this.secondSpinner, this.thirdSpinner};
		String[] names = {"From (Hz):", "To (Hz):", "Start (s):"};
		for (int a = 0; a < 3; a++)
		{
			spinners.add(new JLabel(names[a]));
			spinners.add(s[a]);
			s[a].addChangeListener(this);
		}

		JButton ok = new JButton("OK"), cancel = new JButton("Cancel");
		ok.addActionListener(this);
		cancel.addActionListener(this);
		this.acceptButton = ok;
		this.cancelButton = cancel;
		JPanel buttons = new JPanel(new GridLayout(2, 1, 0, 5));
		buttons.add(ok);
		buttons.add(cancel);

		JPanel controls = new JPanel();
		controls.add(this.firstGroup);
		controls.add(this.secondGroup);
		controls.add(spinners);
		controls.add(this.channels);
		controls.add(buttons);
		this.plot.setPreferredSize(new Dimension(640, 300));
		this.plot.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				draw();
			}
		});
		this.getContentPane().add(this.plot, BorderLayout.CENTER);
		this.getContentPane().add(controls, BorderLayout.SOUTH);
		if (!DisplaySettings.lightLook)
			darken(this.getContentPane());
		this.setFocusTraversalPolicy(new FocusOrderPolicy(this, (byte) 0));
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.pack();
	}

	// the dark look: dark panels, white labels and options
	private static void darken(Container c)
	{
		for (int a = 0; a < c.getComponentCount(); a++)
		{
			Component x = c.getComponent(a);
			if (x instanceof JPanel || x instanceof JRadioButton)
				x.setBackground(DisplaySettings.getHighlightColor());
			if (x instanceof JRadioButton || (x instanceof JLabel && !(x instanceof HeaderLabel)))
				x.setForeground(Color.white);
			if (x instanceof JPanel)
				darken((Container) x);
		}
		// The container itself is darkened as well, not just its children.
		c.setBackground(DisplaySettings.getHighlightColor());
	}

	public void actionPerformed(ActionEvent e)
	{
		// Any other action, such as a choice in one of the groups, redraws the plot.
		if (e.getSource() == this.acceptButton || e.getSource() == this.cancelButton)
			this.dispose();
		else
			this.draw();
	}

	public void stateChanged(ChangeEvent e)
	{
		// the range keeps at least 10 Hz
		double from = ((Number) this.firstSpinner.getValue()).doubleValue();
		// Raising the upper spinner fires stateChanged again, and that nested call draws, so this
		// branch does not draw. For example, with From 100 and To 105, To is set to 110 and the
		// nested call then draws.
		if (((Number) this.secondSpinner.getValue()).doubleValue() < from + 10)
			this.secondSpinner.setValue(Double.valueOf(from + 10));
		else
			this.draw();
	}

	/**
	 * Mean magnitude of each frequency bin (bin k is k * rate / block size Hz) in dB, where a
	 * full-scale sine gives 0 dB. Blocks follow each other from the start chosen to the end of the
	 * heard part; a part shorter than one block is padded with silence.
	 */
	double[] spectrum()
	{
		// The window index is 0 for rectangular, 1 for Hann and 2 for Blackman.
		int n = SIZES[this.firstGroup.getChosen()], win = this.secondGroup.getChosen();
		// Channel choice 0 reads the left channel, 1 the mean of both and 2 the right.
		int ch = this.samples.length == 2 ? this.channels.getChosen() : 0;
		double start = this.source.getSkip() + ((Number) this.thirdSpinner.getValue()).doubleValue();
		// The end of the heard part is given in frames and clipped to the number of frames
		// actually read.
		int to = Math.min((int) ((this.source.getSkip() + this.source.getLength()) * this.rate), this.samples[0].length);
		double[] w = new double[n];
		// wsum is the window's coherent gain. A sine of amplitude A peaks near A * wsum / 2 in the
		// transform, so scaling by 2 / wsum brings a full-scale sine to 0 dB.
		double wsum = 0;
		for (int i = 0; i < n; i++)
		{
			double p = 2 * Math.PI * i / n;
			w[i] = win == 0 ? 1.0 : win == 1 ? 0.5 - 0.5 * Math.cos(p) : 0.42 - 0.5 * Math.cos(p) + 0.08 * Math.cos(2 * p);
			wsum += w[i];
		}
		FastFourierTransformer fft = new FastFourierTransformer(DftNormalization.STANDARD);
		double[] mag = new double[n / 2 + 1];
		int blocks = 0;
		// The blocks == 0 test forces at least one block, zero-padded past the end; only whole
		// blocks follow it. For example, with n 4096 and to 10000, blocks start at 0 and 4096, and
		// the last 1808 frames are dropped.
		for (int p = (int) (start * this.rate); blocks == 0 || p + n <= to; p += n, blocks++)
		{
			double[] x = new double[n];
			for (int i = 0; i < n && p + i < to; i++)
			{
				// both channels: their mean
				float v = ch == 1 ? (this.samples[0][p + i] + this.samples[1][p + i]) / 2 : this.samples[ch == 2 ? 1 : 0][p
					+ i];
				x[i] = v * w[i];
			}
			// The input is real, so bins above n / 2 mirror the lower ones and only bins 0..n / 2
			// are summed.
			Complex[] X = fft.transform(x, TransformType.FORWARD);
			for (int k = 0; k < mag.length; k++)
				mag[k] += X[k].abs();
		}
		for (int k = 0; k < mag.length; k++)
			mag[k] = 20 * Math.log10(Math.max(2 * mag[k] / blocks / wsum, 1e-9));
		return mag;
	}

	// draws the spectrum over minFrequency..maxFrequency into the plot, 0 dB at the top, -60 dB
	// at the bottom
	void draw()
	{
		this.minFrequency = ((Number) this.firstSpinner.getValue()).doubleValue();
		this.maxFrequency = ((Number) this.secondSpinner.getValue()).doubleValue();
		// 30 pixels of width and 15 of height are left outside the bars.
		int w = this.plot.getWidth() - 30, h = this.plot.getHeight() - 15;
		if (w <= 0 || h <= 0)
			return;
		this.plot.createBackBuffer();
		Graphics2D g = this.plot.getBufferGraphics();
		if (g == null)
			return;
		double[] db = this.spectrum();
		// db.length - 1 equals n / 2, so this is rate / n; for example, 44100 / 4096 is about
		// 10.77 Hz.
		double binHz = this.rate / (2.0 * (db.length - 1));
		for (int x = 0; x < w; x++)
		{
			double f0 = this.minFrequency + (this.maxFrequency - this.minFrequency) * x / w;
			double f1 = this.minFrequency + (this.maxFrequency - this.minFrequency) * (x + 1) / w;
			int k0 = Math.min((int) Math.round(f0 / binHz), db.length - 1);
			// Each column covers f0..f1 and takes the highest bin in it. k1 is at least k0, so a
			// column narrower than a bin still shows one bin.
			int k1 = Math.min(Math.max(k0, (int) Math.ceil(f1 / binHz) - 1), db.length - 1);
			double v = db[k0];
			for (int k = k0; k <= k1; k++)
				v = Math.max(v, db[k]);
			// The bar top is at -v * h / 60 and is clamped to the plot. For example, -30 dB with h
			// 285 reaches y 142.
			g.drawLine(x, h, x, (int) Math.max(0, Math.min(h, -v * h / 60)));
		}
		this.plot.markBufferReady(true);
		this.plot.repaint();
	}
}

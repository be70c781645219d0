package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

// panel showing a buffered plot with frequency and dB axes
public final class WaveformPanel extends JPanel {
	
	// link back to owning object
	private EqualizerPanel owner = null;
	
	// data for graphics buffering
	private BufferedImage buffer = null;
	private Graphics2D bufferGraphics = null;
	private boolean bufferReady = false;
	
	// constructor
	public WaveformPanel(EqualizerPanel refPanel) {
		super();
		owner = refPanel;
		// set tool tip text
		setToolTipText(new PackedText(new long[]{2616885905488523909L,-8647263800531133979L,6950919101592919175L,
				-4506886610975202788L}).toString());
		// set buffer data
		buffer = null; bufferGraphics = null; bufferReady = false;
	}
	
	/**
	 * The buffer is 30 px narrower and 15 px shorter than the panel. That leaves room for the dB
	 * labels on the left and the frequency labels below, and paintComponent draws the buffer at x
	 * = 30.
	 */
	public final void createBackBuffer() {
		Rectangle bounds = getBounds();
		// correct boundaries (for axis)
		bounds.width -= 30;
		bounds.height -= 15;
		// create buffer
		buffer = (BufferedImage)createImage(bounds.width,bounds.height);
		// createImage returns null when the component is not displayable.
		if (buffer == null) {
			//display error message
			JOptionPane.showMessageDialog(owner,
					new PackedText(new long[]{-273455540500276882L,2480216046293284253L,8586149982351297696L,
					6071022933711981078L}).toString(),
					new PackedText(new long[]{-422226573780097339L,5807407844103606013L}).toString(),
					JOptionPane.ERROR_MESSAGE);
			// buffer stays null, so paintComponent draws only the axes.
			return;
		}
		// create graphics object and clear
		bufferGraphics = (Graphics2D)buffer.getGraphics();
		bufferGraphics.setColor(Color.black);
		bufferGraphics.fillRect(0,0,bounds.width,bounds.height);
		// set plot color
		bufferGraphics.setColor(Color.blue);
		
	}
	
	public final void releaseBuffer() {
		buffer = null;
		bufferGraphics = null;
	}
	
	// get buffer
	public final BufferedImage getBuffer() {
		return buffer;
	}
	// get buffer's graphics object
	public final Graphics2D getBufferGraphics() {
		return bufferGraphics;
	}
	// mark buffer as ready
	public final void markBufferReady(boolean ready) {
		// releaseBuffer does not clear this flag.
		bufferReady = ready;
	}
	
	// OVERRIDES
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		// get relevant dimensions
		Rectangle bounds = getBounds();
		// draw axis labels as appropriate
		if (!DisplaySettings.lightLook && !DebugFlag.enabled) { g.setColor(Color.white); }
		g.setFont(Fonts.labelFont);
		// frequency step between axis labels
		int spacing = 1;
		// frequency span of the plot
		int frequencySpan = (int)(owner.maxFrequency - owner.minFrequency);
		// adjust as appropriate, desired number is at least 40 pixels
		while (bounds.width > 30 && ((bounds.width - 30) / ((double)frequencySpan / spacing)) < 40) {
			// try the next larger step
			spacing *= 5;
		}
		// first labelled frequency above the start of the range
		int firstLabelFrequency = (int)((owner.minFrequency / spacing + 1.0) * spacing);
		// number of label steps across the range
		int stepSlices = frequencySpan / spacing;
		// find screen slice associated with starting point
		int startSlice = (int)((firstLabelFrequency - owner.minFrequency) * (bounds.width - 30) / frequencySpan);
		// A span narrower than one spacing step, or a plot with no width, produces no frequency labels.
		if (stepSlices > 0 && bounds.width > 30) {
			// find screen slice width: the pixels of one spacing step
			double sliceWidth = ((double)bounds.width - 30) * spacing / frequencySpan;
			// draw freqs
			int labelFrequency = firstLabelFrequency;
			// x keeps the fraction of each step, so the labels do not drift
			for (double x = 30 + startSlice; x < bounds.width; x += sliceWidth) {
				int i = (int)x;
				g.drawLine(i,bounds.height - 15,i,bounds.height - 15 + 2);
				// make display string
				String frequencyLabel = Integer.toString(labelFrequency) + " Hz";
				// Shifts the label left by 2 px per character, but never past the plot edge at x =
				// 30.
				g.drawString(frequencyLabel,Math.max(30,i - (frequencyLabel.length() << 1)),bounds.height - 3);
				labelFrequency += spacing;
			}
		}
		// now draw axis on left side
		// -60 db
		g.drawLine(28,bounds.height - 15,30,bounds.height - 15);
		// Bottom of plot is -60 dB, middle is -30 dB, top is 0 dB. Text is dropped 4 px to centre
		// it on the tick. The 0 dB label uses a baseline of 8 so it stays inside the panel.
		g.drawString("-60 dB",0,bounds.height - 15 + 4);
		// -30 db
		g.drawLine(28,(bounds.height - 15) / 2,30,(bounds.height - 15) / 2);
		g.drawString("-30 dB",0,4 + (bounds.height - 15) / 2);
		// 0 db
		g.drawLine(28,0,30,0);
		g.drawString("0 dB",0,8);
		// transfer buffer to panel
		if (buffer != null && bufferReady) { g.drawImage(buffer,30,0,this); }
	}
	
}

/*
 * Runs the editor's Wave menu actions end to end and checks the files, positions, undo steps and
 * saved flag they leave. The actions are tempo, stereo split, reverse, stretch, pitch shift,
 * format conversion, normalize, volume, fade and the frequency content window. Each action opens a
 * modal dialog while the test waits in invokeAndWait. So answer first arms a Swing Timer that
 * finds the dialog, sets its fields and presses a button by its text. file writes sine test files
 * through ConvertTask.write, and read, frames and hz decode the results.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.function.Consumer;
import javax.sound.sampled.*;
import javax.swing.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

// The Wave menu, tempo, normalize and frequency content through the editor, then their rules.
public class ProcessingTest
{
	/**
	 * Holds the generated sine files and every file the actions write; JUnit removes it after each
	 * test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	MenuActions a;
	WaveEditor2 ed;

	@Before
	public void start() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> a = AppFrame.start());
		ed = a.editor;
	}

	@After
	public void stop() throws Exception
	{
		// Disposes every window, including dialogs a failed test left open.
		SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	interface Step { void run() throws Exception; }

	static void edt(Step s) throws Exception
	{
		// Wraps checked exceptions because Runnable cannot throw them.
		SwingUtilities.invokeAndWait(() -> { try { s.run(); } catch (Exception e) { throw new RuntimeException(e); } });
	}

	// 2 s at 44.1 kHz, a half-scale sine per channel
	File file(int bits, double... hz) throws Exception
	{
		// 88200 samples is 2 s at 44100 Hz per channel.
		float[][] s = new float[hz.length][88200];
		for (int c = 0; c < hz.length; c++)
			for (int i = 0; i < 88200; i++)
				s[c][i] = (float) (0.5 * Math.sin(2 * Math.PI * hz[c] * i / 44100));
		// The name carries the channel count and bit size, so 2 channels at 24 bits give w224.wav.
		File f = new File(dir.getRoot(), "w" + hz.length + bits + ".wav");
		ConvertTask.write(s, new AudioFormat(44100, bits, hz.length, true, false), f);
		return f;
	}

	// a selected wave at 1 s on track 0, placed as WaveEditor.openWaveFile places it
	ResultListener wave(File f) throws Exception
	{
		ResultListener w = new ResultListener((byte) 0);
		// Lets the editor receive the wave's mouse events.
		w.addMouseListener(ed);
		assertTrue(w.open(f, -1f, -1));
		// Selected, because the Wave menu actions below work on the selected wave.
		edt(() -> { w.setStart(1.0); ed.getTrack(0).addWave(w); ed.getTrack(0).getProject().addWaveData(w.getWaveData()); w.setSelected(true); });
		return w;
	}

	// when a dialog of class c shows, acts on it and presses the button named b
	static void answer(Class c, Consumer<Window> act, String b)
	{
		// Polls every 50 ms. The timer stops only on a match, so an unseen dialog leaves it
		// running.
		Timer t = new Timer(50, null);
		t.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (c.isInstance(w) && w.isShowing())
				{
					t.stop();
					// Queued with invokeLater so that the act and the click run inside the modal
					// dialog's event loop after this timer event returns.
					SwingUtilities.invokeLater(() -> { act.accept(w); button(w, b).doClick(); });
				}
		});
		t.start();
	}

	/**
	 * Depth-first search of the component tree. Returns the first button whose text equals text,
	 * or null if none matches.
	 */
	static AbstractButton button(Container c, String text)
	{
		for (Component x : c.getComponents())
		{
			AbstractButton b = x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()) ? (AbstractButton) x
				: x instanceof Container ? button((Container) x, text) : null;
			if (b != null)
				return b;
		}
		return null;
	}

	static float[][] read(ResultListener w) throws Exception
	{
		// One float array per channel, in file order.
		return ConvertTask.read(new File(w.getWaveData().getPath()), new AudioFormat[1]);
	}

	// sign changes per second / 2
	static double hz(float[] x)
	{
		// A sine changes sign twice per cycle. For 440 Hz over 2 s, that is about 1760 changes, or
		// 880 cycles over 2 s, which gives 440.
		int z = 0;
		for (int i = 1; i < x.length; i++)
			if (x[i - 1] < 0 != x[i] < 0)
				z++;
		return z / 2.0 / (x.length / 44100.0);
	}

	static byte[] frames(String path) throws Exception
	{
		// The frame bytes alone, without the header.
		return AudioSystem.getAudioInputStream(new File(path)).readAllBytes();
	}

	static String range(JSpinner s)
	{
		SpinnerNumberModel m = (SpinnerNumberModel) s.getModel();
		return m.getMinimum() + ".." + m.getMaximum() + " by " + m.getStepSize();
	}

	@Test
	public void tempoIsSetOnlyWhenConfirmed() throws Exception
	{
		// Set true so the test can see the tempo change clear it.
		AppFrame.saved = true;
		String[] range = new String[2];
		answer(TempoDialog.class, w -> {
			// it offers the tempos a project keeps, those of the player's beats spinner
			range[0] = range(((TempoDialog) w).beatsPerMinute);
			range[1] = range(a.player.getBeatsSpinner());
			((TempoDialog) w).beatsPerMinute.setValue(90);
			((TempoDialog) w).beatsPerBar.setValue(3);
		}, "OK");
		// doClick(0) runs on the event thread and returns once the modal tempo dialog closes.
		edt(() -> a.menu.getTempoItem().doClick(0));
		assertEquals(range[1], range[0]);
		TempoMap m = ed.getSelectionBar().getTempoMap();
		assertEquals(90.0, m.beatsPerMinute, 0);
		assertEquals(3, m.beatsPerBar);
		assertFalse(AppFrame.saved);
		// A single undo step for the change.
		assertEquals(1, AppFrame.undoManager.size());
		// OK on the same tempo adds no step, Cancel changes nothing, Undo puts the first tempo back
		answer(TempoDialog.class, w -> {}, "OK");
		edt(() -> a.menu.getTempoItem().doClick(0));
		answer(TempoDialog.class, w -> ((TempoDialog) w).beatsPerMinute.setValue(60), "Cancel");
		edt(() -> a.menu.getTempoItem().doClick(0));
		assertEquals(90.0, m.beatsPerMinute, 0);
		assertEquals(1, AppFrame.undoManager.size());
		edt(() -> a.menu.getUndoItem().doClick(0));
		// Undo restores 120 beats per minute and 4 beats per bar, the values in place before the
		// first change.
		assertEquals(120.0, m.beatsPerMinute, 0);
		assertEquals(4, m.beatsPerBar);
	}

	@Test
	public void splitGivesEachChannelItsBytesOnTwoTracks() throws Exception
	{
		// 24-bit stereo, so each frame is 6 bytes, 3 per channel.
		File f = file(24, 440, 1000);
		ResultListener w = wave(f);
		AppFrame.saved = true;
		byte[] b = frames(f.getPath());
		edt(() -> ed.splitStereoWave());
		assertTrue(w.getWaveData().getPath().endsWith("w224_Left.wav"));
		ResultListener r = ed.getTrack(1).getWave(0);
		assertTrue(r.getWaveData().getPath().endsWith("w224_Right.wav"));
		assertEquals(1.0, r.getStart(), 1e-9);
		assertEquals(2.0, r.getLength(), 1e-3);
		byte[] l = frames(w.getWaveData().getPath()), rb = frames(r.getWaveData().getPath());
		assertEquals(b.length / 2, l.length);
		for (int i = 0; i < l.length; i++)
		{
			// Byte i of a mono file is byte i % 3 of frame i / 3. For i = 4, left is b[7] and
			// right is b[10].
			assertEquals(b[i / 3 * 6 + i % 3], l[i]);
			assertEquals(b[i / 3 * 6 + 3 + i % 3], rb[i]);
		}
		assertFalse(AppFrame.saved);
	}

	@Test
	public void reverseWritesTheFramesBackwards() throws Exception
	{
		File f = file(16, 440, 1000);
		ResultListener w = wave(f);
		// two pieces, 1..1.3 s and 2.3..3 s, keep their places and hear their parts mirrored
		edt(() -> ed.getTrack(0).cutWave(130, 230, new MouseListener[0], new MouseMotionListener[0]));
		ResultListener v = ed.getTrack(0).getWave(1);
		edt(() -> ed.reverseWave());
		assertNotEquals(f.getPath(), w.getWaveData().getPath());
		assertEquals(1.0, w.getCropStart(), 1e-9);
		// The first piece covered source 0..0.3 s of the 2 s file. Reversed, it lies at 1.7..2.0
		// s; the second piece's 1.3..2.0 s moves to 0..0.7 s.
		assertEquals(1.7, w.getWaveData().getSkip(), 1e-9);
		assertEquals(2.3, v.getCropStart(), 1e-9);
		assertEquals(0.0, v.getWaveData().getSkip(), 1e-9);
		byte[] b = frames(f.getPath()), r = frames(w.getWaveData().getPath());
		assertEquals(b.length, r.length);
		for (int i = 0; i < b.length; i++)
			assertEquals(b[i], r[b.length - 4 - i / 4 * 4 + i % 4]);
	}

	@Test
	public void stretchKeepsPitchAndPitchShiftKeepsLength() throws Exception
	{
		ResultListener w = wave(file(16, 440));
		// cropped to 1.5..3 s: the stretched part begins there too
		edt(() -> w.setCropStart(1.5, true));
		answer(StretchDialog.class, d -> ((StretchDialog) d).percent.setValue(150.0), "OK");
		edt(() -> ed.stretchWave());
		float[] x = read(w)[0];
		// The whole 2 s file is stretched: 88200 * 1.5 = 132300 samples. The 1.5 s the crop shows
		// becomes 2.25 s.
		assertEquals(132300, x.length);
		assertEquals(440, hz(x), 4);
		assertEquals(1.5, w.getCropStart(), 1e-9);
		assertEquals(2.25, w.getLength(), 1e-9);
		assertEquals(225, w.getWidth());

		answer(PitchDialog.class, d -> ((PitchDialog) d).semitones.setValue(12.0), "OK");
		edt(() -> ed.pitchShiftWave());
		x = read(w)[0];
		assertEquals(132300, x.length);
		// Twelve semitones double 440 Hz to 880 Hz while the sample count stays 132300.
		assertEquals(880, hz(x), 9);

		String p = w.getWaveData().getPath();
		answer(PitchDialog.class, d -> ((PitchDialog) d).semitones.setValue(-5.0), "Cancel");
		edt(() -> ed.pitchShiftWave());
		// Cancel writes no new file.
		assertEquals(p, w.getWaveData().getPath());
	}

	@Test
	public void convertWritesTheChosenFormat() throws Exception
	{
		ResultListener w = wave(file(16, 440, 440));
		boolean[] off = new boolean[1];
		answer(ConvertDialog.class, d -> {
			ConvertDialog c = (ConvertDialog) d;
			// Records whether OK starts disabled, before any field is changed.
			off[0] = !c.getOkButton().isEnabled();
			c.rate.setSelectedItem(22050);
			c.size.setSelectedItem(8);
			c.channels.setSelectedIndex(0);
		}, "OK");
		String old = w.getWaveData().getPath();
		edt(() -> ed.convertSelectedWave(a.project));
		assertTrue(off[0]);
		// The conversion finishes later, so the test polls up to 10 s for the path to change.
		for (int i = 0; i < 100 && old.equals(w.getWaveData().getPath()); i++)
			Thread.sleep(100);
		AudioFormat f = AudioSystem.getAudioFileFormat(new File(w.getWaveData().getPath())).getFormat();
		// 8-bit unsigned mono, 1-byte frames at 22050 frames per second, little-endian.
		assertEquals(new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, 22050, 8, 1, 1, 22050, false).toString(), f.toString());
		float[] x = read(w)[0];
		assertEquals(44100, x.length, 2);
		// hz assumes 44100 Hz, so its result is scaled by 22050 / 44100.
		assertEquals(440, 22050 / 44100.0 * hz(x), 3);
		assertEquals(2.0, w.getLength(), 1e-3);
	}

	@Test
	public void fadeVolumeAndNormalizeSetTheWave() throws Exception
	{
		ResultListener w = wave(file(16, 440));
		AudioSource s = w.getWaveData();
		answer(NormalizeDialog.class, d -> ((NormalizeDialog) d).level.setValue(-6.0), "OK");
		edt(() -> ed.showNormalizeDialog(a.project));
		// -6 dB is 10^(-6/20) = 10^-0.3 ≈ 0.501 against the sine's 0.5 peak, so the volume is ≈
		// 1.002.
		assertEquals(Math.pow(10, -0.3) / 0.5, s.getVolume(), 1e-3);
		answer(VolumeDialog.class, d -> ((VolumeDialog) d).volume.setValue(50.0), "OK");
		edt(() -> assertTrue(ed.changeVolume(a.settings)));
		assertEquals(0.5, s.getVolume(), 1e-6);
		answer(FadeDialog.class, d -> { ((FadeDialog) d).fadeIn.setValue(0.5); ((FadeDialog) d).fadeOut.setValue(0.25); }, "OK");
		edt(() -> assertTrue(ed.showFadeDialog()));
		assertEquals(0.5, s.getFadeIn(), 1e-9);
		assertEquals(0.25, s.getFadeOut(), 1e-9);
		answer(FadeDialog.class, d -> ((FadeDialog) d).fadeIn.setValue(1.0), "Cancel");
		// Cancel returns false and keeps the earlier fade.
		edt(() -> assertFalse(ed.showFadeDialog()));
		assertEquals(0.5, s.getFadeIn(), 1e-9);
	}

	@Test
	public void frequencyContentPlotsThePeakOfTheChosenChannel() throws Exception
	{
		wave(file(16, 440, 1000));
		double[] peak = new double[2];
		// Slots 0–7 collect tick x positions; slot 8 counts them.
		int[] tick = new int[9];
		EqualizerPanel[] eq = new EqualizerPanel[1];
		answer(EqualizerPanel.class, d -> {
			EqualizerPanel p = eq[0] = (EqualizerPanel) d;
			((JRadioButton) p.leftOption).doClick();
			peak[0] = peak(p);
			((JRadioButton) p.rightOption).doClick();
			peak[1] = peak(p);
			// the ticks of the frequency labels, on a span that is no multiple of their step
			p.secondSpinner.setValue(4990.0);
			BufferedImage b = new BufferedImage(p.plot.getWidth(), p.plot.getHeight(), BufferedImage.TYPE_INT_RGB);
			p.plot.paint(b.getGraphics());
			// Scans the row 14 px above the bottom from x = 40. Every non-background pixel there
			// counts as a label tick.
			for (int x = 40; x < b.getWidth(); x++)
				if (b.getRGB(x, b.getHeight() - 14) != p.plot.getBackground().getRGB())
					tick[tick[8]++] = x;
		}, "OK");
		edt(() -> a.menu.getFrequencyContentItem().doClick(0));
		assertEquals(440, peak[0], 10);
		assertEquals(1000, peak[1], 10);
		// 625 Hz apart, each within the pixels that round off where the plot draws its frequency
		int w = eq[0].plot.getWidth() - 30;
		assertEquals(7, tick[8]);
		for (int k = 0; k < 7; k++)
			assertEquals(30 + 625.0 * (k + 1) * w / 4990, tick[k], 1.5);
		// a plot 30 px wide paints its axes and returns
		WaveformPanel narrow = new WaveformPanel(eq[0]);
		narrow.setSize(30, 100);
		// Painting runs on its own daemon thread, joined for 5 s, so a paint that never returns
		// fails the test instead of hanging it.
		Thread t = new Thread(() -> narrow.paint(new BufferedImage(30, 100, BufferedImage.TYPE_INT_RGB).getGraphics()));
		t.setDaemon(true);
		t.start();
		t.join(5000);
		assertFalse(t.isAlive());
	}

	// the frequency of the plot's highest column
	static double peak(EqualizerPanel p)
	{
		BufferedImage b = p.plot.getBuffer();
		// Rows are scanned only above the current top, so a pixel replaces best only if it is
		// strictly higher; on equal heights the leftmost column wins.
		int best = 0, top = b.getHeight();
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < top; y++)
				if ((b.getRGB(x, y) & 0xffffff) != 0)
				{
					best = x;
					top = y;
				}
		// Maps the column linearly from minFrequency to maxFrequency across the buffer width.
		return p.minFrequency + (p.maxFrequency - p.minFrequency) * best / b.getWidth();
	}

	@Test
	public void tabFollowsTheFocusOrderWithAndWithoutChannelOptions() throws Exception
	{
		KeyboardFocusManager k = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		for (int ch = 1; ch <= 2; ch++)
		{
			ResultListener w = wave(ch == 1 ? file(16, 440) : file(16, 440, 440));
			// invokeLater, because the modal window would block invokeAndWait; the loop below
			// polls until it shows.
			SwingUtilities.invokeLater(() -> ed.showFrequencyContent());
			EqualizerPanel[] d = new EqualizerPanel[1];
			while (d[0] == null)
				edt(() -> { for (Window x : Window.getWindows()) d[0] = x instanceof EqualizerPanel && x.isShowing() ? (EqualizerPanel) x : d[0]; });
			EqualizerPanel p = d[0];
			FocusTraversalPolicy o = p.getFocusTraversalPolicy();
			int n = 0;
			// Walks the traversal policy from the first component around to it again. At each step
			// it waits up to 2 s for the focus to arrive, then presses Tab.
			for (Component c = o.getFirstComponent(p); n == 0 || c != o.getFirstComponent(p); n++)
			{
				for (int i = 0; i < 40 && k.getFocusOwner() != c; i++)
					Thread.sleep(50);
				assertSame(c, k.getFocusOwner());
				edt(() -> k.focusNextComponent());
				c = o.getComponentAfter(p, c);
			}
			// The stereo file adds 3 stops, for its channel options.
			assertEquals(ch == 1 ? 11 : 14, n);
			JButton b = (JButton) p.acceptButton;
			edt(() -> b.doClick());
			// Deselected so the next pass's action works on the new wave alone.
			w.setSelected(false);
		}
	}
}

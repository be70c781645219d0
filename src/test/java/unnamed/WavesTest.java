package unnamed;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import javax.swing.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

// Waves on the tracks (jobs 3, 4, 5, 9, 24) through the start's classes, then their rules.
public class WavesTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	MenuActions a;
	WaveEditor2 ed;
	Object said;

	@Before
	public void start() throws Exception
	{
		edt(() -> a = AppFrame.start());
		ed = a.editor;
	}

	@After
	public void stop() throws Exception
	{
		edt(() -> { for (Window w : Window.getWindows()) w.dispose(); Spacing.pixelsPerSecond = 100.0; });
	}

	interface Step { void run() throws Exception; }

	static void edt(Step s) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> { try { s.run(); } catch (Exception e) { throw new RuntimeException(e); } });
	}

	// a wave at 8 kHz whose frames flip sign every 8 frames, channel c at level amp[c]
	File wav(String name, int bits, double secs, double... amp) throws Exception
	{
		int ch = amp.length, n = (int) (secs * 8000), bs = bits / 8, size = n * ch * bs;
		ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) (bits == 32 ? 3 : 1))
			.putShort((short) ch).putInt(8000).putInt(8000 * ch * bs).putShort((short) (ch * bs)).putShort((short) bits)
			.put("data".getBytes()).putInt(size);
		for (int i = 0; i < n; i++)
			for (int c = 0; c < ch; c++)
			{
				double v = (i / 8 % 2 == 0 ? amp[c] : -amp[c]);
				long s = Math.round(v * ((1L << (bits - 1)) - 1));
				if (bits == 32)
					b.putFloat((float) v);
				else
					for (int k = 0; k < bs; k++)
						b.put((byte) ((bits == 8 ? s + 128 : s) >> (8 * k)));
			}
		File f = dir.newFile(name);
		Files.write(f.toPath(), b.array());
		return f;
	}

	// a wave placed on a track as WaveEditor.openWaveFile places it
	ResultListener wave(int track, double start, File f) throws Exception
	{
		ResultListener w = new ResultListener((byte) 0);
		w.addMouseListener(a);
		w.addMouseListener(ed);
		w.addMouseMotionListener(ed);
		assertTrue(w.open(f, -1f, -1));
		edt(() -> { w.setStart(start); ed.getTrack(track).addWave(w); ed.validate(); });
		return w;
	}

	void menu(JMenuItem item) throws Exception
	{
		edt(() -> { a.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")); ed.validate(); });
	}

	// runs a step while answering the file chooser with f (null cancels) and closing messages
	void answering(File f, Step s) throws Exception
	{
		javax.swing.Timer t = new javax.swing.Timer(50, e -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0)
				{
					Component c = ((JDialog) w).getContentPane().getComponent(0);
					if (c instanceof JFileChooser && f == null)
						((JFileChooser) c).cancelSelection();
					else if (c instanceof JFileChooser)
					{
						((JFileChooser) c).setSelectedFile(f);
						((JFileChooser) c).approveSelection();
					}
					if (c instanceof JOptionPane)
					{
						said = ((JOptionPane) c).getMessage();
						w.dispose();
					}
				}
		});
		t.start();
		try
		{
			edt(s);
		}
		finally
		{
			t.stop();
		}
	}

	void mouse(Component c, int id, int x, int y, int clicks) throws Exception
	{
		edt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, clicks, false)));
	}

	// job 3: Track>Insert Wave From File puts the wave on the current track at the playhead
	@Test
	public void insertWave() throws Exception
	{
		File f = wav("song.wav", 16, 2, 0.5, 0.5), bad = dir.newFile("bad.wav");
		Files.write(bad.toPath(), "not a wave".getBytes());
		edt(() -> { AppFrame.trackSelector.selectTrack(2); ed.getPlayhead().setTime(1.5); });
		answering(f, () -> a.actionPerformed(new ActionEvent(a.menu.getInsertWaveItem(), 0, "")));
		WaveEditor t = ed.getTrack(2);
		assertEquals(1, t.getWaveCount());
		ResultListener w = t.getWave(0);
		assertEquals("song.wav", w.getTitle());
		assertEquals(1.5, w.getStart(), 1e-9);
		assertEquals(3.5, w.getEnd(), 1e-9);
		File kdr = new File(dir.getRoot(), "song.kdr");
		assertTrue(kdr.exists());
		assertEquals(kdr.getPath(), w.getOverview().getPath());
		// the overview holds a quarter of the frames
		assertEquals(0.5, w.getOverview().getDuration(), 1e-3);
		// its progress bar ends full
		int bars = 0;
		for (Window d : Window.getWindows())
			if (d instanceof ProgressDialog && d.getOwner() == AppFrame.mainFrame)
			{
				JProgressBar b = (JProgressBar) ((Container) ((JDialog) d).getContentPane().getComponent(0)).getComponent(1);
				assertEquals(b.getMaximum(), b.getValue());
				bars++;
			}
		assertEquals(1, bars);
		answering(null, () -> a.actionPerformed(new ActionEvent(a.menu.getInsertWaveItem(), 0, "")));
		answering(bad, () -> a.actionPerformed(new ActionEvent(a.menu.getInsertWaveItem(), 0, "")));
		assertEquals("Cannot open wave file.", said);
		assertEquals(1, t.getWaveCount());
	}

	// true when the wave's overview is drawn at pixel (x, y)
	static boolean drawn(ResultListener w, int x, int y)
	{
		BufferedImage i = new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = i.getGraphics();
		w.paint(g);
		g.dispose();
		return new Color(i.getRGB(x, y)).equals(new Color(90, 220, 120));
	}

	// job 4: the overview of each sample size, mono and stereo, at the levels of its channels
	@Test
	public void overviews() throws Exception
	{
		int[] bits = {8, 16, 24, 32};
		for (int k = 0; k < 4; k++)
		{
			ResultListener m = wave(k, 0, wav("m" + k + ".wav", bits[k], 1, 0.6)), s = wave(k, 2, wav("s" + k + ".wav", bits[k], 1, 0.8, 0.3));
			// mono: one band of 86 rows from row 14, middle 57, a level of 0.6 reaches 25 rows up
			assertTrue(drawn(m, 50, 57 - 24) && drawn(m, 50, 57 + 24));
			assertFalse(drawn(m, 50, 57 - 28));
			// stereo: bands of 43 rows, middles 35 and 78
			assertTrue(drawn(s, 50, 35 - 16) && !drawn(s, 50, 35 - 19));
			assertTrue(drawn(s, 50, 78 - 5) && !drawn(s, 50, 78 - 8));
		}
	}

	// job 5: a click places the playhead, selects the wave and its track; a click on empty pane
	// space only moves the playhead
	@Test
	public void click() throws Exception
	{
		ResultListener w = wave(3, 2.0, wav("c.wav", 16, 1, 0.5));
		mouse(w, MouseEvent.MOUSE_RELEASED, 30, 50, 1);
		mouse(w, MouseEvent.MOUSE_CLICKED, 30, 50, 1);
		assertEquals(230, ed.getPlayhead().getPixel());
		assertTrue(w.isSelected());
		assertEquals(3, ed.getTrackIndex());
		assertTrue(ed.getTrack(3).isHighlighted() && !ed.getTrack(0).isHighlighted());
		mouse(ed.getTrackPane(), MouseEvent.MOUSE_CLICKED, 400, 101, 1);
		assertEquals(4.0, ed.getPlayhead().getTime(), 1e-9);
	}

	// job 9: zoom in and out horizontally and vertically, and out fully
	@Test
	public void zoom() throws Exception
	{
		ResultListener w = wave(0, 1.0, wav("z.wav", 8, 2, 0.5));
		menu(a.menu.getZoomInHorizItem());
		assertEquals(150.0, Spacing.pixelsPerSecond, 1e-9);
		assertEquals(new Rectangle(150, 0, 300, 100), w.getBounds());
		menu(a.menu.getZoomOutHorizItem());
		menu(a.menu.getZoomOutHorizItem());
		assertEquals(new Rectangle(66, 0, 133, 100), w.getBounds());
		menu(a.menu.getZoomInVertItem());
		for (int t = 0; t < TrackConfig.trackCount; t++)
			assertEquals(150, ((WaveLayout) ed.getTrack(t).getLayout()).getScale());
		wave(1, 19.0, wav("far.wav", 8, 1, 0.5));
		Spacing.pixelsPerSecond = 100.0;
		menu(a.menu.getZoomOutFullyItem());
		int width = ed.getTrackPane().getVisibleRect().width;
		assertTrue(20 * Spacing.pixelsPerSecond <= width && 30 * Spacing.pixelsPerSecond > width);
	}

	// job 24: the Single Wave View from a double click and from the Wave menu
	@Test
	public void singleWaveView() throws Exception
	{
		ResultListener w = wave(0, 0, wav("one.wav", 16, 1, 0.5));
		answering(null, () -> a.viewSingleWave());
		assertEquals("There are no selected waves", said);
		mouse(w, MouseEvent.MOUSE_CLICKED, 10, 50, 2);
		JFrame v = null;
		for (Window x : Window.getWindows())
			if (x.isShowing() && x instanceof JFrame && ((JFrame) x).getTitle().equals("Single Wave View - one.wav"))
				v = (JFrame) x;
		WaveEditor t = (WaveEditor) ((JScrollPane) v.getContentPane().getComponent(0)).getViewport().getView();
		assertEquals(1, t.getWaveCount());
		assertEquals(w.getWaveData().getPath(), t.getWave(0).getWaveData().getPath());
		edt(() -> PathUtil.loader.forget(new File(w.getWaveData().getPath())));
		assertEquals(0, t.getWaveCount());
	}

	// crop and cut: the crop start moves with the start, cuts trim the end the range covers
	@Test
	public void cropAndCut() throws Exception
	{
		ResultListener w = wave(0, 1.0, wav("x.wav", 16, 4, 0.5));
		w.setStart(2.0);
		assertEquals(2.0, w.getCropStart(), 1e-9);
		w.setCropStart(3.0, true);
		assertEquals(6.0, w.getEnd(), 1e-9);
		assertEquals(1.0, w.getWaveData().getSkip(), 1e-9);
		w.setCropStart(3.5, false);
		assertEquals(6.5, w.getCropEnd(), 1e-9);
		w.cut(0.0, 4.0, false);
		assertEquals(4.0, w.getCropStart(), 1e-9);
		assertEquals(2.5, w.getLength(), 1e-9);
		w.cut(5.0, 9.0, false);
		assertEquals(5.0, w.getEnd(), 1e-9);
		w.setStart(10.0);
		assertEquals(12.0, w.getCropStart(), 1e-9);
	}

	// WaveLayout: waves at their crop start, envelopes and tracks as wide as the widest need
	@Test
	public void layout() throws Exception
	{
		ResultListener w = wave(2, 1.0, wav("l.wav", 16, 2, 0.5));
		edt(() -> { w.setCropStart(1.5, true); ed.getTrack(2).refreshLayout(); });
		assertEquals(new Rectangle(150, 0, 150, 100), w.getBounds());
		WaveEditor t = ed.getTrack(2);
		assertEquals(300 + WaveLayout.ROOM, t.getPreferredSize().width);
		assertEquals(new Rectangle(0, 0, t.getWidth(), 100), t.getEnvelope1().getBounds());
		edt(() -> { t.setWidth(5000); ed.validate(); });
		assertEquals(new Rectangle(0, 2 * 102, 5000, 100), t.getBounds());
		assertEquals(5000, ed.getTrack(7).getWidth());
	}

	// the zoom anchors centre the view on the selection's start, middle or end
	@Test
	public void anchors() throws Exception
	{
		edt(() -> { ed.getTrack(0).setWidth(9000); ed.validate(); ed.setSelectMode(); });
		WaveEditor t = ed.getTrack(0);
		mouse(t, MouseEvent.MOUSE_PRESSED, 1000, 50, 1);
		mouse(t, MouseEvent.MOUSE_DRAGGED, 1400, 50, 1);
		mouse(t, MouseEvent.MOUSE_RELEASED, 1400, 50, 1);
		int[] target = {1500, 2700, 4725};
		for (int k = 0; k < 3; k++)
		{
			int anchor = k + 1;
			edt(() -> a.zoomHorizontally(true, anchor));
			Rectangle r = ed.getTrackPane().getVisibleRect();
			assertEquals(target[k], r.x + r.width / 2, 3);
		}
	}
}

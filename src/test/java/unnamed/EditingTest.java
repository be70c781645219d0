package unnamed;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import javax.sound.sampled.*;
import javax.swing.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

// The editing jobs through the start's classes, then the rules they rest on.
public class EditingTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	MenuActions a;
	WaveEditor2 ed;
	Object said;
	static final int P = MouseEvent.MOUSE_PRESSED, D = MouseEvent.MOUSE_DRAGGED, R = MouseEvent.MOUSE_RELEASED;

	@Before
	public void start() throws Exception
	{
		edt(() -> a = AppFrame.start());
		ed = a.editor;
	}

	@After
	public void stop() throws Exception
	{
		edt(() -> { ed.dispose(); AppFrame.mainFrame.dispose(); DisplaySettings.lightLook = false; });
	}

	static void edt(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	// a silent 8 kHz wave placed on a track as WaveEditor.openWaveFile places it
	ResultListener wave(int track, double start, double seconds) throws Exception
	{
		File f = dir.newFile();
		int n = (int) (seconds * 8000);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[n * 2]), new AudioFormat(8000, 16, 1, true, false), n),
			AudioFileFormat.Type.WAVE, f);
		ResultListener w = new ResultListener((byte) 0);
		w.addMouseListener(ed);
		w.addMouseMotionListener(ed);
		assertTrue(w.open(f, -1f, -1));
		edt(() -> { w.setStart(start); ed.getTrack(track).addWave(w); ed.getTrack(track).getProject().addWaveData(w.getWaveData()); ed.validate(); });
		return w;
	}

	void mouse(Component c, int id, int x, int y, int mods) throws Exception
	{
		edt(() -> { c.dispatchEvent(new MouseEvent(c, id, 0, mods, x, y, 1, false)); ed.validate(); });
	}

	void click(Component c, int mods) throws Exception
	{
		for (int id : new int[]{P, R, MouseEvent.MOUSE_CLICKED})
			mouse(c, id, 50, 50, mods);
	}

	void menu(JMenuItem i) throws Exception
	{
		edt(() -> i.doClick(0));
	}

	// answers the next dialog with the buttons whose names match, or closes it when null
	void answer(String names)
	{
		new javax.swing.Timer(300, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && w != ed)
				{
					said = ((JOptionPane) find(w, JOptionPane.class).get(0)).getMessage();
					for (Object b : find(w, AbstractButton.class))
						if (names != null && ((AbstractButton) b).getText().matches(names))
							((AbstractButton) b).doClick(0);
					w.dispose();
					((javax.swing.Timer) e.getSource()).stop();
				}
		}).start();
	}

	// the components of class k inside c
	static java.util.List<Object> find(Container c, Class k)
	{
		java.util.List<Object> l = new java.util.ArrayList<>();
		for (Component o : c.getComponents())
		{
			if (k.isInstance(o))
				l.add(o);
			if (o instanceof Container)
				l.addAll(find((Container) o, k));
		}
		return l;
	}

	// job 5: a click selects a wave and its track, Ctrl adds a wave
	@Test
	public void normalClickSelectsCtrlAdds() throws Exception
	{
		ResultListener w1 = wave(0, 0, 2), w2 = wave(1, 0, 2);
		click(w2, 0);
		click(w1, 0);
		assertTrue(w1.isSelected() && !w2.isSelected());
		assertEquals(0, ed.getTrackIndex());
		click(w2, InputEvent.CTRL_DOWN_MASK);
		assertTrue(w1.isSelected() && w2.isSelected());
	}

	// job 6: a range dragged across the tracks snaps to a wave edge, shows the marker, enables zoom
	@Test
	public void selectDragSnapsToEdge() throws Exception
	{
		wave(1, 0, 2);
		edt(() -> ed.setSelectMode());
		Component m = (Component) find(ed.getTrackPane(), DragMarker.class).get(0);
		mouse(ed.getTrack(0), P, 50, 50, 0);
		mouse(ed.getTrack(0), D, 195, 150, 0);
		assertEquals(200, ed.getSelectionEnd());
		assertEquals(199, m.getX());
		mouse(ed.getTrack(0), R, 195, 150, 0);
		assertTrue(a.menu.getZoomIntoSelectionItem().isEnabled());
		assertEquals(0.5, ed.getSelectionBar().getStartValue(), 1e-9);
		assertEquals(2.0, ed.getSelectionBar().getEndValue(), 1e-9);
		assertEquals(0, m.getWidth());
	}

	// job 7 and the rules: a moved wave skips its own edges, snaps to another's, lands on the next
	// track with its data; undo takes it back
	@Test
	public void moveToNextTrackAndUndo() throws Exception
	{
		ResultListener w = wave(0, 0, 2);
		wave(1, 3, 2);
		edt(() -> ed.setMoveMode());
		mouse(w, P, 50, 50, 0);
		mouse(w, D, 52, 50, 0);
		assertEquals(0, w.getEdge());
		mouse(w, D, 52, 150, 0);
		assertSame(ed.getTrack(1), w.getParent());
		mouse(w, D, 547 - w.getX(), 50, 0);
		assertEquals(1, w.getEdge());
		mouse(w, R, 547 - w.getX(), 50, 0);
		assertEquals(5.0, w.getStart(), 1e-9);
		menu(a.menu.getUndoItem());
		assertSame(ed.getTrack(0), w.getParent());
		assertEquals(0.0, w.getStart(), 1e-9);
		assertTrue(ed.getTrack(0).getProject().waves.contains(w.getWaveData()));
		assertFalse(ed.getTrack(1).getProject().waves.contains(w.getWaveData()));
	}

	// move mode pressed on the envelope of track 3 moves the wave of track 3
	@Test
	public void moveFromAnEnvelope() throws Exception
	{
		ResultListener w1 = wave(0, 0.5, 2), w3 = wave(2, 0.5, 2);
		WaveEditor t = ed.getTrack(2);
		edt(() -> { t.toggleEnvelope1(); ed.setMoveMode(); ed.validate(); });
		for (int[] e : new int[][]{{P, 80}, {D, 130}, {R, 130}})
			mouse(t.getEnvelope1(), e[0], e[1], 50, 0);
		assertEquals(0.5, w1.getStart(), 1e-9);
		assertEquals(1.0, w3.getStart(), 1e-9);
	}

	// snap to selection: a moved wave snaps to the range of the last selection drag
	@Test
	public void moveSnapsToTheLastSelection() throws Exception
	{
		ResultListener w = wave(0, 0.5, 2);
		edt(() -> { ed.getSnapper().flags.snapToEdges = false; ed.getSnapper().flags.snapToSelection = true; ed.setSelectMode(); });
		mouse(ed.getTrack(1), P, 100, 50, 0);
		mouse(ed.getTrack(1), D, 300, 50, 0);
		mouse(ed.getTrack(1), R, 300, 50, 0);
		edt(() -> ed.setMoveMode());
		mouse(w, P, 50, 50, 0);
		mouse(w, D, 347 - w.getX(), 50, 0);
		mouse(w, R, 347 - w.getX(), 50, 0);
		assertEquals(3.0, w.getStart(), 1e-9);
	}

	// job 8 and the levels of both envelope types: a press splits a segment, a drag moves the point
	@Test
	public void envelopePressDragUndo() throws Exception
	{
		wave(0, 0, 2);
		WaveEditor t = ed.getTrack(0);
		edt(() -> { ed.setEnvelopeMode(); t.toggleEnvelope1(); ed.validate(); });
		Envelope v = t.getEnvelope1();
		double h = v.getHeight();
		mouse(v, P, 100, 25, 0);
		AppFrame p = (AppFrame) v.getPoints().get(1);
		assertEquals((h - 25 - h / 2) * 2 / h, p.startLevel, 1e-9);
		mouse(v, D, 120, 75, 0);
		assertEquals(1.2, p.startTime, 1e-9);
		assertEquals((h - 75 - h / 2) * 2 / h, ((AppFrame) v.getPoints().get(0)).endLevel, 1e-9);
		mouse(v, R, 120, 75, 0);
		menu(a.menu.getUndoItem());
		assertEquals(1, v.getPoints().size());
		edt(() -> { t.toggleEnvelope1(); t.toggleEnvelope3(); ed.validate(); });
		mouse(t.getEnvelope3(), P, 100, 25, 0);
		assertEquals((h - 25) / h, ((AppFrame) t.getEnvelope3().getPoints().get(1)).startLevel, 1e-9);
	}

	// the cut branches on a wave heard from 1 s to 5 s: left end, right end, middle, whole
	@Test
	public void cutBranches() throws Exception
	{
		ResultListener w = wave(0, 1, 4);
		WaveEditor t = ed.getTrack(0);
		w.setSelected(true);
		// from, to, then the crop start and length left
		int[][] cuts = {{50, 200, 2, 3}, {400, 600, 1, 3}, {200, 300, 1, 1}, {50, 600, 1, 4}};
		for (int[] c : cuts)
		{
			edt(() -> t.cutWave(c[0], c[1], new MouseListener[0], new MouseMotionListener[0]));
			assertEquals(c[2], w.getCropStart(), 1e-9);
			assertEquals(c[3], w.getLength(), 1e-9);
			int n = c[0] == 200 ? 2 : 1;
			assertEquals(n, t.getWaveCount());
			assertEquals(n, t.getProject().waves.size());
			assertEquals(c[3] < 4, a.menu.getUndoItem().isEnabled());
			menu(a.menu.getUndoItem());
			assertEquals(1.0, w.getCropStart(), 1e-9);
			assertEquals(4.0, w.getLength(), 1e-9);
			assertEquals(1, t.getProject().waves.size());
		}
	}

	// job 10: Cut takes a range out of the selected waves, or those waves; one Undo takes it back
	@Test
	public void cutRangeOrWave() throws Exception
	{
		ResultListener w = wave(0, 0, 4), v = wave(1, 0, 4);
		answer("OK");
		menu(a.menu.getCutItem());
		assertEquals("There are no selected waves", said);
		v.setSelected(true);
		edt(() -> ed.setSelectMode());
		mouse(w, P, 100, 50, 0);
		mouse(w, D, 200, 150, 0);
		mouse(w, R, 200, 150, 0);
		menu(a.menu.getCutItem());
		assertEquals(4, ed.getTrack(0).getWaveCount() * ed.getTrack(1).getWaveCount());
		menu(a.menu.getUndoItem());
		assertEquals(8.0, w.getLength() + v.getLength(), 1e-9);
		assertEquals(1, ed.getTrack(0).getWaveCount() * ed.getTrack(1).getWaveCount());
		edt(() -> ed.setNormalMode());
		click(w, 0);
		menu(a.menu.getCutItem());
		assertNull(w.getParent());
		menu(a.menu.getUndoItem());
		assertSame(ed.getTrack(0), w.getParent());
	}

	// job 11: Destroy asks first; No and closing keep the files, Yes deletes the wave and .kdr
	@Test
	public void destroyAsksFirst() throws Exception
	{
		ResultListener w = wave(0, 0, 1);
		File f = new File(w.getWaveData().getPath()), k = new File(w.getOverview().getPath());
		w.setSelected(true);
		for (String b : new String[]{"No", null, "Yes"})
		{
			answer(b);
			menu(a.menu.getDestroyItem());
			assertEquals(!"Yes".equals(b), f.exists() && k.exists());
		}
		assertEquals(0, ed.getTrack(0).getWaveCount());
	}

	// job 12: the mute, loop and unique steps are undone newest first; the Undo item follows
	@Test
	public void undoEachKind() throws Exception
	{
		ResultListener w = wave(0, 0, 1);
		String path = w.getWaveData().getPath();
		click(w, 0);
		menu(a.menu.getMuteWaveItem());
		answer("OK");
		menu(a.menu.getLoopItem());
		assertEquals(2, ed.getTrack(0).getWaveCount());
		menu(a.menu.getMakeUniqueItem());
		assertNotEquals(path, w.getWaveData().getPath());
		for (String l : new String[]{"Undo Make Wave Unique", "Undo Loop Wave", "Undo Mute Wave"})
		{
			assertEquals(l, a.menu.getUndoItem().getText());
			menu(a.menu.getUndoItem());
		}
		assertEquals(path, w.getWaveData().getPath());
		assertEquals(1, ed.getTrack(0).getProject().waves.size() * ed.getTrack(0).getWaveCount());
		assertFalse(w.getWaveData().isMuted() || a.menu.getMuteWaveItem().getState());
		assertEquals("Undo", a.menu.getUndoItem().getText());
		assertFalse(a.menu.getUndoItem().isEnabled());
	}

	// job 19: the Track menu acts on the current track, and its check items follow the track
	@Test
	public void trackMenu() throws Exception
	{
		MainMenuBar m = a.menu;
		WaveEditor t = ed.getTrack(0);
		for (JMenuItem i : new JMenuItem[]{m.getSoloTrackItem(), m.getMuteTrackItem(), m.getRecordTrackItem(), m.getShowVolumeEnvelopesItem()})
			menu(i);
		assertTrue(t.isSolo() && !t.isAudible() && !ed.getTrack(1).isAudible() && t.isRecordEnabled() && t.isEnvelope1Visible());
		edt(() -> AppFrame.trackSelector.selectTrack(1));
		assertFalse(m.getSoloTrackItem().getState() || m.getMuteTrackItem().getState() || m.getShowVolumeEnvelopesItem().getState());
		edt(() -> AppFrame.trackSelector.selectTrack(0));
		assertTrue(m.getSoloTrackItem().getState() && m.getMuteTrackItem().getState() && m.getRecordTrackItem().getState());
		menu(m.getMoveTrackDownItem());
		edt(() -> ed.validate());
		assertSame(t, ed.getTrack(ed.getTrackIndex()));
		assertSame(t.getProject(), a.project.getTrack(ed.getTrackIndex()));
		assertTrue(t.getY() > ed.getTrack(0).getY());
		menu(m.getMoveTrackUpItem());
		assertSame(t, ed.getTrack(0));
	}

	// solo and mute combinations
	@Test
	public void soloRules() throws Exception
	{
		edt(() -> {
			ed.setTrackSolo(0, true);
			ed.setTrackSolo(1, true);
			audible("11000000");
			ed.setTrackSolo(0, false);
			audible("01000000");
			ed.setTrackVisible(1, false);
			audible("00000000");
			ed.setTrackSolo(1, false);
			audible("10111111");
		});
	}

	void audible(String s)
	{
		for (int t = 0; t < 8; t++)
			assertEquals(s.charAt(t) == '1', ed.getTrack(t).isAudible());
	}

	// job 22: Snap Options sets the snap flags and the current track's flags; Light Look the colours
	@Test
	public void preferences() throws Exception
	{
		answer("Snap to (playhead|wave edges)|Loop|OK");
		menu(a.menu.getSnapOptionsItem());
		SnapFlags f = ed.getSnapper().flags;
		assertTrue(f.snapToPlayhead && !f.snapToEdges && !f.snapToSelection);
		assertTrue(ed.getTrack(0).isLoopEnabled() && !ed.getTrack(0).isGridVisible());
		menu(a.menu.getLightLookItem());
		assertNotEquals(Color.white, new HeaderLabel(null, "x").getForeground());
	}

	// job 23: Left/Right nudge the playhead, Shift+Right the selection end
	@Test
	public void nudgeKeys() throws Exception
	{
		JRootPane r = ed.getRootPane();
		for (int k : new int[]{KeyEvent.VK_RIGHT, KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, -KeyEvent.VK_RIGHT})
			edt(() -> r.dispatchEvent(new KeyEvent(r, KeyEvent.KEY_PRESSED, 0, k < 0 ? InputEvent.SHIFT_DOWN_MASK : 0,
				Math.abs(k), KeyEvent.CHAR_UNDEFINED)));
		assertEquals(0.02, ed.getPlayhead().getTime(), 1e-9);
		assertEquals(1, ed.getSelectionStart());
		assertEquals(2, ed.getSelectionEnd());
		assertTrue(a.menu.getZoomIntoSelectionItem().isEnabled());
	}

	// the selection repaint cases, around a wave at 250..300 that is never painted over
	@Test
	public void selectionRepaintCases() throws Exception
	{
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(400, 10, 1);
		WaveEditor t = new WaveEditor(ed, ed, new Project())
		{
			public Graphics getGraphics()
			{
				return img.getGraphics();
			}
		};
		t.setBounds(0, 0, 400, 10);
		JComponent w = new ResultListener((byte) 0);
		w.setBounds(250, 0, 50, 10);
		t.waves.add(w);
		// start, end, x2, the range painted selected, the range painted unselected
		int[][] cases = {{100, 150, 200, 150, 200, 0, 0}, {100, 50, 200, 100, 200, 50, 100}, {100, 50, 80, 0, 0, 50, 80},
			{100, 200, 150, 0, 0, 150, 200}, {100, 200, 50, 50, 100, 100, 200}, {100, 50, 20, 20, 50, 0, 0},
			{100, 100, 390, 100, 390, 0, 0}};
		for (int[] c : cases)
		{
			Graphics g = img.getGraphics();
			g.setColor(Color.red);
			g.fillRect(0, 0, 400, 10);
			t.repaintSelectionRange(c[0], c[1], c[2]);
			for (int x = 0; x < 400; x += 5)
				assertEquals(x >= 250 && x < 300 ? 0xff0000 : x >= c[3] && x < c[4] ? 0x19192d : x >= c[5] && x < c[6] ? 0 : 0xff0000,
					img.getRGB(x, 5) & 0xffffff);
		}
	}

	// snapping: the nearest point within the snap size; a selection point offers both ends
	@Test
	public void snapRules()
	{
		SnapMapper m = new SnapMapper(10);
		EnvelopePoint.scale = 100;
		for (double d : new double[]{1.0, 1.15, 3})
		{
			EnvelopePoint p = new EnvelopePoint();
			p.setTime(d);
			p.setSnapped(d == 3);
			p.setValue(4);
			m.add(p);
		}
		double[][] cases = {{106, 1.0}, {109, 1.15}, {126, -1}, {290, 3}, {395, 4}, {350, -1}};
		for (double[] c : cases)
			assertEquals(c[1], m.snapTime((int) c[0]), 1e-9);
		m.clear();
		assertEquals(-1, m.snapTime(100), 1e-9);
	}
}

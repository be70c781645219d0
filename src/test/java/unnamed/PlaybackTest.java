/*
 * Drives the transport menu items from JUnit and checks the project lock, the playhead and which
 * items are enabled: play, pause, stop, rewind, fast forward, record, loop, play screen and mix to
 * file. Each test gets a fresh application from AppFrame.start and disposes its windows
 * afterwards. ui runs every Swing step on the event thread. wav and put build constant-level mono
 * waves in a temporary folder and place them on tracks. mix decodes one stereo frame from
 * SessionPlayer.mix, so levels can be traced: 0.5 of full scale is 16383, 0.25 is 8191 and 0.75 is
 * 24575. Tests that play poll the lock, which stays on until playback ends.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Jobs 13-16 through the start's classes, then the rules of the mix.
public class PlaybackTest
{
	/**
	 * Holds every generated wave, recording and mix file; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Set in start before each test; m is the menu bar of a.
	 */
	MenuActions a;
	MainMenuBar m;

	interface Ui
	{
		void run() throws Exception;
	}

	/**
	 * invokeAndWait blocks the test until r has finished on the event thread. A checked exception
	 * is wrapped because Runnable cannot throw it, and it then reaches the test through
	 * invokeAndWait.
	 */
	void ui(Ui r) throws Exception
	{
		SwingUtilities.invokeAndWait(() ->
		{
			try
			{
				r.run();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
	}

	@Before
	public void start() throws Exception
	{
		ui(() -> a = AppFrame.start());
		m = a.menu;
	}

	@After
	public void end() throws Exception
	{
		// Stops the transport before disposing the editor and the main frame, so the next test's
		// start does not meet a running session.
		ui(() ->
		{
			a.stop();
			a.editor.dispose();
			AppFrame.mainFrame.dispose();
		});
	}

	// a mono 16-bit wave holding one value
	File wav(double v, double seconds) throws Exception
	{
		File f = dir.newFile();
		// The number of frames at 44100 Hz. For v = 0.5, v * 32767 truncates to 16383 (0x3FFF),
		// which is written low byte 0xFF, then high byte 0x3F.
		int n = (int) (seconds * 44100);
		byte[] d = new byte[n * 2];
		for (int i = 0; i < n; i++)
		{
			d[2 * i] = (byte) (int) (v * 32767);
			d[2 * i + 1] = (byte) ((int) (v * 32767) >> 8);
		}
		try (RandomAccessFile r = new RandomAccessFile(f, "rw"))
		{
			// The header declares 44100 Hz, 16-bit, mono, signed and little-endian, with d.length
			// data bytes, and the samples follow it directly.
			SessionPlayer.writeHeader(r, new AudioFormat(44100, 16, 1, true, false), d.length);
			r.write(d);
		}
		return f;
	}

	ResultListener put(int track, double v, double start, double seconds) throws Exception
	{
		ResultListener w = new ResultListener((byte) 0);
		assertTrue(w.open(wav(v, seconds), -1, -1));
		// Adds the wave to the track and also registers its data with the track's project, then
		// relays out the editor, all on the event thread.
		ui(() ->
		{
			w.setStart(start);
			a.editor.getTrack(track).addWave(w);
			a.editor.getTrack(track).getProject().addWaveData(w.getWaveData());
			a.editor.updateLayout();
		});
		return w;
	}

	// the left and right sample of the mix at time t
	int[] mix(double t) throws Exception
	{
		SampleBuffer b = SessionPlayer.buffer();
		// Mixes exactly one frame at round(t * 44100); for t = 0.75 that is frame 33075. The test
		// fails if mix returns false.
		assertTrue(SessionPlayer.mix(SessionPlayer.allWaves(a.editor), b, Math.round(t * 44100), 1));
		// Bytes 0–1 hold left and bytes 2–3 hold right, each little-endian; the short cast
		// restores the sign.
		return new int[] {(short) ((b.data[0] & 0xff) | b.data[1] << 8), (short) ((b.data[2] & 0xff) | b.data[3] << 8)};
	}

	double playhead() throws Exception
	{
		// A one-element array lets the lambda on the event thread hand the time back.
		double[] p = new double[1];
		ui(() -> p[0] = a.editor.getPlayhead().getTime());
		return p[0];
	}

	void click(javax.swing.JMenuItem i) throws Exception
	{
		ui(() -> i.doClick());
	}

	void waitUnlocked() throws Exception
	{
		// Waits up to about 10 s for playback to release the lock. The empty ui call then lets
		// queued menu updates run before the check.
		for (int i = 0; i < 100 && a.project.isLocked(); i++)
			Thread.sleep(100);
		ui(() -> {});
		assertFalse(a.project.isLocked());
	}

	@Test
	public void playRunsToTheEndAndPauseGoesOn() throws Exception
	{
		put(0, 0.5, 0, 2);
		click(m.getPlayItem());
		assertTrue(a.project.isLocked() && m.getStopItem().isEnabled() && !m.getPlayItem().isEnabled());
		// Waits up to 5 s for the playhead to move, then another 200 ms so that pause lands
		// mid-play.
		for (int i = 0; i < 50 && playhead() == 0; i++)
			Thread.sleep(100);
		Thread.sleep(200);
		click(m.getPauseItem());
		double p = playhead();
		// Pausing keeps the project locked but enables play and disables pause and loop.
		assertTrue(p > 0 && p < 2 && a.project.isLocked());
		assertTrue(m.getPlayItem().isEnabled() && !m.getPauseItem().isEnabled() && !m.getPlayLoopItem().isEnabled());
		click(m.getPlayItem());
		assertTrue(m.getPauseItem().isEnabled() && !m.getPlayItem().isEnabled());
		Thread.sleep(200);
		assertTrue(playhead() >= p);
		waitUnlocked();
		// Playback stops exactly at the end of the last wave, 2 s.
		assertEquals(2, playhead(), 1e-9);
		assertTrue(m.getPlayItem().isEnabled() && !m.getStopItem().isEnabled());
	}

	@Test
	public void rewindAndFastForward() throws Exception
	{
		// The wave spans 0.5 to 2.0 s, so fast forward lands on 2.0, its end.
		put(0, 0.5, 0.5, 1.5);
		click(m.getFastForwardItem());
		assertEquals(2.0, playhead(), 1e-9);
		click(m.getRewindItem());
		assertEquals(0.0, playhead(), 1e-9);
		// while playing, playing follows the playhead to the end
		click(m.getPlayItem());
		Thread.sleep(300);
		click(m.getFastForwardItem());
		Thread.sleep(1000);
		waitUnlocked();
		assertEquals(2.0, playhead(), 1e-9);
	}

	@Test
	public void recordOnTheArmedTrackUntilStop() throws Exception
	{
		put(0, 0.5, 0, 3);
		// a folder that cannot be written: the message, and nothing more
		a.settings.directory = new File(dir.getRoot(), "missing").getPath();
		// A click blocks the test in invokeAndWait while record shows its modal message. This
		// timer runs inside that dialog's event loop and closes any showing dialog.
		javax.swing.Timer close = new javax.swing.Timer(100, e ->
		{
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					w.dispose();
		});
		close.start();
		click(m.getRecordItem());
		close.stop();
		// The failed record leaves the project unlocked.
		assertFalse(a.project.isLocked());
		a.settings.directory = dir.getRoot().getPath();
		ui(() ->
		{
			a.editor.setTrackRecord(2, true);
			a.editor.scrollToTime(500);
		});
		click(m.getRecordItem());
		// playing while recording does nothing
		ui(() -> a.play(false, false));
		assertTrue(a.project.isLocked() && !m.getRewindItem().isEnabled() && m.getPauseItem().isEnabled());
		Thread.sleep(1000);
		click(m.getStopItem());
		assertFalse(a.project.isLocked());
		WaveEditor t = a.editor.getTrack(2);
		assertEquals(1, t.getWaveCount());
		ResultListener w = t.getWave(0);
		assertEquals(0.5, w.getStart(), 1e-9);
		// About the 1 s slept between record and stop, within 0.3 s.
		assertEquals(1.0, w.getLength(), 0.3);
		// a 16-bit stereo 44100 Hz wave whose sizes match the file, holding the input's 440 Hz
		try (RandomAccessFile f = new RandomAccessFile(w.getWaveData().getPath(), "r"))
		{
			byte[] h = new byte[44];
			f.readFully(h);
			// Chunk ids sit at offsets 0 (RIFF), 8–15 (WAVE and fmt) and 36 (data).
			assertEquals("RIFFWAVEfmt data", new String(h, 0, 4) + new String(h, 8, 8) + new String(h, 36, 4));
			java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(h).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			// The RIFF size is the file length minus 8 and the data size is the file length minus
			// 44. Channels are read at offset 22, rate at 24 and bits at 34.
			assertEquals(f.length() - 8, b.getInt(4));
			assertEquals(2, b.getShort(22));
			assertEquals(44100, b.getInt(24));
			assertEquals(16, b.getShort(34));
			assertEquals(f.length() - 44, b.getInt(40));
			int crossings = 0, last = 0;
			// Each 4-byte frame is read as a left sample, with the right one skipped. readShort is
			// big-endian, hence reverseBytes. Each rise from negative to non-negative counts one
			// cycle.
			for (long i = 0; i < (f.length() - 44) / 4; i++)
			{
				int s = Short.reverseBytes(f.readShort());
				f.readShort();
				crossings += last < 0 && s >= 0 ? 1 : 0;
				last = s;
			}
			assertEquals(440, crossings / w.getLength(), 20);
		}
	}

	@Test
	public void mixToFileAsPlayingHearsIt() throws Exception
	{
		// 0.5 from 1 to 2 s, and 0.25 from 1.5 to 2.5 s, so the mix spans 1.5 s, or 44 + 264600
		// bytes.
		put(0, 0.5, 1, 1);
		put(1, 0.25, 1.5, 1);
		File out = new File(dir.getRoot(), "mix.wav");
		// Runs off the event thread because the click holds that thread in the modal chooser. It
		// polls up to 10 s for a dialog holding a JFileChooser, then names the file "mix" and
		// approves it on the event thread; the test then reads mix.wav.
		Thread chooser = new Thread(() ->
		{
			for (int i = 0; i < 100; i++)
			{
				for (Window w : Window.getWindows())
					if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
					{
						JFileChooser c = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
						SwingUtilities.invokeLater(() ->
						{
							c.setSelectedFile(new File(dir.getRoot(), "mix"));
							c.approveSelection();
						});
						return;
					}
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
				}
			}
		});
		chooser.start();
		click(m.getMixToFileItem());
		// from the first wave's start to the last one's end
		assertEquals(44 + 1.5 * 44100 * 4, out.length(), 0);
		try (RandomAccessFile f = new RandomAccessFile(out, "r"))
		{
			// 44100 * 4 * 3 / 4 = 132300 bytes is 0.75 s into the mix, or 1.75 s, where both waves
			// sound: 16383 + 8191 = 24574.
			f.seek(44 + 44100 * 4 * 3 / 4);
			assertEquals(24575, Short.reverseBytes(f.readShort()), 2);
		}
	}

	@Test
	public void mixClampsOverlaps() throws Exception
	{
		put(0, 0.5, 0, 1);
		put(1, 0.75, 0.5, 1);
		// At 0.75 s both waves overlap: 16383 + 24575 = 40958, which is clamped to 32767.
		assertEquals(32767, mix(0.75)[1]);
	}

	@Test
	public void gainsOfVolumeFadesAndEnvelopes() throws Exception
	{
		ResultListener w = put(0, 0.5, 1, 4);
		w.getWaveData().setVolume(0.5f);
		// Wave from 1 to 5 s at half volume: 16383 * 0.5 ≈ 8191.
		assertEquals(8191, mix(2)[0], 2);
		w.getWaveData().setFadeIn(1);
		w.getWaveData().setFadeOut(2);
		// 0.5 s into the 1 s fade-in gives half of 8191, ≈ 4096. At 4.5 s, 0.5 s before the end
		// inside the 2 s fade-out, a quarter remains: ≈ 2048.
		assertEquals(4096, mix(1.5)[0], 2);
		assertEquals(2048, mix(4.5)[1], 2);
		w.getWaveData().setVolume(1);
		// Envelope 1 is the volume and envelope 2 the pan; each is replaced by one straight
		// segment.
		EnvelopeData vol = a.editor.getTrack(0).getEnvelope1().getPoints(), pan = a.editor.getTrack(0).getEnvelope2().getPoints();
		vol.clear();
		vol.add(segment(0, 5, -1, 0));
		pan.clear();
		pan.add(segment(0, 5, 0.5, 0.5));
		// gain 1 + (-0.6); pan right by half
		int[] s = mix(2);
		// The volume line at t = 2 is -1 + 2/5 = -0.6, so right is 16383 * 0.4 ≈ 6553 and left is
		// half of that.
		assertEquals(6553, s[1], 2);
		assertEquals(3276, s[0], 2);
		// pan -1 is left only
		pan.set(0, segment(0, 5, -1, -1));
		assertEquals(0, mix(2)[1]);
	}

	/**
	 * Builds one envelope segment from t0 to t1 whose level runs from l0 to l1.
	 */
	static AppFrame segment(double t0, double t1, double l0, double l1)
	{
		AppFrame s = new AppFrame();
		s.startTime = t0;
		s.endTime = t1;
		s.startLevel = l0;
		s.endLevel = l1;
		return s;
	}

	@Test
	public void muteAndSoloInTheMix() throws Exception
	{
		ResultListener w = put(0, 0.5, 0, 1);
		put(1, 0.25, 0, 1);
		// Track 0 at 0.5 plus track 1 at 0.25: 16383 + 8191 = 24574.
		assertEquals(24575, mix(0.5)[0], 2);
		w.setMuted(true);
		assertEquals(8191, mix(0.5)[0], 2);
		w.setMuted(false);
		ui(() -> a.editor.setTrackVisible(1, false));
		// The hidden track 1 drops out, leaving 16383 from track 0 alone.
		assertEquals(16383, mix(0.5)[0], 2);
		ui(() ->
		{
			a.editor.setTrackVisible(1, true);
			a.editor.setTrackSolo(1, true);
		});
		// Solo on track 1 leaves only its 8191.
		assertEquals(8191, mix(0.5)[0], 2);
	}

	@Test
	public void loopWrapsAndEachModeKeepsItsPlayItem() throws Exception
	{
		click(m.getPlayItem());
		// Play with no waves neither locks nor enables stop.
		assertFalse(a.project.isLocked() || m.getStopItem().isEnabled());
		put(0, 0.5, 0, 2);
		// Sets a short selection by nudging the cursor and selection end; looping then keeps the
		// playhead inside it.
		ui(() ->
		{
			a.editor.scrollToTime(200);
			a.editor.nudgeCursor(true);
			a.editor.nudgeCursor(false);
			for (int i = 0; i < 30; i++)
				a.editor.nudgeSelectionEnd(true);
		});
		click(m.getPlayLoopItem());
		Thread.sleep(1500);
		double p = playhead();
		// After 1.5 s of loop the playhead is still between 0.2 and 0.5 s, so it has wrapped.
		assertTrue(p >= 0.2 && p <= 0.5 && a.project.isLocked());
		// recording while playing does nothing
		ui(() -> a.record());
		click(m.getPauseItem());
		assertTrue(m.getPlayLoopItem().isEnabled() && !m.getPlayItem().isEnabled());
		click(m.getStopItem());
		assertFalse(a.project.isLocked());
		// The ignored record call added no wave.
		assertEquals(1, SessionPlayer.allWaves(a.editor).size());
		click(m.getPlayScreenItem());
		click(m.getPauseItem());
		// Play screen, when paused, re-enables its own item and not loop.
		assertTrue(m.getPlayScreenItem().isEnabled() && !m.getPlayLoopItem().isEnabled());
	}
}

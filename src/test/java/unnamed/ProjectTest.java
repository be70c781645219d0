/*
 * Tests that a project survives saving and reopening, how reading copes with a missing wave or a
 * file that is not a project, the recent-files list and the settings kept between runs, and the
 * prompt about unsaved changes. Each test starts the application with user.home pointed at a
 * temporary folder, so the settings file lands there, and tearDown puts user.home back. The
 * helpers build silent waves and answer the next modal dialog from a timer. They also fire menu
 * items through the shared listener on the event thread, and turn the session into text so that
 * states before and after can be compared as whole strings.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.*;
import java.util.Vector;

import javax.sound.sampled.*;
import javax.swing.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

// Job 21: projects and the settings kept between runs.
public class ProjectTest
{
	/**
	 * A fresh root for each test holds the waves, the projects and, through user.home, the
	 * settings file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The real user.home, kept so tearDown can restore it.
	 */
	private String home;
	private MenuActions a;

	@Before
	public void setUp() throws Exception
	{
		this.home = System.getProperty("user.home");
		// This must happen before start so the application reads and writes its settings under the
		// temporary root.
		System.setProperty("user.home", this.tmp.getRoot().getPath());
		// start builds Swing windows, so it runs on the event thread.
		SwingUtilities.invokeAndWait(() -> this.a = AppFrame.start());
	}

	@After
	public void tearDown() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			this.a.editor.releaseWaves();
			for (Window w : Window.getWindows())
				w.dispose();
		});
		// This is restored only after the windows are gone, so later tests see the real home.
		System.setProperty("user.home", this.home);
	}

	// a one second 16-bit mono wave
	private File wave(String name) throws Exception
	{
		File f = this.tmp.newFile(name);
		// 8000 Hz, 16-bit, one channel, signed and little-endian: 16000 zero bytes are 8000
		// two-byte frames, which is one second of silence.
		AudioFormat fm = new AudioFormat(8000, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), fm, 8000),
			AudioFileFormat.Type.WAVE, f);
		return f;
	}

	// answers the next chooser with f, or the next question with the option answer
	private static void answer(Object answer)
	{
		// The dialog is modal and only appears once the action is blocked inside it, so a timer
		// polls every 200 ms to find it. Without this, invokeAndWait in run would never return.
		Timer t = new Timer(200, null);
		t.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, answer) != null)
				{
					// The timer stops before it answers, so one armed answer serves exactly one
					// dialog.
					t.stop();
					Component c = find(w, answer);
					if (c instanceof JFileChooser)
					{
						((JFileChooser) c).setSelectedFile((File) answer);
						((JFileChooser) c).approveSelection();
					}
					else
						((JOptionPane) c).setValue(answer);
				}
		});
		t.start();
	}

	private static Component find(Container c, Object answer)
	{
		// The kind of answer picks the kind of component: a File matches a file chooser and an
		// Integer matches an option pane, while any other pairing matches nothing.
		if (c instanceof JFileChooser && answer instanceof File || c instanceof JOptionPane && answer instanceof Integer)
			return c;
		// A depth-first search returns the first match, and a matching child is searched twice.
		for (Component k : c.getComponents())
			if (k instanceof Container && find((Container) k, answer) != null)
				return find((Container) k, answer);
		return null;
	}

	private void run(Object item) throws Exception
	{
		// The item is the event source, and invokeAndWait returns only once the action and any
		// modal dialog it opened have finished.
		SwingUtilities.invokeAndWait(() -> this.a.actionPerformed(new ActionEvent(item, 0, "")));
	}

	// Track>Insert Wave From File on track t at time s
	private ResultListener insert(int t, double s, File f) throws Exception
	{
		// The inserted wave goes on the selected track at the playhead, so both are set first.
		SwingUtilities.invokeAndWait(() -> {
			AppFrame.trackSelector.selectTrack(t);
			this.a.editor.getPlayhead().setTime(s);
		});
		// The answer is armed before run, because run blocks until the chooser closes.
		answer(f);
		run(this.a.menu.getInsertWaveItem());
		// The last wave on the track is taken to be the one just inserted.
		return this.a.editor.getTrack(t).getWave(this.a.editor.getTrack(t).getWaveCount() - 1);
	}

	// what a project keeps of track t, as text
	private String describe(int t)
	{
		WaveEditor e = this.a.editor.getTrack(t);
		// The envelope and grid flags are joined with no space between them, for example "1
		// falsetrue:" for a hidden envelope and a shown grid.
		String s = t + " " + e.isEnvelope1Visible() + e.getProject().gridVisible + ":";
		for (int i = 0; i < e.getWaveCount(); i++)
		{
			ResultListener r = e.getWave(i);
			AudioSource d = r.getWaveData();
			// Times are rounded to three decimals and volume and fade to two, so small floating
			// drift after a reload does not break the string comparison.
			s += String.format("%s %.3f %.3f %.3f %.2f %b %.2f %s;", d.getPath(), r.getStart(), r.getCropStart(),
				r.getLength(), d.getVolume(), d.isMuted(), d.getFadeIn(), r.getTitle());
		}
		// the points of track 0; the others are flat, fitted to the waves when read
		for (Object o : t == 0 ? e.getProject().envelope1 : new Vector())
		{
			AppFrame f = (AppFrame) o;
			s += f.startTime + "," + f.endTime + "," + f.startLevel + "," + f.endLevel + ";";
		}
		return s;
	}

	// everything a project keeps
	private String describe()
	{
		// The first line holds tempo, bars, edit mode and playhead, and then one line per track
		// follows. After split("\n"), index 0 is the header and index t+1 is track t.
		TempoMap m = this.a.editor.getSelectionBar().getTempoMap();
		String s = m.beatsPerMinute + "/" + m.beatsPerBar + " "
			+ this.a.editor.getEditModes().getMode() + " " + this.a.editor.getPlayhead().getTime();
		for (int t = 0; t < TrackConfig.trackCount; t++)
			s += "\n" + describe(t);
		return s;
	}

	private int waveCount()
	{
		int n = 0;
		for (int t = 0; t < TrackConfig.trackCount; t++)
			n += this.a.editor.getTrack(t).getWaveCount();
		return n;
	}

	// a session of three waves on two tracks, a cropped and a moved one, a volume envelope and 90 bpm
	private void session() throws Exception
	{
		// Waves a at 0 s and b at 2 s go on track 0, and c at 1 s on track 1.
		insert(0, 0.0, wave("a.wav"));
		ResultListener moved = insert(0, 2.0, wave("b.wav"));
		ResultListener cropped = insert(1, 1.0, wave("c.wav"));
		SwingUtilities.invokeAndWait(() -> {
			moved.setStart(3.5);
			// c gets a crop start of 1.25, a length of 0.5, half volume, mute and a 0.25 fade, so
			// every field describe records differs from its default.
			cropped.setCropStart(1.25, false);
			cropped.getWaveData().setLength(0.5);
			cropped.getWaveData().setVolume(0.5f);
			cropped.setMuted(true);
			cropped.getWaveData().setFadeIn(0.25);
			EnvelopeData d = this.a.project.getTrack(0).envelope1;
			// Two segments replace the envelope: 0 to 2 s falling from 0 to -0.5, then 2 to 4.5 s
			// rising from -0.5 to 0.25, meeting at -0.5 at 2 s.
			d.clear();
			double[][] p = {{0, 2, 0, -0.5}, {2, 4.5, -0.5, 0.25}};
			for (double[] q : p)
			{
				AppFrame f = new AppFrame();
				f.startTime = q[0];
				f.endTime = q[1];
				f.startLevel = q[2];
				f.endLevel = q[3];
				d.add(f);
			}
			this.a.editor.getTrack(0).toggleEnvelope1();
			this.a.editor.getTrack(1).setGridVisible(true);
			this.a.editor.getSelectionBar().getTempoMap().beatsPerMinute = 90;
			this.a.editor.getSelectionBar().getTempoMap().beatsPerBar = 3;
			this.a.editor.setMoveMode();
			this.a.editor.getPlayhead().setTime(1.5);
		});
	}

	private File save(String name) throws Exception
	{
		// No answer is armed, so Save must write to projectFile without asking for a file, or the
		// test would hang.
		File f = new File(this.tmp.getRoot(), name);
		this.a.projectFile = f;
		run(this.a.menu.getSaveItem());
		return f;
	}

	@Test
	public void projectRoundTrip() throws Exception
	{
		session();
		String before = describe();
		File f = save("p.prj");
		assertTrue(AppFrame.saved);
		run(this.a.menu.getNewItem());
		assertEquals(0, waveCount());
		// Recent items read "1 path", so substring(2) drops the position and its space.
		assertEquals(f.getPath(), this.a.menu.getRecentItem(0).getText().substring(2));
		run(this.a.menu.getRecentItem(0));
		// Reopening from the recent list must bring back every value describe records.
		assertEquals(before, describe());
		assertEquals(3, waveCount());
		assertTrue(AppFrame.saved);
	}

	@Test
	public void missingWaveAndBadFiles() throws Exception
	{
		session();
		File f = save("p.prj");
		String[] kept = describe().split("\n");
		// Only c.wav, the single wave on track 1, is removed before reading.
		new File(this.tmp.getRoot(), "c.wav").delete();
		// A null result means the read went ahead even though the wave was missing.
		SwingUtilities.invokeAndWait(() -> assertNull(this.a.readProject(f)));
		// the other waves, the envelope, tempo, mode and playhead follow the dropped wave's part
		String[] now = describe().split("\n");
		// The header and track 0 are unchanged.
		assertEquals(kept[0] + kept[1], now[0] + now[1]);
		// Track 1 keeps its flags, with the envelope hidden and the grid shown, but has no waves
		// left.
		assertEquals("1 falsetrue:", now[2]);
		assertEquals(2, waveCount());

		File text = this.tmp.newFile("notes.txt");
		new FileWriter(text).append("not a project").close();
		// A file that is not a project gives a message naming it and leaves the two loaded waves
		// in place.
		SwingUtilities.invokeAndWait(() -> assertEquals(text.getPath() + " is not a project file.",
			this.a.readProject(text)));
		assertEquals(2, waveCount());

		// a project cut short leaves an empty session
		byte[] all = java.nio.file.Files.readAllBytes(f.toPath());
		// Dropping the last three bytes truncates the saved project.
		java.nio.file.Files.write(f.toPath(), java.util.Arrays.copyOf(all, all.length - 3));
		// A non-null result is an error message, and the session is left empty.
		SwingUtilities.invokeAndWait(() -> assertNotNull(this.a.readProject(f)));
		assertEquals(0, waveCount());
	}

	@Test
	public void recentList() throws Exception
	{
		// Each save puts its file at the top of the list, leaving 3, 2, 1.
		File p1 = save("1.prj"), p2 = save("2.prj"), p3 = save("3.prj");
		// Opening the third entry, 1.prj, moves it to the top, giving 1, 3, 2, and the position
		// numbers in the texts follow the new order.
		run(this.a.menu.getRecentItem(2));
		assertEquals("1 " + p1.getPath(), this.a.menu.getRecentItem(0).getText());
		assertEquals("2 " + p3.getPath(), this.a.menu.getRecentItem(1).getText());
		assertEquals("3 " + p2.getPath(), this.a.menu.getRecentItem(2).getText());
		// The three saves give exactly three entries.
		assertNull(this.a.menu.getRecentItem(3));
		// kept between runs
		assertEquals(this.a.settings.recentFiles, AudioSettings.load().recentFiles);
		// an unreadable settings file gives the defaults
		new FileWriter(AudioSettings.getFile()).append("snapSize=wide").close();
		// A settings file that cannot be read gives the defaults.
		AudioSettings d = AudioSettings.load();
		assertEquals(new Vector(), d.recentFiles);
		// The default last directory is user.home, which setUp pointed at the temporary root.
		assertEquals(this.tmp.getRoot().getPath(), d.lastDirectory);
	}

	@Test
	public void unsavedChangesPrompt() throws Exception
	{
		session();
		// Clearing the flag makes New and Open ask about unsaved changes.
		AppFrame.saved = false;
		answer(JOptionPane.NO_OPTION);
		run(this.a.menu.getNewItem());
		// Answering No to New leaves all three waves in place.
		assertEquals(3, waveCount());
		answer(JOptionPane.CLOSED_OPTION);
		run(this.a.menu.getOpenItem());
		// Closing the question on Open changes nothing and keeps the session marked unsaved.
		assertEquals(3, waveCount());
		assertFalse(AppFrame.saved);
		answer(JOptionPane.YES_OPTION);
		run(this.a.menu.getNewItem());
		// Yes lets New clear the session and leaves it marked saved.
		assertEquals(0, waveCount());
		assertTrue(AppFrame.saved);
	}
}

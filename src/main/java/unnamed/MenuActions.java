package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

// Serves both listener slots of the menu bar and the tool bar, and keeps the menus in step with
// the mouse on the tracks.
public class MenuActions extends MouseAdapter implements ActionListener
{
	MainMenuBar menu;
	WaveEditor2 editor;
	ProjectData project;
	SamplePlayerPanel player;
	AudioSettings settings;
	// the edit-mode buttons of the tool bar
	JToggleButton[] modeButtons;

	public MenuActions(MainMenuBar menu, WaveEditor2 editor, ProjectData project, SamplePlayerPanel player,
		AudioSettings settings)
	{
		this.menu = menu;
		this.editor = editor;
		this.project = project;
		this.player = player;
		this.settings = settings;
		this.listenToEditor();
	}

	public void actionPerformed(ActionEvent e)
	{
		Object s = e.getSource();
		MainMenuBar m = this.menu;
		int ti = this.editor.getTrackIndex();
		WaveEditor track = this.editor.getTrack(ti);

		// edit modes from the tool bar
		if ("Normal".equals(e.getActionCommand()))
			this.editor.setNormalMode();
		else if ("Select".equals(e.getActionCommand()))
			this.editor.setSelectMode();
		else if ("Move".equals(e.getActionCommand()))
			this.editor.setMoveMode();
		else if ("Envelope".equals(e.getActionCommand()))
			this.editor.setEnvelopeMode();
		// File
		else if (s == m.getNewItem())
			this.newProject();
		else if (s == m.getOpenItem())
			this.openProject(null);
		else if (s == m.getSaveItem())
			this.saveProject(false);
		else if (s == m.getSaveAsItem())
			this.saveProject(true);
		else if (s == m.getExitItem())
			this.exit();
		// View
		else if (s == m.getSingleWaveViewItem())
			PathUtil.loader.show();
		else if (s == m.getLoopBuildingViewItem())
		{
			this.editor.setVisible(true);
			this.editor.toFront();
		}
		else if (s == m.getZoomInHorizItem())
			this.zoomHorizontally(true, 0);
		else if (s == m.getZoomOutHorizItem())
			this.zoomHorizontally(false, 0);
		else if (s == m.getZoomInVertItem())
			this.zoomVertically(true);
		else if (s == m.getZoomOutVertItem())
			this.zoomVertically(false);
		else if (s == m.getZoomOutFullyItem())
			this.zoomOutFully();
		else if (s == m.getZoomToLeftEndItem())
			this.zoomHorizontally(true, 1);
		else if (s == m.getZoomIntoSelectionItem())
			this.zoomHorizontally(true, 2);
		else if (s == m.getZoomToRightEndItem())
			this.zoomHorizontally(true, 3);
		else if (s == m.getMarkersViewItem())
		{
			this.editor.getMarkerBar().setVisible(!this.editor.getMarkerBar().isVisible());
			this.editor.validate();
		}
		// Session
		else if (s == m.getUndoItem())
		{
			AppFrame.undoManager.undo();
			this.modified(true);
			this.mouseReleased(null);
		}
		else if (s == m.getCutItem())
		{
			// each track pushes its own step: one Undo takes back the whole cut
			int n = AppFrame.undoManager.size();
			this.modified(this.editor.cutSelection(this, this.project));
			AppFrame.undoManager.join(n);
			this.mouseReleased(null);
		}
		else if (s == m.getDestroyItem())
			this.modified(this.editor.deleteSelectedWaves(this.project));
		else if (s == m.getPlayItem())
			this.play(false, false);
		else if (s == m.getPlayScreenItem())
			this.play(false, true);
		else if (s == m.getPlayLoopItem())
			this.play(true, false);
		else if (s == m.getPauseItem())
			this.pause();
		else if (s == m.getStopItem())
			this.stop();
		else if (s == m.getRewindItem())
			this.editor.resetCursor();
		else if (s == m.getFastForwardItem())
			this.editor.moveCursorToEnd(false);
		else if (s == m.getRecordItem())
			this.record();
		else if (s == m.getMixToFileItem())
			this.mixToFile();
		else if (s == m.getTempoItem())
			this.editor.showTempoDialog();
		// Track
		else if (s == m.getVolumeItem())
			this.modified(this.editor.changeVolume(this.settings));
		else if (s == m.getMuteTrackItem())
			this.editor.setTrackVisible(ti, !m.getMuteTrackItem().getState());
		else if (s == m.getSoloTrackItem())
			this.editor.setTrackSolo(ti, m.getSoloTrackItem().getState());
		else if (s == m.getRecordTrackItem())
			this.editor.setTrackRecord(ti, m.getRecordTrackItem().getState());
		else if (s == m.getShowVolumeEnvelopesItem())
			track.toggleEnvelope1();
		else if (s == m.getShowPanEnvelopesItem())
			track.toggleEnvelope2();
		else if (s == m.getMoveTrackUpItem())
			this.editor.moveTrackUp(ti, this.project);
		else if (s == m.getMoveTrackDownItem())
			this.editor.moveTrackDown(ti, this.project);
		else if (s == m.getInsertWaveItem())
			this.modified(this.editor.insertWave(this, this.settings, -1.0f, -1) != null);
		else if (s == m.getDeleteEnvelopePointsItem())
			this.modified(this.editor.deleteEnvelopePoints());
		// Wave
		else if (s == m.getWaveAudioFormatItem())
			this.editor.convertSelectedWave(this.project);
		else if (s == m.getFrequencyContentItem())
			this.editor.showFrequencyContent();
		else if (s == m.getWavePropertiesItem())
			this.modified(this.editor.showFadeDialog());
		else if (s == m.getMuteWaveItem())
		{
			this.modified(this.editor.toggleMute());
			this.mouseReleased(null);
		}
		else if (s == m.getLoopItem())
			this.loopWave();
		else if (s == m.getMakeUniqueItem())
			this.modified(this.editor.makeSelectedWaveUnique(this.settings) != null);
		else if (s == m.getViewSingleWaveItem())
			this.viewSingleWave();
		else if (s == m.getPitchShiftItem())
			this.editor.pitchShiftWave();
		else if (s == m.getStretchItem())
			this.editor.stretchWave();
		else if (s == m.getReverseItem())
			this.editor.reverseWave();
		else if (s == m.getSplitStereoItem())
			this.editor.splitStereoWave();
		// Effect
		else if (s == m.getProcessItem())
			this.editor.showNormalizeDialog(this.project);
		else if (s == m.getShowDryMixEnvelopesItem())
			track.toggleEnvelope3();
		else if (s == m.getShowWetMixEnvelopesItem())
			track.toggleEnvelope4();
		// Preferences
		else if (s == m.getDirectoriesItem())
			this.showDirectories();
		else if (s == m.getSnapOptionsItem())
			this.showSnapOptions();
		else if (s == m.getLightLookItem())
			this.setLightLook(m.getLightLookItem().getState());
		else
		{
			// the Recent entries
			for (int a = 0; m.getRecentItem(a) != null; a++)
				if (s == m.getRecentItem(a))
					this.openProject((String) this.settings.recentFiles.get(a));
		}
	}

	// a change marks the session unsaved
	private void modified(boolean changed)
	{
		if (changed)
			AppFrame.saved = false;
	}

	// keeps Play Loop, the selection zoom items, the selection bar and Wave>Mute in step with the tracks
	public void mouseReleased(MouseEvent e)
	{
		this.menu.setZoomItemsEnabled(this.editor.getSelectionStart() != this.editor.getSelectionEnd());
		this.editor.getSelectionBar().repaint();
		ResultListener r = this.editor.getSelectedWave();
		if (r != null)
			this.menu.getMuteWaveItem().setState(r.getWaveData().isMuted());
	}

	public void mouseClicked(MouseEvent e)
	{
		this.mouseReleased(e);
	}

	/*************** View ***************/
	// anchor: 0 playhead, 1 selection start, 2 its middle, 3 its end
	void zoomHorizontally(boolean in, int anchor)
	{
		if (in)
			Spacing.pixelsPerSecond *= 1.5;
		else
			Spacing.pixelsPerSecond /= 1.5;
		// the pane takes its new width before the editor centres the anchor
		this.editor.getTrackPane().invalidate();
		this.editor.validate();
		this.editor.zoom(anchor, in);
	}

	// the waves' drawing height in percent
	private int verticalScale = 100;

	void zoomVertically(boolean in)
	{
		this.verticalScale = in ? this.verticalScale * 3 / 2 : Math.max(1, this.verticalScale * 2 / 3);
		for (int a = 0; a < TrackConfig.trackCount; a++)
			this.editor.getTrack(a).setScale(this.verticalScale);
	}

	// zooms out until every wave fits the visible width
	void zoomOutFully()
	{
		while (this.editor.getMaxTrackEnd() * Spacing.pixelsPerSecond > this.editor.getTrackPane().getVisibleRect().width)
			this.zoomHorizontally(false, 0);
	}

	void viewSingleWave()
	{
		ResultListener r = this.editor.getSelectedWave();
		if (r == null)
			JOptionPane.showMessageDialog(this.editor, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
		else
			PathUtil.loader.open(new File(r.getWaveData().getPath()), null, 0.0f, 0.0f, null, null, false,
				r.getWaveName(), true, true);
	}

	/*************** Editing ***************/
	// asks how many copies follow the selected wave of each track
	void loopWave()
	{
		if (!this.editor.hasSelectedWave())
		{
			JOptionPane.showMessageDialog(this.editor, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		String n = JOptionPane.showInputDialog(this.editor, "How many times?", "1");
		if (n == null)
			return;
		int times = 0;
		try
		{
			times = Integer.parseInt(n.trim());
		}
		catch (NumberFormatException e)
		{
		}
		if (times < 1)
		{
			JOptionPane.showMessageDialog(this.editor, "Enter a whole number above 0.", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int steps = AppFrame.undoManager.size();
		this.editor.loopSelectedWaves(times);
		AppFrame.undoManager.join(steps);
		this.modified(true);
	}

	// the recording directory and the last-used directory
	void showDirectories()
	{
		JTextField[] fields = {new JTextField(this.settings.directory, 30),
			new JTextField(this.settings.lastDirectory, 30)};
		String[] names = {"Recording directory:", "Last-used directory:"};
		// labels, fields and buttons in three columns
		JPanel[] c = {new JPanel(new GridLayout(0, 1, 4, 4)), new JPanel(new GridLayout(0, 1, 4, 4)),
			new JPanel(new GridLayout(0, 1, 4, 4))};
		for (int a = 0; a < 2; a++)
		{
			final JTextField f = fields[a];
			JButton b = new JButton("Browse...");
			b.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					JFileChooser ch = new JFileChooser(f.getText());
					ch.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					if (ch.showOpenDialog(f) == JFileChooser.APPROVE_OPTION)
						f.setText(ch.getSelectedFile().getPath());
				}
			});
			c[0].add(new JLabel(names[a]));
			c[1].add(f);
			c[2].add(b);
		}
		JPanel p = new JPanel(new BorderLayout(4, 4));
		p.add(c[0], BorderLayout.WEST);
		p.add(c[1], BorderLayout.CENTER);
		p.add(c[2], BorderLayout.EAST);
		if (JOptionPane.showConfirmDialog(AppFrame.mainFrame, p, "Directories", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		this.settings.directory = fields[0].getText();
		this.settings.lastDirectory = fields[1].getText();
		this.settings.save();
	}

	// the snap flags, and the current track's grid, snap, snap to zero and loop
	void showSnapOptions()
	{
		SnapFlags f = this.editor.getSnapper().flags;
		WaveEditor t = this.editor.getTrack(this.editor.getTrackIndex());
		JCheckBox[] b = {new JCheckBox("Snap to wave edges", f.snapToEdges),
			new JCheckBox("Snap to selection", f.snapToSelection),
			new JCheckBox("Snap to playhead", f.snapToPlayhead),
			new JCheckBox("Show grid", t.isGridVisible()),
			new JCheckBox("Snap to grid", t.isSnapEnabled()),
			new JCheckBox("Snap to zero", t.getProject().snapToZero),
			new JCheckBox("Loop", t.isLoopEnabled())};
		JPanel p = new JPanel(new GridLayout(0, 1));
		for (int a = 0; a < b.length; a++)
		{
			if (a == 3)
				p.add(new JLabel("Track " + (this.editor.getTrackIndex() + 1) + ":"));
			p.add(b[a]);
		}
		if (JOptionPane.showConfirmDialog(this.editor, p, "Snap Options", JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		f.snapToEdges = b[0].isSelected();
		f.snapToSelection = b[1].isSelected();
		f.snapToPlayhead = b[2].isSelected();
		t.setGridVisible(b[3].isSelected());
		t.setSnapEnabled(b[4].isSelected());
		t.setSnapToZero(b[5].isSelected());
		t.setLoopEnabled(b[6].isSelected());
		t.repaint();
	}

	// text colours follow DisplaySettings.lightLook
	void setLightLook(boolean light)
	{
		DisplaySettings.lightLook = light;
		Window[] w = Window.getWindows();
		for (int a = 0; a < w.length; a++)
			w[a].repaint();
	}

	// Left/Right nudge the playhead, Shift+Left/Right the selection end, in the editor window; the
	// envelopes over the tracks report their mouse releases here too
	private void listenToEditor()
	{
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			WaveEditor t = this.editor.getTrack(a);
			Envelope[] e = {t.getEnvelope1(), t.getEnvelope2(), t.getEnvelope3(), t.getEnvelope4()};
			for (int b = 0; b < e.length; b++)
				e[b].addMouseListener(this);
		}
		String[] keys = {"LEFT", "RIGHT", "shift LEFT", "shift RIGHT"};
		for (int a = 0; a < keys.length; a++)
		{
			final int k = a;
			this.editor.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(keys[a]), keys[a]);
			this.editor.getRootPane().getActionMap().put(keys[a], new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (k < 2)
						MenuActions.this.editor.nudgeCursor(k == 1);
					else
						MenuActions.this.editor.nudgeSelectionEnd(k == 3);
					MenuActions.this.mouseReleased(null);
				}
			});
		}
	}

	/*************** Playback ***************/
	// the engine while playing or recording; paused keeps the menus in the playing state
	private SessionPlayer engine;
	private boolean paused;

	// plays from the playhead (from the range's start when the playhead is outside it): Play to
	// the end of the last wave, Play Screen to the end of the view, Play Loop the selected range
	void play(boolean loop, boolean screen)
	{
		Vector waves = SessionPlayer.allWaves(this.editor);
		if (this.engine != null || waves.size() == 0)
			return;
		SessionPlayer p = new SessionPlayer(this.editor, waves);
		double pps = Spacing.pixelsPerSecond;
		Rectangle r = this.editor.getTrackPane().getVisibleRect();
		int s = this.editor.getSelectionStart(), e = this.editor.getSelectionEnd();
		p.loop = loop;
		p.loopStart = loop ? Math.min(s, e) / pps : screen ? r.x / pps : 0;
		p.end = loop ? Math.max(s, e) / pps : screen ? (r.x + r.width) / pps : this.editor.getMaxTrackEnd();
		p.from = this.editor.getPlayhead().getTime();
		if (p.from < p.loopStart || p.from >= p.end)
			p.from = p.loopStart;
		if (p.from >= p.end)
			return;
		p.ended = new Runnable()
		{
			public void run()
			{
				if (MenuActions.this.engine == p)
					MenuActions.this.stop();
			}
		};
		if (this.paused)
		{
			this.menu.getPlayItem().setEnabled(false);
			this.menu.getPlayScreenItem().setEnabled(false);
			this.menu.getPlayLoopItem().setEnabled(false);
			this.menu.getPauseItem().setEnabled(true);
		}
		else
			this.menu.setPlaybackState(loop, screen);
		this.paused = false;
		this.project.locked = true;
		this.engine = p;
		p.start();
	}

	// stops playing and keeps the place; the mode's play item goes on from there (a recording
	// ends as with Stop)
	void pause()
	{
		if (this.engine == null || this.engine.recording)
		{
			this.stop();
			return;
		}
		this.engine.stop();
		this.engine = null;
		this.paused = true;
		this.menu.updatePlayControls();
	}

	// ends playing or recording; a recorded wave stays on its track
	void stop()
	{
		if (this.engine != null)
			this.engine.stop();
		if (this.engine != null && this.engine.recording)
			this.modified(true);
		this.editor.closeWaves();
		this.engine = null;
		this.paused = false;
		this.project.locked = false;
		this.menu.enableAllItems();
	}

	// records a new wave at the playhead on the armed track, or else on the current one
	void record()
	{
		if (this.engine != null || this.paused)
			return;
		int ti = this.editor.getTrackIndex();
		for (int a = TrackConfig.trackCount - 1; a >= 0; a--)
			if (this.editor.getTrack(a).isRecordEnabled())
				ti = a;
		String dir = this.settings.directory != null ? this.settings.directory : System.getProperty("user.home");
		ResultListener w = this.editor.startRecording(SessionPlayer.FORMAT, 0, ti, dir, "Recording");
		if (w == null)
			return;
		this.menu.lockForPlayback();
		this.project.locked = true;
		this.engine = new SessionPlayer(this.editor, null);
		this.engine.recording = true;
		this.engine.from = w.getStart();
		this.engine.start();
	}

	// mixes all waves, as playing does, from the first wave's start to the last one's end
	void mixToFile()
	{
		Vector waves = SessionPlayer.allWaves(this.editor);
		JFileChooser c = new JFileChooser(this.settings.lastDirectory);
		if (waves.size() == 0 || c.showSaveDialog(AppFrame.mainFrame) != JFileChooser.APPROVE_OPTION)
			return;
		RenderOptions ro = new RenderOptions();
		ro.path = c.getSelectedFile().getPath();
		if (!ro.path.toLowerCase().endsWith(".wav"))
			ro.path += ".wav";
		this.settings.setFile(new File(ro.path));
		double t = this.editor.getMinTrackStart();
		this.editor.exportWaves(waves, (int) Math.round(t * 1000), (int) Math.round((this.editor.getMaxTrackEnd() - t) * 1000),
			16, ro);
	}

	/*************** Projects ***************/
	// first item of every project file
	static final String projectMark = "Wave Editor project 1";
	// the project file in use; null until saved or opened
	File projectFile = null;

	void newProject()
	{
		if (this.mayDrop())
			this.clearSession();
	}

	// path null: asks for the file
	void openProject(String path)
	{
		if (!this.mayDrop())
			return;
		File f;
		if (path == null)
		{
			JFileChooser c = new JFileChooser(new File(this.settings.lastDirectory));
			if (c.showOpenDialog(AppFrame.mainFrame) != JFileChooser.APPROVE_OPTION)
				return;
			f = c.getSelectedFile();
		}
		else
			f = new File(path);
		String error = this.readProject(f);
		if (error != null)
		{
			JOptionPane.showMessageDialog(AppFrame.mainFrame, error, "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		this.remember(f);
	}

	// as, or no file yet: asks for the file
	void saveProject(boolean as)
	{
		File f = this.projectFile;
		if (as || f == null)
		{
			JFileChooser c = new JFileChooser(new File(this.settings.lastDirectory));
			if (c.showSaveDialog(AppFrame.mainFrame) != JFileChooser.APPROVE_OPTION)
				return;
			f = c.getSelectedFile();
		}
		if (!this.writeProject(f))
		{
			JOptionPane.showMessageDialog(AppFrame.mainFrame, "Cannot save the project to " + f.getPath() + ".",
				"Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		AppFrame.saved = true;
		this.remember(f);
	}

	void exit()
	{
		if (!this.mayDrop())
			return;
		if (this.project.isLocked())
			this.stop();
		this.editor.releaseWaves();
		this.settings.save();
		System.exit(0);
	}

	// true when nothing is unsaved or the user agrees to drop the changes
	boolean mayDrop()
	{
		return AppFrame.saved || JOptionPane.showConfirmDialog(AppFrame.mainFrame,
			"The session has unsaved changes. Drop them?", "Unsaved changes",
			JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	// an empty session, as at the start
	private void clearSession()
	{
		if (this.project.isLocked())
			this.stop();
		this.editor.releaseWaves();
		this.editor.reset();
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			this.editor.setTrackVisible(a, true);
			this.editor.setTrackSolo(a, false);
			this.editor.setTrackRecord(a, false);
		}
		this.project.clear();
		this.player.resetBeatsPerMinute();
		this.menu.resetTrackToggles();
		AppFrame.undoManager = new UndoHistory(this.menu.getUndoItem());
		AppFrame.saved = true;
		this.projectFile = null;
		this.showEditMode();
	}

	// the tool bar follows the editor's edit mode
	void showEditMode()
	{
		if (this.modeButtons != null)
			this.modeButtons[this.editor.getEditModes().getMode()].setSelected(true);
	}

	// the project goes first in Recent and becomes the file in use
	private void remember(File f)
	{
		this.projectFile = f;
		this.settings.addRecent(f.getAbsolutePath());
		this.settings.setFile(f);
		this.settings.save();
		this.menu.populateRecentMenu(this.settings, this);
	}

	// the tracks' data, the editor's state, the beats per minute; false on a write error
	boolean writeProject(File f)
	{
		// the session's tempo is the beats per minute the file keeps
		int bpm = (int) Math.round(this.editor.getSelectionBar().getTempoMap().beatsPerMinute);
		this.player.getBeatsSpinner().setValue(Integer.valueOf(Math.max(1, Math.min(200, bpm))));
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
			try
			{
				out.writeUTF(projectMark);
				if (!(this.project.save(out) && this.editor.writeState(out, f.getAbsoluteFile().getParentFile())
					&& this.player.saveBeatsPerMinute(out)))
					return false;
				// the time signature follows
				out.writeInt(this.editor.getSelectionBar().getTempoMap().beatsPerBar);
				return true;
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			return false;
		}
	}

	// replaces the session with the project in f; the error message, or null when read
	String readProject(File f)
	{
		FileInputStream file = null;
		ObjectInputStream in;
		try
		{
			file = new FileInputStream(f);
			in = new ObjectInputStream(new BufferedInputStream(file));
			if (!projectMark.equals(in.readUTF()))
				throw new IOException();
		}
		catch (FileNotFoundException e)
		{
			return "Cannot open " + f.getPath() + ".";
		}
		catch (IOException e)
		{
			try
			{
				file.close();
			}
			catch (IOException x)
			{
			}
			return f.getPath() + " is not a project file.";
		}
		this.clearSession();
		boolean read = this.project.load(in)
			&& this.editor.readState(in, this.settings, f.getAbsoluteFile().getParentFile(), this, -1.0f, -1)
			&& this.player.loadBeatsPerMinute(in);
		TempoMap tempo = this.editor.getSelectionBar().getTempoMap();
		try
		{
			if (read)
				tempo.beatsPerBar = in.readInt();
			in.close();
		}
		catch (IOException e)
		{
			read = false;
		}
		if (!read)
		{
			this.clearSession();
			return "The project " + f.getPath() + " cannot be read.";
		}
		tempo.beatsPerMinute = ((Integer) this.player.getBeatsSpinner().getValue()).intValue();
		// the waves follow their track's flags
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			WaveEditor t = this.editor.getTrack(a);
			Project p = this.project.getTrack(a);
			t.setGridVisible(p.gridVisible);
			t.setSnapEnabled(p.snapEnabled);
			t.setLoopEnabled(p.loopEnabled);
			t.setSnapToZero(p.snapToZero);
		}
		AppFrame.trackSelector.selectTrack(this.editor.getTrackIndex());
		this.mouseReleased(null);
		this.showEditMode();
		AppFrame.saved = true;
		return null;
	}
}

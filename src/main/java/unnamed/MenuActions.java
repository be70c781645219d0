package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

// Serves both listener slots of the menu bar and the tool bar, and keeps the menus in step with
// the mouse on the tracks.
public class MenuActions extends MouseAdapter implements ActionListener
{
	MainMenuBar menu;
	WaveEditor2 editor;
	ProjectData project;
	SamplePlayerPanel player;
	AudioSettings settings;

	public MenuActions(MainMenuBar menu, WaveEditor2 editor, ProjectData project, SamplePlayerPanel player,
		AudioSettings settings)
	{
		this.menu = menu;
		this.editor = editor;
		this.project = project;
		this.player = player;
		this.settings = settings;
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
			AppFrame.undoManager.undo();
		else if (s == m.getCutItem())
			this.modified(this.editor.copySelection(this, this.project));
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
			this.modified(this.editor.cutSelection());
		// Wave
		else if (s == m.getWaveAudioFormatItem())
			this.editor.convertSelectedWave(this.project);
		else if (s == m.getFrequencyContentItem())
			this.editor.showWaveInfo();
		else if (s == m.getWavePropertiesItem())
			this.modified(this.editor.showFilterDialog());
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
			this.editor.showEnvelopeDialog(this.project);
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
			AppFrame.enabled = false;
	}

	// keeps Play Loop, the selection zoom items and Wave>Mute in step with the tracks
	public void mouseReleased(MouseEvent e)
	{
		this.menu.setZoomItemsEnabled(this.editor.getSelectionStart() != this.editor.getSelectionEnd());
		ResultListener r = this.editor.getSelectedWave();
		if (r != null)
			this.menu.getMuteWaveItem().setState(r.getWaveData().isMuted());
	}

	public void mouseClicked(MouseEvent e)
	{
		this.mouseReleased(e);
	}

	/*************** View ***************/
	void zoomHorizontally(boolean in, int anchor)
	{
	}

	void zoomVertically(boolean in)
	{
	}

	void zoomOutFully()
	{
	}

	void viewSingleWave()
	{
	}

	/*************** Editing ***************/
	void loopWave()
	{
	}

	void showDirectories()
	{
	}

	void showSnapOptions()
	{
	}

	void setLightLook(boolean light)
	{
	}

	/*************** Playback ***************/
	void play(boolean loop, boolean screen)
	{
	}

	void pause()
	{
	}

	void stop()
	{
	}

	void record()
	{
	}

	void mixToFile()
	{
	}

	/*************** Projects ***************/
	void newProject()
	{
	}

	void openProject(String path)
	{
	}

	void saveProject(boolean as)
	{
	}

	void exit()
	{
		System.exit(0);
	}
}

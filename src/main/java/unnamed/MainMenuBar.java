/*
 * Builds the application's main Swing menu bar and switches its items on and off as the program
 * moves between editing and playback. The constructor creates eight menus, gives each item the
 * shared menu font and sets mnemonics everywhere except macOS. bindActionListeners then splits the
 * items between two caller-supplied listeners, and the getters expose each item to code that
 * matches event sources or changes check states. setPlaybackState and lockForPlayback disable
 * editing items and record the zoom and undo enabled states in snapshot fields; enableAllItems
 * restores from those snapshots, so a lock must be followed by enableAllItems before the next
 * lock. updatePlayControls reads the play-mode flags that those methods set.
 */
package unnamed;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Holds a field for every menu and item so that later state methods can reach them directly
 * instead of searching the menu tree. Every method here touches Swing components, so callers are
 * expected to run them on the event dispatch thread.
 */
public final class MainMenuBar extends JMenuBar
{
	private JMenu fileMenu;
	private JMenuItem newItem;
	private JMenuItem openItem;
	private JMenuItem saveItem;
	private JMenuItem saveAsItem;
	/**
	 * Starts with only the disabled "Empty" placeholder; populateRecentMenu replaces its contents
	 * once there is at least one recent file.
	 */
	private JMenu recentMenu;
	private JMenuItem emptyRecentItem;
	/**
	 * Raw Vector of the JMenuItem entries that populateRecentMenu added, in the order of
	 * audio_settings.recentFiles at that call. getRecentItem indexes it, and the lock and unlock
	 * methods loop over it. The placeholder is never in it.
	 */
	private Vector recentItems;
	private JMenuItem exitItem;

	private JMenu viewMenu;
	private JMenuItem singleWaveViewItem;
	private JMenuItem loopBuildingViewItem;
	private JMenuItem midiRollViewItem;
	private JMenuItem zoomInHorizItem;
	private JMenuItem zoomOutHorizItem;
	private JMenuItem zoomInVertItem;
	private JMenuItem zoomOutVertItem;
	private JMenuItem zoomOutFullyItem;
	private JMenuItem zoomToLeftEndItem;
	private JMenuItem zoomIntoSelectionItem;
	private JMenuItem zoomToRightEndItem;
	private JMenuItem markersViewItem;

	private JMenu sessionMenu;
	private JMenuItem undoItem;
	private JMenuItem cutItem;
	private JMenuItem destroyItem;
	private JMenuItem stopItem;
	private JMenuItem playItem;
	private JMenuItem pauseItem;
	private JMenuItem playScreenItem;
	private JMenuItem playLoopItem;
	private JMenuItem rewindItem;
	private JMenuItem fastForwardItem;
	private JMenuItem recordItem;
	private JMenuItem mixToFileItem;
	private JMenuItem audioFormatItem;
	private JMenuItem outputDeviceItem;
	private JMenu markersMenu;
	private JMenuItem markerPropertiesItem;
	private JMenuItem addMarkerItem;
	private JMenuItem removeMarkerItem;
	private JMenuItem tempoItem;

	private JMenu trackMenu;
	private JMenuItem volumeItem;
	private JMenuItem panItem;
	/**
	 * CheckMenuItem toggles; the track ones and muteWaveItem are cleared together by
	 * resetTrackToggles.
	 */
	private CheckMenuItem muteTrackItem;
	private CheckMenuItem soloTrackItem;
	private CheckMenuItem recordTrackItem;
	private CheckMenuItem showVolumeEnvelopesItem;
	private CheckMenuItem showPanEnvelopesItem;
	private JMenuItem inputDeviceItem;
	private JMenuItem moveTrackUpItem;
	private JMenuItem moveTrackDownItem;
	private JMenuItem insertWaveItem;
	private JMenuItem deleteEnvelopePointsItem;

	private JMenu waveMenu;
	private JMenuItem waveAudioFormatItem;
	private JMenuItem frequencyContentItem;
	private JMenuItem wavePropertiesItem;
	private JMenuItem blockPositionItem;
	private JMenuItem waveFileItem;
	private CheckMenuItem muteWaveItem;
	private JMenuItem loopItem;
	private JMenuItem makeUniqueItem;
	private JMenuItem viewSingleWaveItem;
	private JMenuItem pitchShiftItem;
	private JMenuItem stretchItem;
	private JMenuItem reverseItem;
	private JMenuItem splitStereoItem;

	private JMenu effectMenu;
	private JMenuItem delayItem;
	private JMenuItem chorusItem;
	private JMenuItem bassChorusItem;
	private JMenuItem echoItem;
	private JMenuItem bouncingEchoItem;
	private JMenuItem simpleReverbItem;
	private JMenuItem reverbItem;
	private JMenuItem graphicEqItem;
	private JMenuItem parametricEqItem;
	private JMenuItem notchFilterItem;
	private JMenuItem simpleCompressorItem;
	private JMenuItem compressorItem;
	private JMenuItem sideChainCompressorItem;
	private JMenuItem limiterItem;
	private JMenuItem noiseGateItem;
	private JMenuItem effectMoveUpItem;
	private JMenuItem effectMoveDownItem;
	private JMenuItem timesItem;
	private JMenuItem processItem;
	private JMenuItem modifyItem;
	private JMenuItem effectRemoveItem;
	private JMenuItem dryMixItem;
	private JMenuItem wetMixItem;
	private CheckMenuItem showDryMixEnvelopesItem;
	private CheckMenuItem showWetMixEnvelopesItem;

	private JMenu preferencesMenu;
	private JMenuItem directoriesItem;
	private JMenuItem buffersItem;
	private JMenuItem devicePropertiesItem;
	private JMenuItem snapOptionsItem;
	private CheckMenuItem lightLookItem;

	private JMenu helpMenu;
	private JMenuItem helpItem;
	private JMenuItem aboutItem;

	/**
	 * Play-mode flags. After setPlaybackState or lockForPlayback exactly one is true; after the
	 * constructor or enableAllItems all three are false. updatePlayControls picks which play item
	 * to enable from them.
	 */
	private boolean playState;
	private boolean screenPlayState;
	private boolean loopPlayState;
	private boolean transportFlag;

	/**
	 * Snapshots of enabled states taken by the two lock methods and written back by
	 * enableAllItems. The values set in the constructor match each item's enabled state at
	 * startup, so enableAllItems run before any lock reproduces the startup state.
	 */
	private boolean zoomInHorizWasEnabled;
	private boolean zoomOutHorizWasEnabled;
	private boolean zoomInVertWasEnabled;
	private boolean zoomOutVertWasEnabled;
	private boolean zoomOutFullyWasEnabled;
	private boolean zoomLeftEndWasEnabled;
	private boolean zoomIntoSelectionWasEnabled;
	private boolean zoomRightEndWasEnabled;
	private boolean undoWasEnabled;

	/**
	 * Builds all menus top to bottom in display order, then applies platform-dependent mnemonics,
	 * then initialises the mode flags and snapshots. Adding or reordering items here changes their
	 * on-screen order.
	 */
	public MainMenuBar()
	{
		// Fetched once for all built-in items; populateRecentMenu calls Fonts.getMenuFont again
		// for each recent entry it creates.
		Font font = Fonts.getMenuFont();

		fileMenu = new JMenu("File");
		fileMenu.setFont(font);
		newItem = fileMenu.add("New");
		// getMenuShortcutKeyMask returns the platform's usual menu modifier, which is Ctrl on most
		// systems and Command on macOS. So this one line gives Ctrl+N or Cmd+N as fits the
		// platform.
		newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		newItem.setFont(font);
		openItem = fileMenu.add("Open");
		openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		openItem.setFont(font);
		saveItem = fileMenu.add("Save");
		saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		saveItem.setFont(font);
		saveAsItem = fileMenu.add("Save As");
		saveAsItem.setFont(font);
		// Nested submenu: added to fileMenu as a component, so it sits between Save As and Exit.
		recentMenu = new JMenu("Recent");
		recentMenu.setFont(font);
		fileMenu.add(recentMenu);
		// The placeholder is disabled so it shows but cannot be chosen. It is never added to
		// recentItems, so the enable loops never turn it on.
		emptyRecentItem = recentMenu.add("Empty");
		emptyRecentItem.setFont(font);
		emptyRecentItem.setEnabled(false);
		// Initial capacity 0; the vector grows only when populateRecentMenu adds entries.
		recentItems = new Vector(0);
		exitItem = fileMenu.add("Exit");
		exitItem.setFont(font);
		add(fileMenu);

		viewMenu = new JMenu("View");
		viewMenu.setFont(font);
		singleWaveViewItem = viewMenu.add("Single Wave View");
		singleWaveViewItem.setFont(font);
		loopBuildingViewItem = viewMenu.add("Loop Building View");
		loopBuildingViewItem.setFont(font);
		midiRollViewItem = viewMenu.add("MIDI Roll View");
		midiRollViewItem.setFont(font);
		viewMenu.addSeparator();
		zoomInHorizItem = viewMenu.add("Zoom In Horizontally");
		zoomInHorizItem.setFont(font);
		zoomOutHorizItem = viewMenu.add("Zoom Out Horizontally");
		zoomOutHorizItem.setFont(font);
		zoomInVertItem = viewMenu.add("Zoom In Vertically");
		zoomInVertItem.setFont(font);
		zoomOutVertItem = viewMenu.add("Zoom Out Vertically");
		zoomOutVertItem.setFont(font);
		zoomOutFullyItem = viewMenu.add("Zoom Out Fully");
		zoomOutFullyItem.setFont(font);
		zoomToLeftEndItem = viewMenu.add("Zoom To Left End Of Selection");
		zoomToLeftEndItem.setFont(font);
		// These three selection-based zoom items start disabled, which matches the false snapshot
		// defaults set at the end of the constructor. setZoomItemsEnabled switches them together
		// later.
		zoomToLeftEndItem.setEnabled(false);
		zoomIntoSelectionItem = viewMenu.add("Zoom Into Selection");
		zoomIntoSelectionItem.setFont(font);
		zoomIntoSelectionItem.setEnabled(false);
		zoomToRightEndItem = viewMenu.add("Zoom To Right End Of Selection");
		zoomToRightEndItem.setFont(font);
		zoomToRightEndItem.setEnabled(false);
		viewMenu.addSeparator();
		markersViewItem = viewMenu.add("Markers");
		markersViewItem.setFont(font);
		add(viewMenu);

		sessionMenu = new JMenu("Session");
		sessionMenu.setFont(font);
		undoItem = sessionMenu.add("Undo");
		undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		undoItem.setFont(font);
		// Undo starts disabled and undoWasEnabled starts false to match. Otherwise the first
		// enableAllItems would turn Undo on.
		undoItem.setEnabled(false);
		cutItem = sessionMenu.add("Cut");
		cutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		cutItem.setFont(font);
		destroyItem = sessionMenu.add("Destroy");
		destroyItem.setFont(font);
		sessionMenu.addSeparator();
		stopItem = sessionMenu.add("Stop");
		stopItem.setFont(font);
		// Stop and Pause start disabled. This is the same transport layout that enableAllItems
		// sets after playback ends.
		stopItem.setEnabled(false);
		playItem = sessionMenu.add("Play");
		playItem.setFont(font);
		pauseItem = sessionMenu.add("Pause");
		pauseItem.setFont(font);
		pauseItem.setEnabled(false);
		playScreenItem = sessionMenu.add("Play Screen");
		playScreenItem.setFont(font);
		playLoopItem = sessionMenu.add("Play Loop");
		playLoopItem.setFont(font);
		rewindItem = sessionMenu.add("Rewind To Start");
		rewindItem.setFont(font);
		fastForwardItem = sessionMenu.add("Fast Forward To End");
		fastForwardItem.setFont(font);
		recordItem = sessionMenu.add("Record");
		recordItem.setFont(font);
		sessionMenu.addSeparator();
		mixToFileItem = sessionMenu.add("Mix To File");
		mixToFileItem.setFont(font);
		sessionMenu.addSeparator();
		audioFormatItem = sessionMenu.add("Audio Format");
		audioFormatItem.setFont(font);
		outputDeviceItem = sessionMenu.add("Output Device");
		outputDeviceItem.setFont(font);
		// Markers is a nested submenu of Session holding Properties, Add and Remove; the View menu
		// has a separate single Markers item.
		markersMenu = new JMenu("Markers");
		markersMenu.setFont(font);
		sessionMenu.add(markersMenu);
		markerPropertiesItem = markersMenu.add("Properties");
		markerPropertiesItem.setFont(font);
		addMarkerItem = markersMenu.add("Add");
		addMarkerItem.setFont(font);
		removeMarkerItem = markersMenu.add("Remove");
		removeMarkerItem.setFont(font);
		tempoItem = sessionMenu.add("Tempo / Time Signature");
		tempoItem.setFont(font);
		add(sessionMenu);

		trackMenu = new JMenu("Track");
		trackMenu.setFont(font);
		volumeItem = trackMenu.add("Volume");
		volumeItem.setFont(font);
		panItem = trackMenu.add("Pan");
		panItem.setFont(font);
		// Check items are built with their own constructor and added as components, unlike the
		// plain items created by JMenu.add(String). Each is forced to an unchecked state before it
		// is added.
		muteTrackItem = new CheckMenuItem("Mute");
		muteTrackItem.setFont(font);
		muteTrackItem.setState(false);
		trackMenu.add(muteTrackItem);
		soloTrackItem = new CheckMenuItem("Solo");
		soloTrackItem.setFont(font);
		soloTrackItem.setState(false);
		trackMenu.add(soloTrackItem);
		recordTrackItem = new CheckMenuItem("Record");
		recordTrackItem.setFont(font);
		recordTrackItem.setState(false);
		trackMenu.add(recordTrackItem);
		showVolumeEnvelopesItem = new CheckMenuItem("Show Volume Envelopes");
		showVolumeEnvelopesItem.setFont(font);
		showVolumeEnvelopesItem.setState(false);
		trackMenu.add(showVolumeEnvelopesItem);
		showPanEnvelopesItem = new CheckMenuItem("Show Pan Envelopes");
		showPanEnvelopesItem.setFont(font);
		showPanEnvelopesItem.setState(false);
		trackMenu.add(showPanEnvelopesItem);
		inputDeviceItem = trackMenu.add("Input Device");
		inputDeviceItem.setFont(font);
		trackMenu.addSeparator();
		moveTrackUpItem = trackMenu.add("Move Up");
		moveTrackUpItem.setFont(font);
		moveTrackDownItem = trackMenu.add("Move Down");
		moveTrackDownItem.setFont(font);
		trackMenu.addSeparator();
		insertWaveItem = trackMenu.add("Insert Wave From File");
		insertWaveItem.setFont(font);
		deleteEnvelopePointsItem = trackMenu.add("Delete Envelope Points");
		deleteEnvelopePointsItem.setFont(font);
		add(trackMenu);

		waveMenu = new JMenu("Wave");
		waveMenu.setFont(font);
		waveAudioFormatItem = waveMenu.add("Audio Format");
		waveAudioFormatItem.setFont(font);
		frequencyContentItem = waveMenu.add("Frequency Content");
		frequencyContentItem.setFont(font);
		wavePropertiesItem = waveMenu.add("Properties");
		wavePropertiesItem.setFont(font);
		blockPositionItem = waveMenu.add("Block Position");
		blockPositionItem.setFont(font);
		waveFileItem = waveMenu.add("Wave File");
		waveFileItem.setFont(font);
		waveMenu.addSeparator();
		// Unlike the track toggles, this toggle gets no initial setState call here;
		// resetTrackToggles does clear it later.
		muteWaveItem = new CheckMenuItem("Mute");
		muteWaveItem.setFont(font);
		waveMenu.add(muteWaveItem);
		loopItem = waveMenu.add("Loop");
		loopItem.setFont(font);
		makeUniqueItem = waveMenu.add("Make Unique");
		makeUniqueItem.setFont(font);
		viewSingleWaveItem = waveMenu.add("View Single Wave");
		viewSingleWaveItem.setFont(font);
		waveMenu.addSeparator();
		pitchShiftItem = waveMenu.add("Pitch Shift");
		pitchShiftItem.setFont(font);
		stretchItem = waveMenu.add("Stretch");
		stretchItem.setFont(font);
		reverseItem = waveMenu.add("Reverse");
		reverseItem.setFont(font);
		splitStereoItem = waveMenu.add("Split Stereo Wave");
		splitStereoItem.setFont(font);
		add(waveMenu);

		effectMenu = new JMenu("Effect");
		effectMenu.setFont(font);
		delayItem = effectMenu.add("Delay");
		delayItem.setFont(font);
		chorusItem = effectMenu.add("Chorus");
		chorusItem.setFont(font);
		bassChorusItem = effectMenu.add("Bass Chorus");
		bassChorusItem.setFont(font);
		echoItem = effectMenu.add("Echo");
		echoItem.setFont(font);
		bouncingEchoItem = effectMenu.add("Bouncing Echo");
		bouncingEchoItem.setFont(font);
		effectMenu.addSeparator();
		simpleReverbItem = effectMenu.add("Simple Reverb");
		simpleReverbItem.setFont(font);
		reverbItem = effectMenu.add("Reverb");
		reverbItem.setFont(font);
		effectMenu.addSeparator();
		graphicEqItem = effectMenu.add("Graphic Equalizer");
		graphicEqItem.setFont(font);
		parametricEqItem = effectMenu.add("Parametric Equalizer");
		parametricEqItem.setFont(font);
		notchFilterItem = effectMenu.add("Notch Filter");
		notchFilterItem.setFont(font);
		effectMenu.addSeparator();
		simpleCompressorItem = effectMenu.add("Simple Compressor");
		simpleCompressorItem.setFont(font);
		compressorItem = effectMenu.add("Compressor");
		compressorItem.setFont(font);
		sideChainCompressorItem = effectMenu.add("Side Chained Compressor");
		sideChainCompressorItem.setFont(font);
		limiterItem = effectMenu.add("Limiter");
		limiterItem.setFont(font);
		noiseGateItem = effectMenu.add("Noise Gate");
		noiseGateItem.setFont(font);
		effectMenu.addSeparator();
		effectMoveUpItem = effectMenu.add("Move Up");
		effectMoveUpItem.setFont(font);
		effectMoveDownItem = effectMenu.add("Move Down");
		effectMoveDownItem.setFont(font);
		timesItem = effectMenu.add("Times");
		timesItem.setFont(font);
		processItem = effectMenu.add("Process");
		processItem.setFont(font);
		modifyItem = effectMenu.add("Modify");
		modifyItem.setFont(font);
		effectRemoveItem = effectMenu.add("Remove");
		effectRemoveItem.setFont(font);
		effectMenu.addSeparator();
		dryMixItem = effectMenu.add("Dry Mix");
		dryMixItem.setFont(font);
		wetMixItem = effectMenu.add("Wet Mix");
		wetMixItem.setFont(font);
		showDryMixEnvelopesItem = new CheckMenuItem("Show Dry Mix Envelopes");
		showDryMixEnvelopesItem.setFont(font);
		showDryMixEnvelopesItem.setState(false);
		effectMenu.add(showDryMixEnvelopesItem);
		showWetMixEnvelopesItem = new CheckMenuItem("Show Wet Mix Envelopes");
		showWetMixEnvelopesItem.setFont(font);
		showWetMixEnvelopesItem.setState(false);
		effectMenu.add(showWetMixEnvelopesItem);
		add(effectMenu);

		preferencesMenu = new JMenu("Preferences");
		preferencesMenu.setFont(font);
		directoriesItem = preferencesMenu.add("Directories");
		directoriesItem.setFont(font);
		buffersItem = preferencesMenu.add("Buffers");
		buffersItem.setFont(font);
		devicePropertiesItem = preferencesMenu.add("Device Properties");
		devicePropertiesItem.setFont(font);
		snapOptionsItem = preferencesMenu.add("Snap Options");
		snapOptionsItem.setFont(font);
		// Like muteWaveItem, this toggle gets no explicit initial state here.
		lightLookItem = new CheckMenuItem("Light Look And Feel");
		lightLookItem.setFont(font);
		preferencesMenu.add(lightLookItem);
		add(preferencesMenu);

		helpMenu = new JMenu("Help");
		helpMenu.setFont(font);
		helpItem = helpMenu.add("Help");
		helpItem.setFont(font);
		aboutItem = helpMenu.add("About");
		aboutItem.setFont(font);
		add(helpMenu);

		// Lower-casing lets a single startsWith("mac") test match however the JVM capitalises the
		// OS name.
		String osName = System.getProperty("os.name").toLowerCase();

		// On macOS the branch is empty, so no mnemonics are set at all. The accelerators set above
		// still apply on every platform.
		if (osName.startsWith("mac"))
		{
		}
		else
		{
			// setMnemonic(char) maps a lowercase letter to the same key as its uppercase form, so
			// 'r' and 'R' select the same key. Items not listed, such as the zoom items, most
			// check items and the effect Move, Times, Process, Modify and Remove items, get no
			// mnemonic.
			fileMenu.setMnemonic('F');
			newItem.setMnemonic('N');
			openItem.setMnemonic('O');
			saveItem.setMnemonic('S');
			saveAsItem.setMnemonic('A');
			recentMenu.setMnemonic('R');
			exitItem.setMnemonic('E');
			viewMenu.setMnemonic('V');
			singleWaveViewItem.setMnemonic('S');
			loopBuildingViewItem.setMnemonic('L');
			midiRollViewItem.setMnemonic('r');
			markersViewItem.setMnemonic('k');
			sessionMenu.setMnemonic('S');
			undoItem.setMnemonic('U');
			cutItem.setMnemonic('C');
			destroyItem.setMnemonic('D');
			stopItem.setMnemonic('S');
			playItem.setMnemonic('P');
			pauseItem.setMnemonic('u');
			playScreenItem.setMnemonic('n');
			playLoopItem.setMnemonic('L');
			rewindItem.setMnemonic('w');
			fastForwardItem.setMnemonic('E');
			recordItem.setMnemonic('R');
			mixToFileItem.setMnemonic('M');
			audioFormatItem.setMnemonic('A');
			outputDeviceItem.setMnemonic('O');
			markersMenu.setMnemonic('k');
			markerPropertiesItem.setMnemonic('P');
			addMarkerItem.setMnemonic('A');
			removeMarkerItem.setMnemonic('R');
			tempoItem.setMnemonic('T');
			trackMenu.setMnemonic('T');
			volumeItem.setMnemonic('V');
			panItem.setMnemonic('P');
			inputDeviceItem.setMnemonic('I');
			moveTrackUpItem.setMnemonic('U');
			moveTrackDownItem.setMnemonic('D');
			insertWaveItem.setMnemonic('F');
			deleteEnvelopePointsItem.setMnemonic('E');
			waveMenu.setMnemonic('W');
			waveAudioFormatItem.setMnemonic('A');
			frequencyContentItem.setMnemonic('C');
			wavePropertiesItem.setMnemonic('o');
			blockPositionItem.setMnemonic('B');
			waveFileItem.setMnemonic('F');
			muteWaveItem.setMnemonic('M');
			loopItem.setMnemonic('L');
			makeUniqueItem.setMnemonic('U');
			viewSingleWaveItem.setMnemonic('V');
			pitchShiftItem.setMnemonic('P');
			stretchItem.setMnemonic('S');
			reverseItem.setMnemonic('R');
			splitStereoItem.setMnemonic('l');
			effectMenu.setMnemonic('E');
			delayItem.setMnemonic('D');
			chorusItem.setMnemonic('C');
			bassChorusItem.setMnemonic('B');
			echoItem.setMnemonic('E');
			bouncingEchoItem.setMnemonic('u');
			simpleReverbItem.setMnemonic('S');
			reverbItem.setMnemonic('R');
			graphicEqItem.setMnemonic('G');
			parametricEqItem.setMnemonic('P');
			notchFilterItem.setMnemonic('N');
			simpleCompressorItem.setMnemonic('C');
			compressorItem.setMnemonic('m');
			sideChainCompressorItem.setMnemonic('o');
			limiterItem.setMnemonic('L');
			noiseGateItem.setMnemonic('G');
			dryMixItem.setMnemonic('y');
			wetMixItem.setMnemonic('W');
			preferencesMenu.setMnemonic('P');
			directoriesItem.setMnemonic('D');
			buffersItem.setMnemonic('B');
			devicePropertiesItem.setMnemonic('P');
			snapOptionsItem.setMnemonic('S');
			lightLookItem.setMnemonic('L');
			helpMenu.setMnemonic('H');
			helpItem.setMnemonic('H');
			aboutItem.setMnemonic('A');
		}
		
		// Startup mode: nothing is playing, so updatePlayControls would leave the Play, Play
		// Screen and Play Loop items as the constructor set them. The snapshot values mirror the
		// enabled states set above, so the horizontal, vertical and full zoom items count as
		// enabled and the selection zooms and Undo as disabled.
		playState = false;
		screenPlayState = false;
		loopPlayState = false;
		transportFlag = false;
		zoomInHorizWasEnabled = true;
		zoomOutHorizWasEnabled = true;
		zoomInVertWasEnabled = true;
		zoomOutVertWasEnabled = true;
		zoomOutFullyWasEnabled = true;
		zoomLeftEndWasEnabled = false;
		zoomIntoSelectionWasEnabled = false;
		zoomRightEndWasEnabled = false;
		undoWasEnabled = false;
	}

	/**
	 * Calls setState(false) on the five Track menu toggles and on the Wave menu's Mute. The effect
	 * envelope toggles and the Light Look toggle are left unchanged.
	 */
	public final void resetTrackToggles()
	{
		muteTrackItem.setState(false);
		soloTrackItem.setState(false);
		recordTrackItem.setState(false);
		showVolumeEnvelopesItem.setState(false);
		showPanEnvelopesItem.setState(false);
		// Included even though it lives in the Wave menu, so a single call unchecks every track
		// and wave toggle at once.
		muteWaveItem.setState(false);
	}

	public final JMenuItem getNewItem() { return newItem; }
	public final JMenuItem getOpenItem() { return openItem; }
	public final JMenuItem getSaveItem() { return saveItem; }
	public final JMenuItem getSaveAsItem() { return saveAsItem; }
	public final JMenuItem getExitItem() { return exitItem; }
	/**
	 * Returns null rather than throwing for any index outside 0 to size-1. For example, with three
	 * recent entries, index 3 or -1 gives null. Indexes follow the list from the last
	 * populateRecentMenu call.
	 */
	public final JMenuItem getRecentItem(int index) { if ((index >= 0) && (index < recentItems.size())) return (JMenuItem) recentItems.get(index); else return null; }
	public final JMenuItem getSingleWaveViewItem() { return singleWaveViewItem; }
	public final JMenuItem getLoopBuildingViewItem() { return loopBuildingViewItem; }
	public final JMenuItem getMidiRollViewItem() { return midiRollViewItem; }
	public final JMenuItem getZoomInHorizItem() { return zoomInHorizItem; }
	public final JMenuItem getZoomOutHorizItem() { return zoomOutHorizItem; }
	public final JMenuItem getZoomInVertItem() { return zoomInVertItem; }
	public final JMenuItem getZoomOutVertItem() { return zoomOutVertItem; }
	public final JMenuItem getZoomOutFullyItem() { return zoomOutFullyItem; }
	public final JMenuItem getZoomIntoSelectionItem() { return zoomIntoSelectionItem; }
	public final JMenuItem getZoomToLeftEndItem() { return zoomToLeftEndItem; }
	public final JMenuItem getZoomToRightEndItem() { return zoomToRightEndItem; }
	public final JMenuItem getMarkersViewItem() { return markersViewItem; }
	public final JMenuItem getUndoItem() { return undoItem; }
	public final JMenuItem getCutItem() { return cutItem; }
	public final JMenuItem getDestroyItem() { return destroyItem; }
	public final JMenuItem getStopItem() { return stopItem; }
	public final JMenuItem getPlayItem() { return playItem; }
	public final JMenuItem getPauseItem() { return pauseItem; }
	public final JMenuItem getPlayScreenItem() { return playScreenItem; }
	public final JMenuItem getPlayLoopItem() { return playLoopItem; }
	public final JMenuItem getRewindItem() { return rewindItem; }
	public final JMenuItem getFastForwardItem() { return fastForwardItem; }
	public final JMenuItem getRecordItem() { return recordItem; }
	public final JMenuItem getMixToFileItem() { return mixToFileItem; }
	public final JMenuItem getAudioFormatItem() { return audioFormatItem; }
	public final JMenuItem getOutputDeviceItem() { return outputDeviceItem; }
	public final JMenuItem getMarkerPropertiesItem() { return markerPropertiesItem; }
	public final JMenuItem getAddMarkerItem() { return addMarkerItem; }
	public final JMenuItem getRemoveMarkerItem() { return removeMarkerItem; }
	public final JMenuItem getTempoItem() { return tempoItem; }
	public final JMenuItem getVolumeItem() { return volumeItem; }
	public final JMenuItem getPanItem() { return panItem;}
	public final CheckMenuItem getMuteTrackItem() { return muteTrackItem; }
	public final CheckMenuItem getSoloTrackItem() { return soloTrackItem; }
	public final CheckMenuItem getRecordTrackItem() { return recordTrackItem; }
	public final CheckMenuItem getShowVolumeEnvelopesItem() { return showVolumeEnvelopesItem; }
	public final CheckMenuItem getShowPanEnvelopesItem() { return showPanEnvelopesItem; }
	public final JMenuItem getInputDeviceItem() { return inputDeviceItem; }
	public final JMenuItem getInsertWaveItem() { return insertWaveItem; }
	public final JMenuItem getDeleteEnvelopePointsItem() { return deleteEnvelopePointsItem; }
	public final JMenuItem getMoveTrackUpItem() { return moveTrackUpItem; }
	public final JMenuItem getMoveTrackDownItem() { return moveTrackDownItem; }
	public final JMenuItem getDelayItem() { return delayItem; }
	public final JMenuItem getChorusItem() { return chorusItem; }
	public final JMenuItem getBassChorusItem() { return bassChorusItem; }
	public final JMenuItem getEchoItem() { return echoItem; }
	public final JMenuItem getBouncingEchoItem() { return bouncingEchoItem; }
	public final JMenuItem getSimpleReverbItem() { return simpleReverbItem; }
	public final JMenuItem getReverbItem() { return reverbItem; }
	public final JMenuItem getGraphicEqItem() { return graphicEqItem; }
	public final JMenuItem getParametricEqItem() { return parametricEqItem; }
	public final JMenuItem getNotchFilterItem() { return notchFilterItem; }
	public final JMenuItem getSimpleCompressorItem() { return simpleCompressorItem; }
	public final JMenuItem getCompressorItem() { return compressorItem; }
	public final JMenuItem getSideChainCompressorItem() { return sideChainCompressorItem; }
	public final JMenuItem getLimiterItem() { return limiterItem; }
	public final JMenuItem getNoiseGateItem() { return noiseGateItem; }
	public final JMenuItem getEffectMoveUpItem() { return effectMoveUpItem; }
	public final JMenuItem getEffectMoveDownItem() { return effectMoveDownItem; }
	public final JMenuItem getTimesItem() { return timesItem; }
	public final JMenuItem getProcessItem() { return processItem; }
	public final JMenuItem getModifyItem() { return modifyItem; }
	public final JMenuItem getEffectRemoveItem() { return effectRemoveItem; }
	public final JMenuItem getDryMixItem() { return dryMixItem; }
	public final JMenuItem getWetMixItem() { return wetMixItem; }
	public final CheckMenuItem getShowDryMixEnvelopesItem() { return showDryMixEnvelopesItem; }
	public final CheckMenuItem getShowWetMixEnvelopesItem() { return showWetMixEnvelopesItem; }
	public final JMenuItem getWaveAudioFormatItem() { return waveAudioFormatItem; }
	public final JMenuItem getFrequencyContentItem() { return frequencyContentItem; }
	public final JMenuItem getWavePropertiesItem() { return wavePropertiesItem; }
	public final JMenuItem getBlockPositionItem() { return blockPositionItem; }
	public final JMenuItem getWaveFileItem() { return waveFileItem; }
	public final CheckMenuItem getMuteWaveItem() { return muteWaveItem; }
	public final JMenuItem getLoopItem() { return loopItem; }
	public final JMenuItem getMakeUniqueItem() { return makeUniqueItem; }
	public final JMenuItem getViewSingleWaveItem() { return viewSingleWaveItem; }
	public final JMenuItem getPitchShiftItem() { return pitchShiftItem; }
	public final JMenuItem getStretchItem() { return stretchItem; }
	public final JMenuItem getReverseItem() { return reverseItem; }
	public final JMenuItem getSplitStereoItem() { return splitStereoItem; }
	public final JMenuItem getDirectoriesItem() { return directoriesItem; }
	public final JMenuItem getBuffersItem() { return buffersItem; }
	public final JMenuItem getDevicePropertiesItem() { return devicePropertiesItem; }
	public final JMenuItem getSnapOptionsItem() { return snapOptionsItem; }
	public final CheckMenuItem getLightLookItem() { return lightLookItem; }
	public final JMenuItem getHelpItem() { return helpItem; }
	public final JMenuItem getAboutItem() { return aboutItem; }

	/**
	 * Adds, but does not replace, listeners, so calling this twice makes each item fire to both
	 * listeners twice. Recent-file entries are not covered here; populateRecentMenu binds them to
	 * its own listener argument.
	 */
	public final void bindActionListeners(ActionListener file_listener, ActionListener edit_listener)
	{
		newItem.addActionListener(file_listener);
		openItem.addActionListener(file_listener);
		saveItem.addActionListener(file_listener);
		saveAsItem.addActionListener(file_listener);
		exitItem.addActionListener(file_listener);
		// The three view-mode items go to file_listener, while the View menu's zoom and Markers
		// items below go to edit_listener.
		singleWaveViewItem.addActionListener(file_listener);
		loopBuildingViewItem.addActionListener(file_listener);
		midiRollViewItem.addActionListener(file_listener);
		zoomInHorizItem.addActionListener(edit_listener);
		zoomOutHorizItem.addActionListener(edit_listener);
		zoomInVertItem.addActionListener(edit_listener);
		zoomOutVertItem.addActionListener(edit_listener);
		zoomOutFullyItem.addActionListener(edit_listener);
		zoomToLeftEndItem.addActionListener(edit_listener);
		zoomIntoSelectionItem.addActionListener(edit_listener);
		zoomToRightEndItem.addActionListener(edit_listener);
		markersViewItem.addActionListener(edit_listener);
		undoItem.addActionListener(edit_listener);
		cutItem.addActionListener(edit_listener);
		destroyItem.addActionListener(edit_listener);
		stopItem.addActionListener(edit_listener);
		playItem.addActionListener(edit_listener);
		pauseItem.addActionListener(edit_listener);
		playScreenItem.addActionListener(edit_listener);
		playLoopItem.addActionListener(edit_listener);
		rewindItem.addActionListener(edit_listener);
		fastForwardItem.addActionListener(edit_listener);
		recordItem.addActionListener(edit_listener);
		mixToFileItem.addActionListener(edit_listener);
		audioFormatItem.addActionListener(edit_listener);
		outputDeviceItem.addActionListener(edit_listener);
		markerPropertiesItem.addActionListener(edit_listener);
		addMarkerItem.addActionListener(edit_listener);
		removeMarkerItem.addActionListener(edit_listener);
		tempoItem.addActionListener(edit_listener);
		volumeItem.addActionListener(edit_listener);
		panItem.addActionListener(edit_listener);
		muteTrackItem.addActionListener(edit_listener);
		soloTrackItem.addActionListener(edit_listener);
		recordTrackItem.addActionListener(edit_listener);
		showVolumeEnvelopesItem.addActionListener(edit_listener);
		showPanEnvelopesItem.addActionListener(edit_listener);
		inputDeviceItem.addActionListener(edit_listener);
		insertWaveItem.addActionListener(edit_listener);
		deleteEnvelopePointsItem.addActionListener(edit_listener);
		moveTrackUpItem.addActionListener(edit_listener);
		moveTrackDownItem.addActionListener(edit_listener);
		waveAudioFormatItem.addActionListener(edit_listener);
		frequencyContentItem.addActionListener(edit_listener);
		wavePropertiesItem.addActionListener(edit_listener);
		blockPositionItem.addActionListener(edit_listener);
		waveFileItem.addActionListener(edit_listener);
		muteWaveItem.addActionListener(edit_listener);
		loopItem.addActionListener(edit_listener);
		makeUniqueItem.addActionListener(edit_listener);
		viewSingleWaveItem.addActionListener(edit_listener);
		pitchShiftItem.addActionListener(edit_listener);
		stretchItem.addActionListener(edit_listener);
		reverseItem.addActionListener(edit_listener);
		splitStereoItem.addActionListener(edit_listener);
		delayItem.addActionListener(edit_listener);
		chorusItem.addActionListener(edit_listener);
		bassChorusItem.addActionListener(edit_listener);
		echoItem.addActionListener(edit_listener);
		bouncingEchoItem.addActionListener(edit_listener);
		simpleReverbItem.addActionListener(edit_listener);
		reverbItem.addActionListener(edit_listener);
		graphicEqItem.addActionListener(edit_listener);
		parametricEqItem.addActionListener(edit_listener);
		notchFilterItem.addActionListener(edit_listener);
		simpleCompressorItem.addActionListener(edit_listener);
		compressorItem.addActionListener(edit_listener);
		sideChainCompressorItem.addActionListener(edit_listener);
		limiterItem.addActionListener(edit_listener);
		noiseGateItem.addActionListener(edit_listener);
		effectMoveUpItem.addActionListener(edit_listener);
		effectMoveDownItem.addActionListener(edit_listener);
		timesItem.addActionListener(edit_listener);
		processItem.addActionListener(edit_listener);
		modifyItem.addActionListener(edit_listener);
		effectRemoveItem.addActionListener(edit_listener);
		dryMixItem.addActionListener(edit_listener);
		wetMixItem.addActionListener(edit_listener);
		showDryMixEnvelopesItem.addActionListener(edit_listener);
		showWetMixEnvelopesItem.addActionListener(edit_listener);
		// Preferences and Help items, including the Light Look toggle, go back to file_listener.
		// Everything from Undo through the effect envelope toggles goes to edit_listener.
		directoriesItem.addActionListener(file_listener);
		buffersItem.addActionListener(file_listener);
		devicePropertiesItem.addActionListener(file_listener);
		snapOptionsItem.addActionListener(file_listener);
		lightLookItem.addActionListener(file_listener);
		aboutItem.addActionListener(file_listener);
		helpItem.addActionListener(file_listener);
	}

	/**
	 * Puts the menus into a playback state. Loop wins if both flags are true; with neither,
	 * playState is set, and updatePlayControls reads that as plain Play mode. Unlike
	 * lockForPlayback, this leaves the zoom items as they are (it only records them) and keeps
	 * Rewind and Fast Forward enabled.
	 */
	public final void setPlaybackState(boolean loop, boolean screen)
	{
		// File and view-mode items, including Exit, are disabled for the whole of playback. Items
		// not named in this method, such as volume, pan, effect insertion, markers and tempo, stay
		// as they were.
		newItem.setEnabled(false);
		openItem.setEnabled(false);
		saveItem.setEnabled(false);
		saveAsItem.setEnabled(false);
		recentMenu.setEnabled(false);
		// Disables each recent entry as well as their parent menu, so each entry is also off while
		// the parent is later re-enabled, until enableAllItems switches it back on.
		for (int i=0; i<recentItems.size(); i++) ((JMenuItem) recentItems.get(i)).setEnabled(false);
		exitItem.setEnabled(false);
		singleWaveViewItem.setEnabled(false);
		loopBuildingViewItem.setEnabled(false);
		midiRollViewItem.setEnabled(false);
		// The zoom states are recorded but the zoom items are not disabled, so they stay usable
		// during this kind of playback. If they change before enableAllItems, that method
		// overwrites them with these recorded values.
		zoomInHorizWasEnabled = zoomInHorizItem.isEnabled();
		zoomOutHorizWasEnabled = zoomOutHorizItem.isEnabled();
		zoomInVertWasEnabled = zoomInVertItem.isEnabled();
		zoomOutVertWasEnabled = zoomOutVertItem.isEnabled();
		zoomOutFullyWasEnabled = zoomOutFullyItem.isEnabled();
		zoomLeftEndWasEnabled = zoomToLeftEndItem.isEnabled();
		zoomIntoSelectionWasEnabled = zoomIntoSelectionItem.isEnabled();
		zoomRightEndWasEnabled = zoomToRightEndItem.isEnabled();
		// Must be read before the next line disables Undo. If the order were swapped,
		// undoWasEnabled would always be false and Undo would stay off after playback.
		undoWasEnabled = undoItem.isEnabled();
		undoItem.setEnabled(false);
		cutItem.setEnabled(false);
		destroyItem.setEnabled(false);
		mixToFileItem.setEnabled(false);
		outputDeviceItem.setEnabled(false);
		recordTrackItem.setEnabled(false);
		inputDeviceItem.setEnabled(false);
		moveTrackUpItem.setEnabled(false);
		moveTrackDownItem.setEnabled(false);
		insertWaveItem.setEnabled(false);
		deleteEnvelopePointsItem.setEnabled(false);
		waveAudioFormatItem.setEnabled(false);
		waveFileItem.setEnabled(false);
		loopItem.setEnabled(false);
		makeUniqueItem.setEnabled(false);
		viewSingleWaveItem.setEnabled(false);
		pitchShiftItem.setEnabled(false);
		stretchItem.setEnabled(false);
		reverseItem.setEnabled(false);
		splitStereoItem.setEnabled(false);
		effectMoveUpItem.setEnabled(false);
		effectMoveDownItem.setEnabled(false);
		processItem.setEnabled(false);
		effectRemoveItem.setEnabled(false);
		directoriesItem.setEnabled(false);
		buffersItem.setEnabled(false);
		// Stop, Pause, Rewind and Fast Forward are on; every Play variant and Record are off.
		// lockForPlayback differs here only by also disabling Rewind and Fast Forward.
		stopItem.setEnabled(true);
		playItem.setEnabled(false);
		playScreenItem.setEnabled(false);
		playLoopItem.setEnabled(false);
		rewindItem.setEnabled(true);
		fastForwardItem.setEnabled(true);
		pauseItem.setEnabled(true);
		recordItem.setEnabled(false);
		// Loop is tested first, so setPlaybackState(true, true) gives loop mode, (false, true)
		// gives screen mode and (false, false) sets playState. Exactly one flag ends up true.
		if (loop)
		{
			playState = false;
			screenPlayState = false;
			loopPlayState = true;
		}
		else if (screen)
		{
			playState = false;
			screenPlayState = true;
			loopPlayState = false;
		}
		else
		{
			playState = true;
			screenPlayState = false;
			loopPlayState = false;
		}
		transportFlag = false;
	}

	/**
	 * Undoes either lock method: it turns the editing items back on, restores zoom and Undo from
	 * their snapshots, and returns the transport to its idle layout. Items that the locks never
	 * disable are left untouched.
	 */
	public final void enableAllItems()
	{
		newItem.setEnabled(true);
		openItem.setEnabled(true);
		saveItem.setEnabled(true);
		saveAsItem.setEnabled(true);
		recentMenu.setEnabled(true);
		// Re-enables only the real recent entries. The "Empty" placeholder is not in recentItems,
		// so it stays disabled while it is still in the menu.
		for (int i=0; i<recentItems.size(); i++) ((JMenuItem) recentItems.get(i)).setEnabled(true);
		exitItem.setEnabled(true);
		singleWaveViewItem.setEnabled(true);
		loopBuildingViewItem.setEnabled(true);
		midiRollViewItem.setEnabled(true);
		// Restores rather than forces these items. For example, if Zoom Into Selection was
		// disabled when lockForPlayback ran, it stays disabled here even though the lock itself
		// had turned it off.
		zoomInHorizItem.setEnabled(zoomInHorizWasEnabled);
		zoomOutHorizItem.setEnabled(zoomOutHorizWasEnabled);
		zoomInVertItem.setEnabled(zoomInVertWasEnabled);
		zoomOutVertItem.setEnabled(zoomOutVertWasEnabled);
		zoomOutFullyItem.setEnabled(zoomOutFullyWasEnabled);
		zoomToLeftEndItem.setEnabled(zoomLeftEndWasEnabled);
		zoomIntoSelectionItem.setEnabled(zoomIntoSelectionWasEnabled);
		zoomToRightEndItem.setEnabled(zoomRightEndWasEnabled);
		undoItem.setEnabled(undoWasEnabled);
		cutItem.setEnabled(true);
		destroyItem.setEnabled(true);
		mixToFileItem.setEnabled(true);
		outputDeviceItem.setEnabled(true);
		recordTrackItem.setEnabled(true);
		inputDeviceItem.setEnabled(true);
		moveTrackUpItem.setEnabled(true);
		moveTrackDownItem.setEnabled(true);
		insertWaveItem.setEnabled(true);
		deleteEnvelopePointsItem.setEnabled(true);
		waveAudioFormatItem.setEnabled(true);
		waveFileItem.setEnabled(true);
		loopItem.setEnabled(true);
		makeUniqueItem.setEnabled(true);
		viewSingleWaveItem.setEnabled(true);
		pitchShiftItem.setEnabled(true);
		stretchItem.setEnabled(true);
		reverseItem.setEnabled(true);
		splitStereoItem.setEnabled(true);
		effectMoveUpItem.setEnabled(true);
		effectMoveDownItem.setEnabled(true);
		processItem.setEnabled(true);
		effectRemoveItem.setEnabled(true);
		directoriesItem.setEnabled(true);
		buffersItem.setEnabled(true);
		// Idle transport layout: Stop and Pause off, all Play variants, Rewind, Fast Forward and
		// Record on. This matches the constructor's initial state.
		stopItem.setEnabled(false);
		playItem.setEnabled(true);
		playScreenItem.setEnabled(true);
		playLoopItem.setEnabled(true);
		rewindItem.setEnabled(true);
		fastForwardItem.setEnabled(true);
		pauseItem.setEnabled(false);
		recordItem.setEnabled(true);
		// Clearing every mode flag means a later updatePlayControls call changes only the shared
		// transport items and leaves the three Play items as set here.
		playState = false;
		screenPlayState = false;
		loopPlayState = false;
		transportFlag = false;
	}

	/**
	 * Sets the transport items for a playback that is not running, such as after a pause. Stop,
	 * Rewind and Fast Forward are on, Pause and Record are off, and only the Play item that
	 * matches the recorded mode is re-enabled.
	 */
	public final void updatePlayControls()
	{
		stopItem.setEnabled(true);
		rewindItem.setEnabled(true);
		fastForwardItem.setEnabled(true);
		pauseItem.setEnabled(false);
		recordItem.setEnabled(false);
		// The flags are checked in playState, screen, loop order, but at most one is true. For
		// example, after setPlaybackState(false, true) only Play Screen comes back on. With no
		// flag set, none of these branches run.
		if (playState)
		{
			playItem.setEnabled(true);
			playScreenItem.setEnabled(false);
			playLoopItem.setEnabled(false);
			recordItem.setEnabled(false);
		}
		else if (screenPlayState)
		{
			playItem.setEnabled(false);
			playScreenItem.setEnabled(true);
			playLoopItem.setEnabled(false);
			recordItem.setEnabled(false);
		}
		else if (loopPlayState)
		{
			playItem.setEnabled(false);
			playScreenItem.setEnabled(false);
			playLoopItem.setEnabled(true);
			recordItem.setEnabled(false);
		}
	}

	/**
	 * Stricter form of setPlaybackState: it also disables every zoom item plus Rewind and Fast
	 * Forward, and always records plain Play mode. Like the other lock, a second call without
	 * enableAllItems in between would record the already-disabled states.
	 */
	public final void lockForPlayback()
	{
		newItem.setEnabled(false);
		openItem.setEnabled(false);
		saveItem.setEnabled(false);
		saveAsItem.setEnabled(false);
		recentMenu.setEnabled(false);
		for (int i=0; i<recentItems.size(); i++) ((JMenuItem) recentItems.get(i)).setEnabled(false);
		exitItem.setEnabled(false);
		singleWaveViewItem.setEnabled(false);
		loopBuildingViewItem.setEnabled(false);
		midiRollViewItem.setEnabled(false);
		// The snapshot must be taken before the zoom items are disabled just below. Otherwise
		// every zoom item would be restored as disabled by enableAllItems.
		zoomInHorizWasEnabled = zoomInHorizItem.isEnabled();
		zoomOutHorizWasEnabled = zoomOutHorizItem.isEnabled();
		zoomInVertWasEnabled = zoomInVertItem.isEnabled();
		zoomOutVertWasEnabled = zoomOutVertItem.isEnabled();
		zoomOutFullyWasEnabled = zoomOutFullyItem.isEnabled();
		zoomLeftEndWasEnabled = zoomToLeftEndItem.isEnabled();
		zoomIntoSelectionWasEnabled = zoomIntoSelectionItem.isEnabled();
		zoomRightEndWasEnabled = zoomToRightEndItem.isEnabled();
		zoomInHorizItem.setEnabled(false);
		zoomOutHorizItem.setEnabled(false);
		zoomInVertItem.setEnabled(false);
		zoomOutVertItem.setEnabled(false);
		zoomOutFullyItem.setEnabled(false);
		zoomToLeftEndItem.setEnabled(false);
		zoomIntoSelectionItem.setEnabled(false);
		zoomToRightEndItem.setEnabled(false);
		// Same ordering rule as the zooms: read Undo's state, then disable it.
		undoWasEnabled = undoItem.isEnabled();
		undoItem.setEnabled(false);
		cutItem.setEnabled(false);
		destroyItem.setEnabled(false);
		mixToFileItem.setEnabled(false);
		outputDeviceItem.setEnabled(false);
		recordTrackItem.setEnabled(false);
		inputDeviceItem.setEnabled(false);
		moveTrackUpItem.setEnabled(false);
		moveTrackDownItem.setEnabled(false);
		insertWaveItem.setEnabled(false);
		deleteEnvelopePointsItem.setEnabled(false);
		waveAudioFormatItem.setEnabled(false);
		waveFileItem.setEnabled(false);
		loopItem.setEnabled(false);
		makeUniqueItem.setEnabled(false);
		viewSingleWaveItem.setEnabled(false);
		pitchShiftItem.setEnabled(false);
		stretchItem.setEnabled(false);
		reverseItem.setEnabled(false);
		splitStereoItem.setEnabled(false);
		effectMoveUpItem.setEnabled(false);
		effectMoveDownItem.setEnabled(false);
		processItem.setEnabled(false);
		effectRemoveItem.setEnabled(false);
		directoriesItem.setEnabled(false);
		buffersItem.setEnabled(false);
		stopItem.setEnabled(true);
		playItem.setEnabled(false);
		playScreenItem.setEnabled(false);
		playLoopItem.setEnabled(false);
		// Rewind and Fast Forward are also disabled, which setPlaybackState does not do.
		rewindItem.setEnabled(false);
		fastForwardItem.setEnabled(false);
		pauseItem.setEnabled(true);
		recordItem.setEnabled(false);
		// Always plain Play mode, so updatePlayControls after this re-enables only the Play item.
		playState = true;
		screenPlayState = false;
		loopPlayState = false;
		transportFlag = false;
	}

	/**
	 * Rebuilds the Recent submenu from audio_settings.recentFiles and binds each new entry to
	 * fileListener. The new entries are created enabled, so if this runs during playback they stay
	 * on until a lock method runs again.
	 */
	public final void populateRecentMenu(AudioSettings audio_settings, ActionListener fileListener)
	{
		// With an empty list the method returns before clearing anything, so whatever the submenu
		// already shows, the placeholder or earlier entries, stays in place.
		if (audio_settings.recentFiles.size() <= 0) return;

		// removeAll drops the "Empty" placeholder as well as any earlier entries. The vector is
		// cleared right after so that getRecentItem and the enable loops never see items no longer
		// in the menu.
		recentMenu.removeAll();
		recentItems.removeAllElements();

		String item_text;

		for (int i=0; i<audio_settings.recentFiles.size(); i++)
		{
			// Entries are numbered from 1. For example, the first path "song.wav" becomes the
			// label "1 song.wav". Each element is turned into text by string concatenation.
			item_text = Integer.toString(i + 1) + " " + audio_settings.recentFiles.get(i);

			JMenuItem recent_item = recentMenu.add(item_text);
			recent_item.setFont(Fonts.getMenuFont());

			String osName = System.getProperty("os.name").toLowerCase();

			// The mnemonic is the first digit of the entry number only, so on non-mac systems
			// entries 1 and 10 both get '1', as do 11 through 19.
			if (osName.startsWith("mac"))
			{
			}
			else recent_item.setMnemonic(Integer.toString(i + 1).charAt(0));
			// Each entry reports to the listener given here, not to the one passed to
			// bindActionListeners.
			recent_item.addActionListener(fileListener);
			recentItems.add(recent_item);
		}
	}

	/**
	 * Switches Play Loop and the three selection zoom items as a group. If it runs between a lock
	 * and enableAllItems, enableAllItems later puts the three zoom items back to their recorded
	 * states, while Play Loop is forced on.
	 */
	public final void setZoomItemsEnabled(boolean en)
	{
		playLoopItem.setEnabled(en);
		zoomIntoSelectionItem.setEnabled(en);
		zoomToLeftEndItem.setEnabled(en);
		zoomToRightEndItem.setEnabled(en);
	}
}

package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

// Dialog holding the ruler, the selection and marker bars and the scrollable
// track pane.  Each track is a WaveEditor, which holds zero or more waves.
public final class WaveEditor2 extends JDialog implements ModifyListener, MouseListener, MouseMotionListener
{
	/**
	 * Each call starts a new thread. Earlier ones are neither joined nor stopped here.
	 */
	public void startUpdateThread()
	{
		updateThread = new Thread(new RefreshTask(this));
		updateThread.start();
	}

	public WaveEditor2(JFrame context, MainMenuBar mainWindow, ProjectData projectData, AudioSettings defaultAudio,
		DisplaySettings defaultDisplay)
	{
		super();

		//
		// initialize/instantiate components
		//
		this.ruler = new TimeRuler(false, this);
		this.ruler.setMinimumSize(new Dimension(0, 18));
		this.ruler.setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());

		this.markerBar = new MarkerBar(false);
		this.markerBar.setMinimumSize(new Dimension(0, 20));
		this.markerBar.setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());

		this.selectionBar = new SelectionBar(false);
		this.selectionBar.setMinimumSize(new Dimension(0, 19));
		this.selectionBar.setBorder(javax.swing.BorderFactory.createRaisedBevelBorder());

		this.trackPane = new TrackPane(this, this);

		this.playhead = new Playhead(false);
		this.trackPane.add(this.playhead);

		this.dragMarker = new DragMarker(false);
		this.trackPane.add(this.dragMarker);

		// One WaveEditor per track slot. Each also reports mouse events to this dialog, and the
		// envelope data comes from the project track with the same index.
		this.tracks = new WaveEditor[TrackConfig.trackCount];
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			this.tracks[a] = new WaveEditor(this, this, projectData.getTrack(a));
			this.trackPane.add(this.tracks[a]);
			this.tracks[a].addMouseListener(this);
			this.tracks[a].addMouseMotionListener(this);
			this.tracks[a].getEnvelope1().setData(projectData.getTrack(a).envelope1);
			this.tracks[a].getEnvelope2().setData(projectData.getTrack(a).envelope2);
		}

		// select the first track
		this.tracks[0].setHighlighted(true);

		this.scrollPane = new JScrollPane(this.trackPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.scrollPane.getVerticalScrollBar().setUnitIncrement(15);
		this.scrollPane.getHorizontalScrollBar().setUnitIncrement(15);

		//
		// place in container
		//
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
		this.getContentPane().add(this.ruler);
		this.getContentPane().add(this.selectionBar);
		this.getContentPane().add(this.markerBar);
		this.getContentPane().add(this.scrollPane);

		//
		// defaults
		//
		this.recordingClip = null;
		this.busy = false;
		this.selectionStart = this.selectionEnd = 0;

		// init edit mode
		this.editModes = new EditModes();
		this.mainWindow = mainWindow;

		// nothing modified yet
		AppFrame.saved = true;

		// set default grid size
		this.snapper = new SnapMapper(defaultAudio.snapSize);

		// start assuming we are not in the middle of creating a selection
		this.selecting = false;
		this.snappedTime = 0.0;

		// start assuming we are not dragging waves around
		this.waveMoving = false;
		this.dragStartX = 0;

		this.selectedWave = null;
		this.selectedTrack = null;
		this.dragTrackIndex = 0;

		this.context = context;
		this.project = projectData;
		this.pendingMove = null;
	}

	public void reset()
	{
		// init state from defaults
		this.trackIndex = 0;
		for (int a = 0; a < TrackConfig.trackCount; a++)
			this.tracks[a].clear();
		AppFrame.trackSelector.selectTrack(0);
		this.recordingClip = null;
		this.busy = false;
		this.selectionStart = this.selectionEnd = 0;
		this.editModes.reset();
		AppFrame.saved = true;
		this.snapper.clear();
		this.selecting = false;
		this.snappedTime = 0.0;
		// start assuming we are not dragging waves around
		this.waveMoving = false;
		this.dragStartX = 0;

		this.selectedWave = null;
		this.selectedTrack = null;
		this.dragTrackIndex = 0;
		// init positions

		this.playhead.setTime(0.0);
		// Scrolls the view back to the origin while keeping its size.
		Rectangle vrp = new Rectangle(0, 0, (int) this.trackPane.getVisibleRect().getWidth(), (int) this.trackPane
				.getVisibleRect().getHeight());
		this.trackPane.scrollRectToVisible(vrp);
		this.ruler.setOffset(0.0);
		this.setNormalMode();

		this.ruler.refresh();
		this.ruler.revalidate();
		this.ruler.repaint();

		this.markerBar.setOffset(0.0);
		this.markerBar.revalidate();
		this.markerBar.repaint();
		this.selectionBar.reset();
		this.selectionBar.revalidate();
		this.selectionBar.repaint();

		// repaint tracks
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			this.tracks[a].revalidate();
			this.tracks[a].repaint();
		}

		// bring the playhead to the front
		this.trackPane.moveToFront(this.playhead);

		this.pendingMove = null;
	}

	public JLayeredPane getTrackPane()
	{
		return this.trackPane;
	}

	public MarkerBar getMarkerBar()
	{
		return this.markerBar;
	}

	public SelectionBar getSelectionBar()
	{
		return this.selectionBar;
	}

	public TimeRuler getRuler()
	{
		return this.ruler;
	}

	public int getTrackIndex()
	{
		return this.trackIndex;
	}

	public void setTrackIndex(int ti)
	{
		this.trackIndex = ti;
	}

	public WaveEditor getTrack(int a)
	{
		// Out-of-range indexes give null rather than an exception.
		if (a < 0 || a >= TrackConfig.trackCount)
			return null;
		return this.tracks[a];
	}

	public Playhead getPlayhead()
	{
		return this.playhead;
	}

	public void addTrackMouseListener(MouseListener m)
	{
		this.trackPane.addMouseListener(m);
		for (int a = 0; a < TrackConfig.trackCount; a++)
			this.tracks[a].addMouseListener(m);
	}

	public EditModes getEditModes()
	{
		return this.editModes;
	}

	public SnapMapper getSnapper()
	{
		return this.snapper;
	}

	// mark the state as dirty
	@Override
	public void setModified(boolean val)
	{
		// AppFrame.saved is true while nothing is modified and false once dirty.
		AppFrame.saved = !val;
	}

	/*********************
	 * save
	 *********************/
	public boolean writeState(ObjectOutputStream o, File saveDirectory)
	{
		// write the wave tracks out first
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			// Stops at the first failure, leaving the later items unwritten. readState must read
			// in this same order: tracks, playhead, edit modes, ruler.
			if (!this.tracks[a].save(o, saveDirectory))
				return false;
		}

		// write auxiliary data
		if (!this.playhead.save(o))
			return false;
		if (!this.editModes.save(o))
			return false;
		if (!this.ruler.save(o))
			return false;
		return true;
	}

	/*************************************
	 * load track and auxiliary data
	 **************************************/
	public boolean readState(ObjectInputStream o, AudioSettings defaultAudio, File loadDir, MouseListener mouseListener,
		float volume, int windowSize)
	{

		// load track data first
		MouseListener[] mouseListeners =
		{	mouseListener, this};
		MouseMotionListener[] mouseMotionListeners =
		{	this};

		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			// Loaded waves get the same listeners as inserted ones. If several tracks are
			// highlighted, the last one becomes current.
			if (!this.tracks[a].load(o, defaultAudio, loadDir, mouseListeners, mouseMotionListeners, volume, windowSize))
				return false;
			// remember the highlighted track
			if (this.tracks[a].isHighlighted())
				this.trackIndex = a;
		}

		// read auxiliary data
		if (!this.playhead.load(o))
			return false;
		if (!this.editModes.load(o))
			return false;
		if (!this.ruler.load(o))
			return false;

		// set the edit mode
		if (this.editModes.getMode() == 0)
			this.setNormalMode();
		else if (this.editModes.getMode() == 1)
			this.setSelectMode();
		else if (this.editModes.getMode() == 2)
			this.setMoveMode();
		else if (this.editModes.getMode() == 3)
			this.setEnvelopeMode();

		this.ruler.revalidate();
		this.ruler.repaint();
		this.markerBar.revalidate();
		this.markerBar.repaint();
		this.selectionBar.revalidate();
		this.selectionBar.repaint();

		// check selected wave to determine whether we need to turn mute on or off
		ResultListener r = this.getSelectedWave();
		if (r != null)
			mainWindow.getMuteWaveItem().setState(r.getWaveData().isMuted());

		return true;
	}

	/*******************
	 * mouse handlers
	 ********************/

	@Override
	public void mousePressed(MouseEvent e)
	{
		// don't do anything when locked
		if (this.project.isLocked())
			return;

		// A non-empty range left from an earlier drag is cleared before the press starts
		// anything new.
		if (this.selectionStart != this.selectionEnd)
		{
			this.clearSelection();
		}
		// determine what type of event occurred
		if (this.editModes.getMode() == 1)
		{
			// create a new selection
			if (e.getSource().getClass() == WaveEditor.class)
			{
				this.selectedTrack = (WaveEditor) e.getSource();

				this.selectionStart = this.selectionEnd = e.getX() + (int) this.selectedTrack.getBounds().getX();
				this.selecting = true;

				// prepare for snapping
				this.prepareSnapPoints(null);
			}
			if (e.getSource().getClass() == ResultListener.class)
			{
				this.selectedWave = (ResultListener) e.getSource();
				this.selectedWave.setSelected(true);

				this.selectionStart = this.selectionEnd = e.getX() + (int) this.selectedWave.getBounds().getX();
				this.selecting = true;

				// prepare for snapping
				this.prepareSnapPoints(null);

				// find the containing track
				boolean found = false;

				for (int a = 0; a < TrackConfig.trackCount; a++)
				{

					for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
					{
						if (this.selectedWave == this.tracks[a].getWave(b))
						{
							this.selectedTrack = this.tracks[a];
							found = true;
						}
						if (found)
							break;
					}
					if (found)
						break;
				}
			}
			if (e.getSource().getClass() == Envelope.class)
			{
				this.selectionStart = this.selectionEnd = e.getX() + (int) ((Envelope) e.getSource()).getBounds().getX();
				this.selecting = true;

				// prepare for snapping
				this.prepareSnapPoints(null);

				// find the containing track
				boolean found = false;

				for (int a = 0; a < TrackConfig.trackCount; a++)
				{

					if (e.getSource() == this.tracks[a].getEnvelope1() || e.getSource() == this.tracks[a].getEnvelope2()
						|| e.getSource() == this.tracks[a].getEnvelope3() || e.getSource() == this.tracks[a].getEnvelope4())
					{
						this.selectedTrack = this.tracks[a];
						found = true;
					}
					if (found)
						break;
				}
			}

			// set the selected track as the current one
			if (this.selectedTrack != null)
			{
				for (int a = 0; a < TrackConfig.trackCount; a++)
				{
					this.tracks[a].revalidate();
					this.tracks[a].repaint();
					if (this.tracks[a] == this.selectedTrack)
					{
						AppFrame.trackSelector.selectTrack(a);
						this.trackIndex = a;
					}
				}
				this.selectedTrack.revalidate();
				this.selectedTrack.repaint();
			}
		}
		// if in envelope mode
		if (this.editModes.getMode() == 3)
		{
			WaveEditor selectedTrack = null;

			for (int a = 0; a < TrackConfig.trackCount; a++)
			{
				if (e.getSource() == this.tracks[a].getEnvelope1())
				{
					// A press that the track reports as handled marks the project dirty.
					if (this.tracks[a].handleEnvelopePress(e))
						AppFrame.saved = false;
					selectedTrack = this.tracks[a];
					break;
				}
				if (e.getSource() == this.tracks[a].getEnvelope2())
				{
					if (this.tracks[a].handleEnvelopePress(e))
						AppFrame.saved = false;
					selectedTrack = this.tracks[a];
					break;
				}
				if (e.getSource() == this.tracks[a].getEnvelope3())
				{
					if (this.tracks[a].handleEnvelopePress(e))
						AppFrame.saved = false;
					selectedTrack = this.tracks[a];
					break;
				}
				if (e.getSource() == this.tracks[a].getEnvelope4())
				{
					if (this.tracks[a].handleEnvelopePress(e))
						AppFrame.saved = false;
					selectedTrack = this.tracks[a];
					break;
				}

			}
			if (selectedTrack != null)
			{

				for (int a = 0; a < TrackConfig.trackCount; a++)
				{
					this.tracks[a].revalidate();
					this.tracks[a].repaint();
					if (this.tracks[a] == selectedTrack)
					{
						AppFrame.trackSelector.selectTrack(a);
						this.trackIndex = a;
					}
				}
				selectedTrack.revalidate();
				selectedTrack.repaint();
			}
		}
		// if dragging waves around
		if (this.editModes.getMode() == 2)
		{
			if (e.getSource().getClass() == ResultListener.class)
			{
				this.selectedWave = (ResultListener) e.getSource();
				// Snap points are built without the moving wave itself.
				this.prepareSnapPoints(this.selectedWave);
				this.dragStartX = e.getX();
				this.waveMoving = true;

				// find the containing track
				boolean found = false;

				for (int a = 0; a < TrackConfig.trackCount; a++)
				{

					for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
					{
						if (this.selectedWave == this.tracks[a].getWave(b))
						{
							this.selectedTrack = this.tracks[a];
							this.dragTrackIndex = a;
							found = true;
						}
						if (found)
							break;
					}
					if (found)
						break;
				}

			}
			else if (e.getSource().getClass() == Envelope.class)
			{
				Envelope envelope = (Envelope) e.getSource();
				int myX = e.getX() + envelope.getBounds().x;
				int trk = (e.getY() + envelope.getParent().getY()) / (Spacing.trackHeight + Spacing.trackGap);
				this.selectedTrack = this.tracks[trk];
				this.dragTrackIndex = trk;
				for (int b = 0; b < this.selectedTrack.getWaveCount(); b++)
				{
					Rectangle rl = this.selectedTrack.getWave(b).getBounds();
					// Hit test with inclusive bounds. If several waves overlap the point, the last
					// one in track order wins.
					if (myX >= rl.x && myX <= rl.x + rl.width)
					{
						this.selectedWave = this.tracks[trk].getWave(b);
						this.dragStartX = e.getX();
						this.waveMoving = true;
					}
				}

			}
			// set the selected track as the current one
			if (this.selectedTrack != null)
			{
				for (int a = 0; a < TrackConfig.trackCount; a++)
				{
					this.tracks[a].revalidate();
					this.tracks[a].repaint();
					if (this.tracks[a] == this.selectedTrack)
					{
						AppFrame.trackSelector.selectTrack(a);
						this.trackIndex = a;
					}
				}
				this.selectedTrack.revalidate();
				this.selectedTrack.repaint();
			}

			// In move mode only the pressed wave stays selected. All others are deselected and
			// refreshed.
			if (this.selectedWave != null)
			{
				for (int a = 0; a < TrackConfig.trackCount; a++)
				{
					for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
					{
						if (this.tracks[a].getWave(b) != this.selectedWave && this.tracks[a].getWave(b).isSelected())
						{
							this.tracks[a].getWave(b).setSelected(false);
							this.tracks[a].getWave(b).refresh();
						}
					}
				}
				if (!this.selectedWave.isSelected())
				{
					this.selectedWave.setSelected(true);
					this.selectedWave.refresh();
				}

			}
		}

	}

	@Override
	public void mouseReleased(MouseEvent e)
	{

		// finish wave move
		if (this.waveMoving && this.editModes.getMode() == 2)
		{
			if (this.selectedWave != null && this.selectedTrack != null)
			{
				// Edge 1 means the left edge snapped during the drag, so the start is pinned to
				// snappedTime. E.g. start 3.2 s and snap 3.0 s give shift 0.2, and the position moves
				// 0.2 s earlier.
				if (this.selectedWave.getEdge() == 1)
				{
					double shift = this.selectedWave.getCropStart() - this.snappedTime;
					this.selectedWave.setStart(this.selectedWave.getStart() - shift);
				}
				else if (this.selectedWave.getEdge() == 2)
				{
					double shift = this.selectedWave.getCropStart() - this.snappedTime + this.selectedWave.getLength();
					this.selectedWave.setStart(this.selectedWave.getStart() - shift);
				}
				else
				{
					double shift = this.selectedWave.getCropStart() - this.selectedWave.getBounds().getX()
						/ Spacing.pixelsPerSecond;
					this.selectedWave.setStart(this.selectedWave.getStart() - shift);
				}

				// The edge is cleared so that a later move starts unsnapped.
				this.selectedWave.setEdge((byte) 0);
				this.selectedWave.repaint();
				this.selectedTrack.revalidate();
				this.selectedTrack.repaint();
				this.selectedTrack.getEnvelope1().getPoints().setMaxTime(this.selectedTrack.getMaxWaveEnd());
				this.selectedTrack.getEnvelope2().getPoints().setMaxTime(this.selectedTrack.getMaxWaveEnd());
				if (this.selectedTrack.getEnvelope3().getPoints() != null)
					this.selectedTrack.getEnvelope3().getPoints().setMaxTime(this.selectedTrack.getMaxWaveEnd());
				if (this.selectedTrack.getEnvelope4().getPoints() != null)
					this.selectedTrack.getEnvelope4().getPoints().setMaxTime(this.selectedTrack.getMaxWaveEnd());

				// Finds the track that now holds the wave, which can differ from the one it was
				// dragged from. Track 0 is used if it is found nowhere.
				int trk = 0;
				for (int a = 0; a < TrackConfig.trackCount; a++)
				{
					for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
					{
						if (this.selectedWave == this.tracks[a].getWave(b))
							trk = a;
					}
				}
				for (int a = 0; a < this.project.getTrack(trk).elements.size(); a++)
				{
					AutomationElement ae = (AutomationElement) this.project.getTrack(trk).elements.get(a);
					ae.getFirstEnvelope().setMaxTime(this.selectedTrack.getMaxWaveEnd());
					ae.getSecondEnvelope().setMaxTime(this.selectedTrack.getMaxWaveEnd());
				}

				this.selectedTrack.refreshLayout();
				this.trackPane.moveToFront(this.playhead);
				this.snapper.clear();
				this.snappedTime = 0.0;
				if (this.pendingMove != null)
				{
					this.pendingMove.newTrack = trk;
					Object edits[] = new Object[1];
					edits[0] = this.pendingMove;
					AppFrame.undoManager.addUndo(edits, "Undo Move Wave");
					this.pendingMove = null;
				}
			}

		}
		// clear dragging; a selection drag leaves its range on the selection bar
		if (this.selecting && this.selectionStart != this.selectionEnd)
			this.selectionBar.setRange(this.selectionStart / Spacing.pixelsPerSecond, this.selectionEnd
				/ Spacing.pixelsPerSecond);
		this.selecting = false;
		this.dragMarker.setActive(false);
		this.dragMarker.revalidate();
		this.dragMarker.repaint();
		this.waveMoving = false;
		this.selectedTrack = null;
		this.dragTrackIndex = 0;
		this.selectedWave = null;
		this.dragStartX = 0;
		// move the cursor to current position.
		if (e.getSource().getClass() == WaveEditor.class && this.editModes.getMode() != 1)
		{
			// A release on a track outside select mode puts the playhead at the click. A snapped
			// time, when found, overrides the raw pixel.
			int eX = e.getX();
			this.playhead.setPixel(eX);
			this.selectionEnd = eX;
			this.selectionStart = eX;
			this.trackPane.moveToFront(this.playhead);
			// prepare for snapping
			this.prepareSnapPoints(null);

			this.snappedTime = this.snapper.snapTime(eX);
			// snapTime returns a negative value when no snap point is near. The same check is used
			// wherever it is called.
			if (this.snappedTime >= 0.0)
			{

				this.playhead.setTime(this.snappedTime);
				this.selectionStart = this.selectionEnd = this.playhead.getPixel();
				this.trackPane.moveToFront(this.playhead);
			}
			this.snapper.clear();
			return;
		}
		else if (this.editModes.getMode() == 0
			|| this.editModes.getMode() == 3 && e.getSource().getClass() != Envelope.class)
		{

			// Mode 0, or mode 3 off an envelope, moves the playhead. A wave-relative x is shifted
			// by the wave's x into track-pane pixels.
			int eX = e.getX();
			if (e.getSource().getClass() == ResultListener.class)
				eX += ((ResultListener) e.getSource()).getX();
			this.playhead.setPixel(eX);
			this.selectionEnd = eX;
			this.selectionStart = eX;
			// prepare for snapping
			this.prepareSnapPoints(null);
			this.snappedTime = this.snapper.snapTime(eX);
			if (this.snappedTime >= 0.0)
			{

				this.playhead.setTime(this.snappedTime);
				this.selectionStart = this.selectionEnd = this.playhead.getPixel();
				this.trackPane.moveToFront(this.playhead);
			}
			this.snapper.clear();

		}
		if (this.editModes.getMode() == 3)
		{
			for (int a = 0; a < TrackConfig.trackCount; a++)
			{
				WaveEditor.clearEnvelopeState();
			}
		}

		this.trackPane.moveToFront(this.playhead);
	}

	// unused
	@Override
	public void mouseEntered(MouseEvent e)
	{

	}

	@Override
	public void mouseExited(MouseEvent e)
	{

	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		// don't do anything when locked
		if (this.project.isLocked())
			return;

		// clear selection if one already exists
		if (this.selectionStart != this.selectionEnd)
		{
			this.clearSelection();
		}
		// move the cursor to current position and/or put envelope point
		if (this.editModes.getMode() == 0
			|| this.editModes.getMode() == 3 && e.getSource().getClass() != Envelope.class)
		{
			// Reached only in mode 0, or in mode 3 when the source is not an envelope, since &&
			// binds tighter than ||. A double click on a wave opens its file and skips the rest of
			// the click handling.
			if (e.getClickCount() > 1 && e.getSource().getClass() == ResultListener.class)
			{
				PathUtil.loader.open(new File(((ResultListener) e.getSource()).getWaveData().getPath()), null, 0.0f,
					0.0f, null, null, false, ((ResultListener) e.getSource()).getWaveName(), true, true);
				return;
			}

			if (e.getSource() == this.trackPane)
			{
				this.playhead.setPixel(e.getX());
				this.selectionStart = this.selectionEnd = e.getX();
				this.trackPane.moveToFront(this.playhead);
				// prepare for snapping
				this.prepareSnapPoints(null);
				this.snappedTime = this.snapper.snapTime(e.getX());
				if (this.snappedTime >= 0.0)
				{

					this.playhead.setTime(this.snappedTime);
					this.selectionStart = this.selectionEnd = this.playhead.getPixel();
					this.trackPane.moveToFront(this.playhead);
				}
				this.snapper.clear();

				return;
			}

			// see which waves were clicked on
			for (int a = 0; a < TrackConfig.trackCount; a++)
			{
				for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
				{

					if (e.getSource() == this.tracks[a].getWave(b))
					{
						// if not ctrl, then select the track too
						if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != InputEvent.CTRL_DOWN_MASK)
							AppFrame.trackSelector.selectTrack(a);
						this.tracks[a].getWave(b).setSelected(true);
						this.tracks[a].moveToFront(this.tracks[a].getWave(b));
						this.tracks[a].refreshLayout();
						this.trackIndex = a;
					}
					else
					{
						// if not ctrl, then remove previous highlighting
						if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != InputEvent.CTRL_DOWN_MASK)
							this.tracks[a].getWave(b).setSelected(false);

					}
				}
				if (e.getSource() == this.tracks[a])
				{
					AppFrame.trackSelector.selectTrack(a);
				}
			}
			// check selected wave to determine whether we need to turn mute on or off
			ResultListener r = this.getSelectedWave();
			if (r != null)
				mainWindow.getMuteWaveItem().setState(r.getWaveData().isMuted());
		}

	}

	// unused
	@Override
	public void mouseMoved(MouseEvent e)
	{

	}

	@Override
	public void mouseDragged(MouseEvent e)
	{

		// move the dragged wave
		if (this.editModes.getMode() == 2)
		{
			if (this.waveMoving && this.selectedWave != null)
			{
				// The undo record is made once per drag, on the first event whose x differs from
				// the grab point, so a press and release with no movement records no move.
				// mouseReleased finishes it with the new track and pushes it.
				if (this.pendingMove == null)
					if (e.getX() != this.dragStartX)
					{
						int trk = 0;
						for (int a = 0; a < TrackConfig.trackCount; a++)
						{
							for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
							{
								if (this.selectedWave == this.tracks[a].getWave(b))
									trk = a;
							}
						}
						this.pendingMove = new MoveEdit(this);
						this.pendingMove.wave = this.selectedWave;
						this.pendingMove.oldPosition = this.selectedWave.getStart();
						this.pendingMove.oldTrack = trk;
					}
				// setup r
				Rectangle r = this.selectedWave.getBounds();
				// Events from the wave itself use the wave's own coordinates, and the wave moves
				// with the cursor, so dragStartX stays the grab point. Events from other sources
				// give the step since the last event, so dragStartX follows them.
				r.x = r.x + (e.getX() - this.dragStartX);
				if (e.getSource().getClass() != ResultListener.class)
					this.dragStartX = e.getX();
				// keep it from going off screen
				r.x = Math.max(r.x, 0);

				// clear the snapped edge
				this.selectedWave.setEdge((byte) 0);

				// see if we are hitting the left edge and setup
				this.snappedTime = this.snapper.snapTime(r.x);
				if (this.snappedTime >= 0.0)
				{
					this.selectedWave.setEdge((byte) 1);

					this.dragMarker.setActive(true);
					this.dragMarker.setTime(this.snappedTime);
					this.trackPane.moveToFront(this.dragMarker);
					this.dragMarker.revalidate();
					this.dragMarker.repaint();
				}

				else
				{

					// if that didn't happen, see if we are hitting the right edge and setup
					this.snappedTime = this.snapper.snapTime(r.x + r.width);
					if (this.snappedTime >= 0.0)
					{
						this.selectedWave.setEdge((byte) 2);
						this.dragMarker.setActive(true);
						this.dragMarker.setTime(this.snappedTime);
						this.trackPane.moveToFront(this.dragMarker);
						this.dragMarker.revalidate();
						this.dragMarker.repaint();
					}
					else
					{
						this.dragMarker.setActive(false);
						this.trackPane.moveToFront(this.dragMarker);
						this.dragMarker.revalidate();
						this.dragMarker.repaint();
					}
				}

				// move the wave.
				double shift = this.selectedWave.getCropStart() - r.getX() / Spacing.pixelsPerSecond;
				this.selectedWave.setStart(this.selectedWave.getStart() - shift);
				this.selectedWave.setBounds(r);
				// if too far below visible range give the object to the track below
				if (e.getY() > Spacing.trackHeight + Spacing.trackGap)
				{
					boolean moved = false;
					if (this.dragTrackIndex == TrackConfig.trackCount - 1)
					{
					}
					else
					{
						moved = true;
						AppFrame.trackSelector.selectTrack(this.dragTrackIndex + 1);
						this.tracks[this.dragTrackIndex + 1].addWave(this.selectedWave);
						this.tracks[this.dragTrackIndex].removeWave(this.selectedWave, false);
						this.trackPane.moveToFront(this.playhead);
						this.selectedWave.setLoopEnabled(this.tracks[this.dragTrackIndex + 1].isLoopEnabled());
						this.selectedWave.setSolo(this.tracks[this.dragTrackIndex + 1].isSolo());
						this.selectedWave.setGridVisible(this.tracks[this.dragTrackIndex + 1].isGridVisible());
						this.tracks[this.dragTrackIndex + 1].getProject().transfer(this.selectedWave.getWaveData());
						this.tracks[this.dragTrackIndex].getProject().drop(this.selectedWave.getWaveData());
					}
					if (moved)
					{
						this.dragTrackIndex = this.dragTrackIndex + 1;
						this.selectedTrack = this.tracks[this.dragTrackIndex];
					}
					this.trackPane.moveToFront(this.playhead);
					return;
				}
				// if too far above visible range give object to track above
				if (e.getY() < 0)
				{
					boolean moved = false;
					if (this.dragTrackIndex == 0)
					{
					}
					else
					{
						moved = true;
						AppFrame.trackSelector.selectTrack(this.dragTrackIndex - 1);
						this.tracks[this.dragTrackIndex - 1].addWave(this.selectedWave);
						this.tracks[this.dragTrackIndex].removeWave(this.selectedWave, false);
						this.trackPane.moveToFront(this.playhead);
						this.selectedWave.setLoopEnabled(this.tracks[this.dragTrackIndex - 1].isLoopEnabled());
						this.selectedWave.setSolo(this.tracks[this.dragTrackIndex - 1].isSolo());
						this.selectedWave.setGridVisible(this.tracks[this.dragTrackIndex - 1].isGridVisible());
						this.tracks[this.dragTrackIndex - 1].getProject().transfer(this.selectedWave.getWaveData());
						this.tracks[this.dragTrackIndex].getProject().drop(this.selectedWave.getWaveData());
					}
					if (moved)
					{
						this.dragTrackIndex = this.dragTrackIndex - 1;
						this.selectedTrack = this.tracks[this.dragTrackIndex];
					}
					this.trackPane.moveToFront(this.playhead);
					return;
				}
				this.trackPane.moveToFront(this.playhead);
			}
		}
		// draw selection
		if (this.editModes.getMode() == 1)
		{

			if (this.selecting)
			{

				// if we are still busy updating the selection wait to drag again till we finish.
				if (this.busy)
					return;
				this.busy = true;

				int totalOffset = 0;
				if (e.getSource() == this.selectedTrack)
					totalOffset = (int) this.selectedTrack.getBounds().getX();
				else if (e.getSource() == this.selectedWave)
					totalOffset = (int) this.selectedWave.getBounds().getX();
				int newSelectionEnd = e.getX() + totalOffset;

				this.snappedTime = this.snapper.snapTime(newSelectionEnd);
				if (this.snappedTime >= 0.0)
				{

					// A snapped end is turned back into pixels with EnvelopePoint.scale, which
					// prepareSnapPoints sets to pixels per second. E.g. 1.5 s at 100 gives pixel 150.
					newSelectionEnd = (int) (this.snappedTime * EnvelopePoint.scale);
					this.dragMarker.setActive(true);
					this.dragMarker.setTime(this.snappedTime);
					this.trackPane.moveToFront(this.dragMarker);
					this.dragMarker.revalidate();
					this.dragMarker.repaint();
				}

				else
				{
					this.dragMarker.setActive(false);
					this.trackPane.moveToFront(this.dragMarker);
					this.dragMarker.revalidate();
					this.dragMarker.repaint();
				}

				// selectionStart, selectionEnd and the new end are track-pane pixels. Each track
				// and each wave gets them shifted into its own coordinates by subtracting its x.
				for (int a = 0; a < TrackConfig.trackCount; a++)
				{
					double trackX = this.tracks[a].getBounds().getX();
					this.tracks[a].repaintSelectionRange(this.selectionStart - (int) trackX, this.selectionEnd - (int) trackX,
						newSelectionEnd - (int) trackX);
					this.tracks[a].repaint();

					for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
					{
						double waveX = this.tracks[a].getWave(b).getBounds().getX();
						this.tracks[a].getWave(b).repaintSelectionRange(this.selectionStart - (int) waveX, this.selectionEnd - (int) waveX,
							newSelectionEnd - (int) waveX);
					}
				}
				this.selectionEnd = newSelectionEnd;
				this.busy = false;
			}

		}
		// envelope drag point
		if (this.editModes.getMode() == 3)
		{
			for (int a = 0; a < TrackConfig.trackCount; a++)
			{
				for (int b = 0; b < this.tracks[a].getEnvelope1().getPoints().size(); b++)
				{
					// Envelopes 3 and 4 are handled only when they hold data. Handling stops at
					// the first envelope that matches the source.
					if (e.getSource() == this.tracks[a].getEnvelope1())
					{
						if (WaveEditor.dragEnvelopePoints(e))
						{
							AppFrame.saved = false;
						}
						return;
					}
					if (e.getSource() == this.tracks[a].getEnvelope2())
					{
						if (WaveEditor.dragEnvelopePoints(e))
						{
							AppFrame.saved = false;
						}
						return;
					}
					if (this.tracks[a].getEnvelope3().getPoints() != null
						&& e.getSource() == this.tracks[a].getEnvelope3())
					{
						if (WaveEditor.dragEnvelopePoints(e))
						{
							AppFrame.saved = false;
						}
						return;
					}
					if (this.tracks[a].getEnvelope4().getPoints() != null
						&& e.getSource() == this.tracks[a].getEnvelope4())
					{
						if (WaveEditor.dragEnvelopePoints(e))
						{
							AppFrame.saved = false;
						}
						return;
					}

				}
			}
		}

	}

	/*********************************
	 * Selection Related
	 ********************************/
	// clears the current selection on all tracks and waves
	private void clearSelection()
	{
		// busy blocks selection drags while the range is cleared. Each track and wave receives
		// the range in its own coordinates before it is reset to 0.
		this.busy = true;
		Rectangle r = new Rectangle(0, 0, 0, 0);
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			r = this.tracks[a].getBounds();
			this.tracks[a].clearSelection(this.selectionStart - (int) r.getX(), this.selectionEnd - (int) r.getX());
			for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
			{
				r = this.tracks[a].getWave(b).getBounds();
				this.tracks[a].getWave(b).clearSelection(this.selectionStart - (int) r.getX(), this.selectionEnd - (int) r.getX());
			}
		}
		this.selectionStart = this.selectionEnd = 0;
		this.busy = false;
	}

	// Param anchor should be  0 = playhead, 1 = start selection, 2 = mid selection, 3 =  end selection
	public void zoom(int anchor, boolean zoomIn)
	{
		// change zoom factor
		if (zoomIn)
		{
			// When zoomIn is true the selection pixels grow by 1.5, otherwise they
			// shrink. The int compound assignment truncates: 301 * 1.5 gives 451, and 301 / 1.5
			// gives 200.
			this.selectionStart *= 1.5;
			this.selectionEnd *= 1.5;
		}
		else
		{
			this.selectionStart /= 1.5;
			this.selectionEnd /= 1.5;
		}

		// set the playhead based on zoom
		if (this.selectionStart != this.selectionEnd)
			this.playhead.setPixel(this.selectionStart);

		// update the ruler
		this.ruler.revalidate();
		this.ruler.repaint();

		// update the marker bar
		this.markerBar.revalidate();
		this.markerBar.repaint();

		// update the selection bar
		this.selectionBar.revalidate();
		this.selectionBar.repaint();

		// update the wave
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{

			double trackX = this.tracks[a].getBounds().getX();
			this.tracks[a].setSelection(this.selectionStart - (int) trackX, this.selectionEnd - (int) trackX);
			for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
			{
				// Waves are positioned by start time here, not by their current bounds.
				double startX = this.tracks[a].getWave(b).getCropStart() * Spacing.pixelsPerSecond;
				this.tracks[a].getWave(b).setSelection(this.selectionStart - (int) startX, this.selectionEnd - (int) startX);
			}
			this.tracks[a].refreshLayout();

		}

		// center screen on a given point:
		// 0 = playhead, 1 = start selection, 2 = mid selection, 3 =  end selection
		int targetX = 0;
		// Any anchor other than 0, 1 or 2 centers on the selection end.
		if (anchor == 0)
		{
			targetX = this.playhead.getPixel();
		}
		else if (anchor == 1)
		{
			targetX = this.selectionStart;
		}
		else if (anchor == 2)
		{
			// Midpoint regardless of drag direction. E.g. start 400 and end 100 give 100 + 150 =
			// 250.
			int midPoint = Math.min(this.selectionStart, this.selectionEnd)
				+ Math.abs(this.selectionEnd - this.selectionStart) / 2;
			targetX = midPoint;
		}
		else
		{
			targetX = this.selectionEnd;
		}

		// A rectangle the width of the view, less 2, whose left edge puts targetX at the middle.
		// E.g. view width 800 and target 2000 give x = 1602. The y stays at the current vertical
		// middle.
		Rectangle centerRect = new Rectangle((int) (targetX - this.trackPane.getVisibleRect().getWidth() / 2.0 + 2.0),
			(int) (this.trackPane.getVisibleRect().getY() + this.trackPane.getVisibleRect().getHeight() / 2.0),
			(int) this.trackPane.getVisibleRect().getWidth() - 2, 1);
		this.trackPane.scrollRectToVisible(centerRect);

		// update
		startUpdateThread();
	}

	public void updateLayout()
	{
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			this.tracks[a].refreshLayout();
		}

		this.startUpdateThread();
	}

	public ResultListener insertWave(MouseListener mouseListener, AudioSettings defaultAudio, float volume, int windowSize)
	{
		// add to the currently selected track at the playhead
		MouseListener[] mouseListeners =
		{	mouseListener, this};
		MouseMotionListener[] mouseMotionListeners =
		{	this};
		// The wave is created on the current track at the playhead time. Null when the track could
		// not create it.
		ResultListener tmpResult = this.tracks[this.trackIndex].openWaveFile(this.playhead.getTime(), mouseListeners,
			mouseMotionListeners, defaultAudio, volume, windowSize);
		if (tmpResult == null)
		{
			return null;
		}
		else
		{
			tmpResult.refresh();
			startUpdateThread();
			return tmpResult;
		}
	}

	/************
	 * Recording
	 ************/
	public ResultListener startRecording(AudioFormat audioFormat, int inputIndex, int trackIndex, String sampleFilePath,
		String sampleFileName)
	{
		this.recordingClip = this.tracks[trackIndex].startRecording(audioFormat, inputIndex, this.playhead.getPixel(),
			sampleFileName, sampleFilePath);
		// null: the file could not be opened, and the track said so
		if (this.recordingClip == null)
			return null;
		// The recording clip gets this dialog's mouse handlers like any other wave.
		this.recordingClip.addMouseListener(this);
		this.recordingClip.addMouseMotionListener(this);
		return this.recordingClip;
	}

	public void stopRecording()
	{

		for (int a = 0; a < TrackConfig.trackCount; a++)
			this.tracks[a].stopRecording();
	}

	/*****************
	 * TIME FUNCTIONS
	 *****************/
	// reset everything at position 0
	public void resetCursor()
	{
		this.playhead.setTime(0.0);
		this.selectionStart = this.selectionEnd = this.playhead.getPixel();
		this.trackPane.moveToFront(this.playhead);
		this.trackPane.scrollRectToVisible(this.playhead.getVisibleRect());
	}

	/**
	 * With wantOffset the playhead lands half a second before the latest wave end, but never below
	 * 0. E.g. an end of 0.3 s gives 0.0.
	 */
	public void moveCursorToEnd(boolean wantOffset)
	{
		// position the playhead
		if (wantOffset)
			this.playhead.setTime(Math.max(this.getMaxTrackEnd() - 0.5, 0.0));
		else
			this.playhead.setTime(this.getMaxTrackEnd());

		// bookmark this position
		this.selectionStart = this.selectionEnd = this.playhead.getPixel();
		this.trackPane.moveToFront(this.playhead);
		this.trackPane.scrollRectToVisible(this.playhead.getVisibleRect());
	}

	/****************************
	 * Save / Load
	 *****************************/
	public void closeWaves()
	{
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			File path = this.tracks[a].stopRecording();
			if (path != null)
			{
				PathUtil.loader.open(path, null, 0.0f, 0.0f, null, null, false, path.getName(), false, false);
			}
			// Each track with a path has it passed to the loader, and every track's width is reset
			// to 0.
			this.tracks[a].setWidth(0);
		}
		// update
		this.startUpdateThread();
		this.recordingClip = null;
	}

	/**************************
	 * Forward To Tracks
	 **************************/
	public void scrollToTime(long playbackOffsetMilliseconds)
	{

		// Milliseconds to seconds, e.g. 2500 gives 2.5.
		this.playhead.setTime(playbackOffsetMilliseconds / 1000.0);
		int sx = this.playhead.getPixel();
		for (int a = 0; a < TrackConfig.trackCount; a++)
			this.tracks[a].updateRecording(sx);

		// see if we should scroll horizontally
		Rectangle r = this.trackPane.getVisibleRect();
		if (sx > r.x + r.width)
		{
			for (int a = 0; a < TrackConfig.trackCount; a++)
			{
				if (this.tracks[a].isLoopEnabled())
				{
					Rectangle r2 = this.tracks[a].getBounds();
					// A looping track whose right end is within 20 px of the view's right edge is
					// widened by the view width less 100. E.g. an 800 px view adds 700 px.
					if (r.x + r.width > r2.x + r2.width - 20)
					{
						this.tracks[a].setWidth(this.tracks[a].getPreferredSize().width + r.width - 100);
						this.tracks[a].revalidate();
						this.tracks[a].repaint();
					}
				}
			}

			// Scrolls so that the playhead becomes the left edge of the view.
			r = new Rectangle(sx, r.y, sx + r.width - 5, r.height);
			this.trackPane.scrollRectToVisible(r);
		}
	}

	/********************
	 * Move Widgets
	 *******************/
	// move a wave track up one slot
	public boolean moveTrackUp(int trackIndex, ProjectData project)
	{
		if (trackIndex < 0 || trackIndex >= TrackConfig.trackCount)
			return false;
		if (trackIndex == 0)
			return false; // can't go up past 0

		// first give effects a chance to move too
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			Project tr = project.getTrack(a);
			for (int b = 0; b < tr.elements.size(); b++)
			{
				TrackElement ge = (TrackElement) (project.getTrack(a)).elements.get(b);
				// type 14 is an effect
				if (ge.getType() == 14)
				{
					EffectElement ef = (EffectElement) ge;
					ef.onTrackMovedUp(trackIndex);
				}
			}
		}
		// then swap
		WaveEditor tmp = this.tracks[trackIndex - 1];
		this.tracks[trackIndex - 1] = this.tracks[trackIndex];
		this.tracks[trackIndex] = tmp;
		project.swapTracks(trackIndex - 1, trackIndex);
		this.tracks[trackIndex - 1].revalidate();
		this.tracks[trackIndex - 1].repaint();
		trackIndex--;

		this.trackIndex--;

		this.tracks[trackIndex].revalidate();
		this.tracks[trackIndex].repaint();

		this.trackPane.moveToFront(this.playhead);
		return true;
	}

	// move a wave track down one slot.  Effects must adjust too
	public boolean moveTrackDown(int trackIndex, ProjectData project)
	{
		if (trackIndex < 0 || trackIndex >= TrackConfig.trackCount)
			return false;
		if (trackIndex == TrackConfig.trackCount - 1)
			return false; // can't go down past last element

		// first give effects a chance to move too
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			Project tr = project.getTrack(a);
			for (int b = 0; b < tr.elements.size(); b++)
			{
				TrackElement ge = (TrackElement) (project.getTrack(a)).elements.get(b);
				// type 14 is an effect
				if (ge.getType() == 14)
				{
					EffectElement ef = (EffectElement) ge;
					ef.onTrackMovedDown(trackIndex);
				}
			}
		}

		// then swap
		WaveEditor tmp = this.tracks[trackIndex + 1];
		this.tracks[trackIndex + 1] = this.tracks[trackIndex];
		this.tracks[trackIndex] = tmp;
		project.swapTracks(trackIndex, trackIndex + 1);
		this.tracks[trackIndex + 1].revalidate();
		this.tracks[trackIndex + 1].repaint();
		trackIndex++;

		this.trackIndex++;

		this.tracks[trackIndex].revalidate();
		this.tracks[trackIndex].repaint();

		this.trackPane.moveToFront(this.playhead);

		return true;
	}

	// turn on or off record
	public void setTrackRecord(int a, boolean state)
	{
		this.tracks[a].setRecordEnabled(state);
		this.trackPane.moveToFront(this.playhead);
	}

	// turn on or off solo and write state.
	public void setTrackSolo(int a, boolean state)
	{
		this.tracks[a].setSolo(state);

		// now determine if we need to mute another track
		// if this is being turned off check to see if ANY other tracks have solo on
		if (!state)
		{
			// When solo is turned off on track a, that track is muted only if some other track is
			// still solo.
			boolean somethingEnabled = false;
			for (int b = 0; b < TrackConfig.trackCount; b++)
			{
				if (b != a && this.tracks[b].isSolo())
				{
					somethingEnabled = true;
					break;
				}
			}
			this.tracks[a].setMuteByOthers(somethingEnabled);
		}

		// make sure all other tracks that are NOT in solo mode get muted
		// when this is on and unmuted if this track is in solo mode
		for (int b = 0; b < TrackConfig.trackCount; b++)
		{
			if (b == a)
				continue;
			boolean somethingElseEnabled = false;
			for (int mb = 0; mb < TrackConfig.trackCount; mb++)
			{
				if (mb != a && mb != b && this.tracks[mb].isSolo())
				{
					somethingElseEnabled = true;
					break;
				}
			}
			// Every other track b is muted while track a or some third track is solo, unless b is
			// solo itself. E.g. with solo on 0 and then on 1: track 1 is unmuted, track 0 stays
			// unmuted and track 2 stays muted.
			this.tracks[b].setMuteByOthers((somethingElseEnabled || this.tracks[a].isSolo()) && !this.tracks[b].isSolo());
		}

		this.trackPane.moveToFront(this.playhead);
	}

	// set track visible or not
	public void setTrackVisible(int a, boolean state)
	{
		this.tracks[a].setVisibleState(state);
		this.trackPane.moveToFront(this.playhead);
	}

	/**************************************
	 * Releases the waves of every track.
	 **************************************/
	public boolean releaseWaves()
	{
		// Stops at the first track that isn't ready.
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			if (!this.tracks[a].releaseWaves())
				return false;
		}
		return true;
	}

	/**************************************
	 * Returns true when every track
	 * validates its waves.
	 **************************************/
	public boolean allTracksValid()
	{
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			if (!this.tracks[a].validateWaves())
				return false;
		}
		return true;
	}

	// calculates the minimum start point (in seconds) of a wave in use
	public double getMinTrackStart()
	{

		// find the first track that holds waves
		int start = 0;
		while (start < TrackConfig.trackCount)
		{
			if (this.tracks[start].getWaveCount() > 0)
				break;
			start++;
		}
		// With no waves in any track the minimum start is 0.0.
		if (start >= TrackConfig.trackCount)
			return 0.0;

		double minTime = this.tracks[start].getMinWaveStart();

		for (int a = 1; a < TrackConfig.trackCount; a++)
		{
			if (this.tracks[a].getWaveCount() > 0)
				minTime = Math.min(minTime, this.tracks[a].getMinWaveStart());
		}
		return minTime;
	}

	// calculates the maximum end point (in seconds) of a wave in use
	public double getMaxTrackEnd()
	{
		double maxTime = 0.0;
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			if (this.tracks[a].getWaveCount() > 0)
				maxTime = Math.max(maxTime, this.tracks[a].getMaxWaveEnd());

		}

		return maxTime;
	}

	// the height down to the last track holding waves
	public int getTrackAreaHeight()
	{
		int lastOccupiedTrack = 0;
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			if (this.tracks[a].getWaveCount() > 0)
				lastOccupiedTrack = a;
		}
		// Height in whole track heights down to the last track holding waves. Tracks 0 to 2 give 3
		// * trackHeight, and no waves at all still gives one track height.
		return (lastOccupiedTrack + 1) * Spacing.trackHeight;
	}

	/********************************
	 * Selection
	 *********************************/
	public int getEndPixel()
	{
		return (int) (this.getMaxTrackEnd() * Spacing.pixelsPerSecond);
	}

	public int getSelectionStart()
	{
		return this.selectionStart;
	}

	public int getSelectionEnd()
	{
		return this.selectionEnd;
	}

	public double getSelectionStartTime()
	{
		return this.selectionStart / Spacing.pixelsPerSecond;
	}

	public double getSelectionEndTime()
	{
		return this.selectionEnd / Spacing.pixelsPerSecond;
	}

	////////////////////////
	// description: Sets up the snap points for dragMarker
	////////////////////////
	private void prepareSnapPoints(ResultListener r)
	{
		this.snapper.clear();
		// Snap points are the start and end times of every wave except r, so a wave being moved
		// never snaps to its own edges.
		if (this.snapper.flags.snapToEdges)
		{
			for (int a = 0; a < TrackConfig.trackCount; a++)
			{
				for (int c = 0; c < this.tracks[a].getWaveCount(); c++)
				{
					ResultListener o = this.tracks[a].getWave(c);
					if (o != r)
					{
						EnvelopePoint p = new EnvelopePoint();
						p.setTime(o.getCropStart());
						this.snapper.add(p);

						p = new EnvelopePoint();
						p.setTime(o.getEnd());
						this.snapper.add(p);
					}
				}
			}
		}
		// A selection point is added only when both bar values are above 0, so a selection that
		// begins exactly at 0 offers no snap.
		if (this.snapper.flags.snapToSelection && this.selectionBar.getStartValue() > 0.0
			&& this.selectionBar.getEndValue() > 0.0)
		{
			EnvelopePoint p = new EnvelopePoint();
			p.setTime(this.selectionBar.getStartValue());
			p.setSnapped(true);
			p.setValue(this.selectionBar.getEndValue());
			this.snapper.add(p);
		}

		if (this.snapper.flags.snapToPlayhead)
		{
			EnvelopePoint p = new EnvelopePoint();
			p.setTime(this.playhead.getTime());
			this.snapper.add(p);
		}

		// set the scale
		EnvelopePoint.scale = Spacing.pixelsPerSecond;
	}

	/**************************************
	 * Lets every track loop its selected
	 * wave the given number of times.
	 *****************************************/
	public void loopSelectedWaves(int times)
	{
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			this.tracks[a].loopWave(times, this, this);
		}

		// update
		this.startUpdateThread();
	}

	// returns true if any track holds a selected wave
	public boolean hasSelectedWave()
	{
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			if (this.tracks[a].hasSelectedWave())
			{
				return true;
			}
		}
		return false;
	}

	/******************* Edit Mode ***********************/
	// modes: 0 normal, 1 select, 2 move, 3 envelope
	public void setNormalMode()
	{
		for (int a = 0; a < this.tracks.length; a++)
		{
			this.tracks[a].setCursor(EditModes.normalCursor);
			for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
			{
				this.tracks[a].getWave(b).setCursor(EditModes.normalCursor);
				this.tracks[a].getWave(b).setEditMode((byte) 0);
			}
			this.tracks[a].getEnvelope1().setCursor(EditModes.normalCursor);
			this.tracks[a].getEnvelope2().setCursor(EditModes.normalCursor);
			this.tracks[a].getEnvelope3().setCursor(EditModes.normalCursor);
			this.tracks[a].getEnvelope4().setCursor(EditModes.normalCursor);

		}
		this.editModes.setMode((byte) 0);
	}

	public void setSelectMode()
	{

		for (int a = 0; a < this.tracks.length; a++)
		{

			this.tracks[a].setCursor(EditModes.selectCursor);
			for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
			{
				this.tracks[a].getWave(b).setCursor(EditModes.selectCursor);
				this.tracks[a].getWave(b).setEditMode((byte) 1);
			}
			this.tracks[a].getEnvelope1().setCursor(EditModes.selectCursor);
			this.tracks[a].getEnvelope2().setCursor(EditModes.selectCursor);
			this.tracks[a].getEnvelope3().setCursor(EditModes.selectCursor);
			this.tracks[a].getEnvelope4().setCursor(EditModes.selectCursor);

		}
		this.editModes.setMode((byte) 1);
	}

	public void setMoveMode()
	{

		for (int a = 0; a < this.tracks.length; a++)
		{

			this.tracks[a].setCursor(EditModes.moveCursor);
			for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
			{
				this.tracks[a].getWave(b).setCursor(EditModes.moveCursor);
				this.tracks[a].getWave(b).setEditMode((byte) 2);
			}
			this.tracks[a].getEnvelope1().setCursor(EditModes.moveCursor);
			this.tracks[a].getEnvelope2().setCursor(EditModes.moveCursor);
			this.tracks[a].getEnvelope3().setCursor(EditModes.moveCursor);
			this.tracks[a].getEnvelope4().setCursor(EditModes.moveCursor);

		}
		this.editModes.setMode((byte) 2);
	}

	public void setEnvelopeMode()
	{
		for (int a = 0; a < this.tracks.length; a++)
		{
			this.tracks[a].setCursor(EditModes.normalCursor);
			for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
			{
				this.tracks[a].getWave(b).setCursor(EditModes.normalCursor);
				this.tracks[a].getWave(b).setEditMode((byte) 0);
			}
			this.tracks[a].getEnvelope1().setCursor(EditModes.envelopePointCursor);
			this.tracks[a].getEnvelope2().setCursor(EditModes.envelopePointCursor);
			this.tracks[a].getEnvelope3().setCursor(EditModes.envelopePointCursor);
			this.tracks[a].getEnvelope4().setCursor(EditModes.envelopePointCursor);

		}
		this.editModes.setMode((byte) 3);
	}

	/************************************
	 *  get Selected
	 ***********************************/
	// retrieve vector containing selected wave
	private Vector getSelectedWaves()
	{
		Vector v = new Vector(0);
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
			{
				if (this.tracks[a].getWave(b).isSelected())
				{
					v.add(this.tracks[a].getWave(b));
				}
			}
		}
		return v;
	}

	// get the first  found selected wave
	public ResultListener getSelectedWave()
	{
		// Track order first, then wave order within the track. Returns null when nothing is
		// selected.
		boolean found = false;
		ResultListener tmpResult = null;
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			if (found)
				break;
			for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
			{
				if (this.tracks[a].getWave(b).isSelected())
				{
					tmpResult = this.tracks[a].getWave(b);
					found = true;
				}
				if (found)
					break;
			}
		}
		return tmpResult;
	}

	/**
	 * Index of the track holding the first selected wave, or 0 when none is selected. Callers
	 * check getSelectedWave for null first.
	 */
	private int getSelectedTrackIndex()
	{
		boolean found = false;
		int tmpResult = 0;
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			if (found)
				break;
			for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
			{
				if (this.tracks[a].getWave(b).isSelected())
				{
					tmpResult = a;
					found = true;
				}
				if (found)
					break;
			}
		}
		return tmpResult;
	}

	// cut the selected waves, or the selected range out of all tracks
	public boolean cutSelection(MouseListener m, ProjectData projectData)
	{

		// get selected wave
		Vector v = this.getSelectedWaves();
		if (v.size() <= 0)
		{
			JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// init mouse listeners
		MouseListener[] mouseListeners =
		{	m, this};
		MouseMotionListener[] mouseMotionListeners =
		{	this};

		// now calculate min and max in pixels
		int min = Math.min(this.selectionStart, this.selectionEnd);
		int max = Math.max(this.selectionStart, this.selectionEnd);

		// if no range selected, cut the wave itself
		if (this.selectionStart == this.selectionEnd)
		{
			for (int a = 0; a < TrackConfig.trackCount; a++)
			{
				// Iterates downward so that removing wave b doesn't shift the waves not yet
				// visited in this track.
				for (int b = this.tracks[a].getWaveCount() - 1; b >= 0; b--)
				{
					if (this.tracks[a].getWave(b).isSelected())
					{
						// special case: see if we have more
						// than one of these in different tracks
						boolean forgetFile = true;
						// The loader forgets the file only when no other wave in any track still
						// uses the same path.
						for (int c = 0; c < TrackConfig.trackCount; c++)
						{
							for (int d = 0; d < this.tracks[c].getWaveCount(); d++)
							{
								if (this.tracks[a].getWave(b).getWaveData().getPath().equals(
									this.tracks[c].getWave(d).getWaveData().getPath())
									&& !(c == a && d == b))
									forgetFile = false;
								if (!forgetFile)
									break;
							}
							if (!forgetFile)
								break;
						}
						// remove wave
						File f = new File(this.tracks[a].getWave(b).getWaveData().getPath());
						this.tracks[a].removeWave(this.tracks[a].getWave(b), true);
						projectData.removeWave(a, b);
						if (forgetFile)
							PathUtil.loader.forget(f);
					}
				}
			}
		}
		// otherwise cut the selected range
		else
		{

			// With a range, every track cuts between min and max, so the order of start and end
			// doesn't matter.
			for (int a = 0; a < TrackConfig.trackCount; a++)
			{
				this.tracks[a].cutWave(min, max, mouseListeners, mouseMotionListeners);
			}
		}
		// The selection range is reset to 0 afterwards, in both branches.
		this.clearSelection();
		this.startUpdateThread();
		return true;
	}

	// delete all selected waves
	public boolean deleteSelectedWaves(ProjectData project)
	{
		// ask if we are sure they want to delete waves first
		Object[] options =
		{	"Yes", "No"};
		int n = JOptionPane.showOptionDialog(AppFrame.mainFrame,
			"This operation cannot be undone.  Selected waves file will be lost permanently."
				+ "  Do you want to continue?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
			options, options[1]);
		// Only an explicit "Yes" continues with the delete.
		if (n != JOptionPane.YES_OPTION)
			return false;

		Vector v = this.getSelectedWaves();
		if (v.size() <= 0)
		{
			JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// remove every wave from this and other tracks with the same file
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			for (int b = this.tracks[a].getWaveCount() - 1; b >= 0; b--)
			{
				if (this.tracks[a].getWave(b).isSelected())
				{
					// First removes every other wave that uses the same file path, in any track,
					// iterating downward so that removals don't shift the indexes still to be
					// visited.
					for (int c = 0; c < TrackConfig.trackCount; c++)
					{
						for (int d = this.tracks[c].getWaveCount() - 1; d >= 0; d--)
						{
							if (this.tracks[a].getWave(b).getWaveData().getPath().equals(
								this.tracks[c].getWave(d).getWaveData().getPath())
								&& !(c == a && d == b))
							{

								// remove wave
								this.tracks[c].getWave(d).release();
								try
								{
									project.getTrack(c).getWave(d).close();
								}
								catch (IOException e)
								{
									JOptionPane.showMessageDialog(AppFrame.mainFrame, "Error when closing wave", "Error",
										JOptionPane.ERROR_MESSAGE);
								}
								this.tracks[c].removeWave(this.tracks[c].getWave(d), false);
								project.removeWave(c, d);
								// When a duplicate earlier in the same track is removed, the
								// selected wave's index shifts down by one. E.g. a selected wave
								// at 3 with a duplicate at 1 ends up at 2.
								if (c == a && d < b)
									b--; // this current list has shifted a position back

							}
						}
					}
					// delete the selected file
					File f = new File(this.tracks[a].getWave(b).getWaveData().getPath());

					File f2 = new File(this.tracks[a].getWave(b).getOverview().getPath());
					// remove wave
					this.tracks[a].getWave(b).release();
					try
					{
						project.getTrack(a).getWave(b).close();
					}
					catch (IOException e)
					{
						JOptionPane.showMessageDialog(AppFrame.mainFrame, "Error when closing wave", "Error",
							JOptionPane.ERROR_MESSAGE);
					}
					this.tracks[a].removeWave(this.tracks[a].getWave(b), false);
					project.removeWave(a, b);
					// let the loader forget the file
					PathUtil.loader.forget(f);
					// actually remove the files themselves
					if (!f.delete())
					{
						JOptionPane.showMessageDialog(AppFrame.mainFrame, "Error when deleting wave", "Error",
							JOptionPane.ERROR_MESSAGE);
					}
					if (!f2.delete())
					{
						JOptionPane.showMessageDialog(AppFrame.mainFrame, "Error when deleting wave", "Error",
							JOptionPane.ERROR_MESSAGE);
					}

				}
			}
		}
		return true;
	}

	// show dialog to convert the format of the selected wave
	public boolean convertSelectedWave(ProjectData projectData)
	{
		ResultListener r = this.getSelectedWave();
		if (r == null)
		{
			JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		int ti = this.getSelectedTrackIndex();
		ConvertDialog d = new ConvertDialog(r.getWaveData());
		d.setLocationRelativeTo(this);
		d.setModal(true);
		d.getOkButton().setEnabled(false);
		d.getCancelButton().setEnabled(false);
		d.setVisible(true);
		if (d.isConfirmed())
		{
			Project t = projectData.getTrack(ti);

			// run converter in another thread so the UI doesn't jerk around
			ConvertTask c = new ConvertTask(this);
			Thread tr = new Thread(c);
			c.format = d.getFormat();
			c.wave = r;
			c.track = t;
			tr.start();
			return true;
		}
		return false;
	}

	// show the fade dialog for the selected wave
	public boolean showFadeDialog()
	{
		ResultListener r = this.getSelectedWave();
		if (r == null)
		{
			JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		int trackIndex = this.getSelectedTrackIndex();
		FadeDialog d = new FadeDialog(r, r.getWaveData(), this.tracks[trackIndex].getProject());
		d.setLocationRelativeTo(this);
		d.setModal(true);
		d.setVisible(true);

		if (d.isConfirmed())
		{
			this.tracks[trackIndex].revalidate();
			this.tracks[trackIndex].repaint();
			this.trackPane.moveToFront(this.playhead);
			return true;
		}
		return false;
	}

	// show dialog to change the volume of the selected wave
	public boolean changeVolume(AudioSettings defaultSettings)
	{
		ResultListener r = this.getSelectedWave();
		if (r == null)
		{
			JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		int trackIndex = this.getSelectedTrackIndex();
		VolumeDialog d = new VolumeDialog(r, null, this.tracks[trackIndex].getProject(), defaultSettings);
		d.setLocationRelativeTo(this);
		d.setModal(true);
		d.setVisible(true);

		if (d.isConfirmed())
		{
			this.tracks[trackIndex].revalidate();
			this.tracks[trackIndex].repaint();
			this.trackPane.moveToFront(this.playhead);
			return true;
		}
		return false;
	}

	// show the frequency content of the selected wave
	public void showFrequencyContent()
	{
		ResultListener r = this.getSelectedWave();
		if (r == null)
		{
			JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		EqualizerPanel p = new EqualizerPanel(r.getWaveData());
		p.setLocationRelativeTo(this);
		p.setModal(true);
		p.setVisible(true);
	}

	//make the selected wave unique by giving it a new file name without changing settings
	public ResultListener makeSelectedWaveUnique(AudioSettings defaultSettings)
	{
		ResultListener r = this.getSelectedWave();
		int trackIndex = this.getSelectedTrackIndex();
		if (r == null)
		{
			JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		UniqueEdit e = new UniqueEdit(this);
		e.edit.track = this.project.getTrack(trackIndex);
		// The undo record is taken before the file is relocated, so it holds the previous state.
		e.edit.record(r);
		Object[] edits = new Object[1];
		edits[0] = e;
		AppFrame.undoManager.addUndo(edits, "Undo Make Wave Unique");

		String newfile = PathUtil.makeUnique(r.getWaveData().getPath());
		File f = new File(newfile);
		if (r.relocate(newfile, f.getName()))
		{
			defaultSettings.directory = f.getParent();
			defaultSettings.setFile(f);
			this.startUpdateThread();
			return r;
		}
		else
			return null;
	}

	// toggle mute on the selected wave
	public boolean toggleMute()
	{
		ResultListener r = this.getSelectedWave();
		if (r == null)
		{
			JOptionPane.showMessageDialog(this, "There are no selected waves", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		MuteEdit e = new MuteEdit();
		// The mute state is recorded before toggling, so undo restores it.
		e.record(r);
		Object[] edits = new Object[1];
		edits[0] = e;
		AppFrame.undoManager.addUndo(edits, "Undo Mute Wave");
		r.setMuted(!r.getWaveData().isMuted());
		return true;
	}

	// split a stereo wave into two mono files
	public boolean splitStereoWave()
	{
		ResultListener r = this.getSelectedWave();
		if (r == null)
		{
			JOptionPane.showMessageDialog(AppFrame.mainFrame, "There are no selected waves", "Error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// verify that it is indeed stereo
		if (r.getWaveData().getFormat().getChannels() != 2)
		{
			JOptionPane.showMessageDialog(AppFrame.mainFrame, "This is not a stereo wave", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// remove old extension
		String path = r.getWaveData().getPath();
		// Strips only a ".wav" extension, in any letter case. E.g. "take.WAV" becomes
		// "take_Left.wav" and "take_Right.wav", and makeUnique then picks free names.
		int dx = path.lastIndexOf(".");
		if (dx >= 0)
		{
			String ext = path.substring(dx);
			ext = ext.toLowerCase();
			if (ext.equals(".wav"))
				path = path.substring(0, path.length() - 4);
		}

		String leftpath = path + "_Left.wav";
		String rightpath = path + "_Right.wav";

		leftpath = PathUtil.makeUnique(leftpath);
		rightpath = PathUtil.makeUnique(rightpath);

		AudioFormat f = r.getWaveData().getFormat();
		SplitTask t = new SplitTask(this);
		t.wave = r;
		t.leftPath = leftpath;
		t.rightPath = rightpath;
		// Same encoding and rates with one channel, so half the frame. The final false selects
		// little-endian byte order.
		t.format = new AudioFormat(f.getEncoding(), f.getSampleRate(), f.getSampleSizeInBits(), 1, f.getFrameSize() / 2, f
				.getFrameRate(), false);

		ProgressDialog d = new ProgressDialog(AppFrame.mainFrame, t);
		t.progress = d;
		d.setLocationRelativeTo(this);
		d.setModal(true);
		d.setTitle("Splitting Stereo Wave...");
		d.setMessage("Splitting progress:");
		d.setVisible(true);

		return true;
	}

	// pitch shift a selected wave
	public boolean pitchShiftWave()
	{
		ResultListener r = this.getSelectedWave();
		if (r == null)
		{
			JOptionPane.showMessageDialog(AppFrame.mainFrame, "There are no selected waves", "Error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		PitchSettings settings = new PitchSettings(true);
		PitchDialog d = new PitchDialog(settings, r.getWaveData().getPath());
		d.setLocationRelativeTo(this);
		d.setVisible(true);
		if (d.isConfirmed())
		{
			PitchTask t = new PitchTask(this);
			t.settings = settings;
			t.wave = r;
			ProgressDialog d2 = new ProgressDialog(AppFrame.mainFrame, t);
			t.progress = d2;
			d2.setLocationRelativeTo(this);
			d2.setModal(true);
			d2.setTitle("Pitch Shifting...");
			d2.setMessage("Progress:");
			d2.setVisible(true);
			return true;
		}
		return false;
	}

	// stretch a selected wave
	public boolean stretchWave()
	{
		ResultListener r = this.getSelectedWave();
		if (r == null)
		{
			JOptionPane.showMessageDialog(AppFrame.mainFrame, "There are no selected waves", "Error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		StretchSettings settings = new StretchSettings(true);
		StretchDialog d = new StretchDialog(settings, r.getWaveData().getPath());
		d.setLocationRelativeTo(this);
		d.setVisible(true);
		if (d.isConfirmed())
		{
			StretchTask t = new StretchTask(this);
			t.settings = settings;
			t.wave = r;
			ProgressDialog d2 = new ProgressDialog(AppFrame.mainFrame, t);
			t.progress = d2;
			d2.setLocationRelativeTo(this);
			d2.setModal(true);
			d2.setTitle("Stretching...");
			d2.setMessage("Progress:");
			d2.setVisible(true);
			return true;
		}
		return false;
	}

	//reverse a wave
	public boolean reverseWave()
	{
		ResultListener r = this.getSelectedWave();
		if (r == null)
		{
			JOptionPane.showMessageDialog(AppFrame.mainFrame, "There are no selected waves", "Error",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}

		ReverseTask t = new ReverseTask(this);
		t.wave = r;
		ProgressDialog d2 = new ProgressDialog(AppFrame.mainFrame, t);
		t.progress = d2;
		d2.setLocationRelativeTo(this);
		d2.setModal(true);
		d2.setTitle("Reversing Wave...");
		d2.setMessage("Reversing progress:");
		d2.setVisible(true);
		return true;
	}

	// verify we even have this file before bothering to open it
	public boolean containsFile(String filePath)
	{
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			if (this.tracks[a].hasWaveWithPath(filePath))
				return true;
		}

		return false;
	}

	// delete the envelope points in the selected range of the current track
	public boolean deleteEnvelopePoints()
	{
		if (this.selectionStart == this.selectionEnd)
			return false;

		// Deletes only from the current track, converting the pixel range to seconds.
		boolean result = this.tracks[this.trackIndex].deleteEnvelopePoints(this.selectionStart / Spacing.pixelsPerSecond,
			this.selectionEnd / Spacing.pixelsPerSecond);
		if (result)
			this.trackPane.moveToFront(this.playhead);
		return result;
	}

	public void showTempoDialog()
	{
		TempoDialog d = new TempoDialog(false, this.selectionBar.getTempoMap(), false, true);
		d.setModal(true);
		d.setLocationRelativeTo(this);
		d.setVisible(true);
		if (d.isConfirmed())
		{
			// An undo entry is added only when the new tempo differs. The tempo is set either
			// way, and the project is marked dirty.
			if (this.selectionBar.getTempoMap().differsFrom(d.getTempo()))
			{
				Object[] edits = new Object[1];
				edits[0] = this.selectionBar;
				AppFrame.undoManager.addUndo(edits, "Undo Tempo / Time Signature");
			}
			this.selectionBar.getTempoMap().set(d.getTempo());
			this.selectionBar.revalidate();
			this.selectionBar.repaint();
			AppFrame.saved = false;
		}
	}

	// nudge cursor back/forward 1 px
	public void nudgeCursor(boolean isForward)
	{
		// Moves the playhead by one pixel at the current scale, clamped at time 0. E.g. 1.00 s at
		// 100 pixels per second becomes 1.01 s.
		double x = this.playhead.getTime() * Spacing.pixelsPerSecond;
		if (isForward)
			x = x + 1;
		else
		{
			x = x - 1;
		}
		this.playhead.setTime(Math.max(x / Spacing.pixelsPerSecond, 0.0));
		this.playhead.revalidate();
		this.playhead.repaint();
		this.selectionStart = this.selectionEnd = this.playhead.getPixel();
	}

	// nudge selection end and cursor back/forward 1 px
	public void nudgeSelectionEnd(boolean isForward)
	{
		double x = this.playhead.getTime() * Spacing.pixelsPerSecond;
		if (isForward)
			x = x + 1;
		else
		{
			x = x - 1;
		}
		this.playhead.setTime(Math.max(x / Spacing.pixelsPerSecond, 0.0));
		this.playhead.revalidate();
		this.playhead.repaint();

		// The playhead has already moved. Only the selection update is skipped while another one
		// is in progress.
		if (this.busy)
			return;
		this.busy = true;
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			double trackX = this.tracks[a].getBounds().getX();
			this.tracks[a].repaintSelectionRange(this.selectionStart - (int) trackX, this.selectionEnd - (int) trackX,
				(int) (x - trackX));
			this.tracks[a].repaint();

			for (int b = 0; b < this.tracks[a].getWaveCount(); b++)
			{
				double waveX = this.tracks[a].getWave(b).getBounds().getX();
				this.tracks[a].getWave(b).repaintSelectionRange(this.selectionStart - (int) waveX, this.selectionEnd - (int) waveX,
					(int) (x - waveX));
			}

		}
		this.selectionEnd = (int) x;
		this.busy = false;

	}

	// run the export task with a progress dialog
	public boolean exportWaves(Vector waves, int time, int extent, int format, RenderOptions ro)
	{
		ExportTask t = new ExportTask(this);
		t.waves = waves;
		t.time = time;
		t.extent = extent;
		t.format = format;
		t.renderOptions = ro;
		ProgressDialog d = new ProgressDialog(AppFrame.mainFrame, t);
		t.progress = d;
		d.setLocationRelativeTo(this);
		d.setModal(true);
		d.setTitle(new PackedText(new long[]{8449051476962962497L, -7759084822572201760L, -1509458378896967758L,
			-1524740710914331715L}).toString());
		d.setMessage(new PackedText(new long[]{6370602610350611176L, 5991745707344849278L}).toString()
			+ new PackedText(new long[]{5508761470830393114L, -4982006800116156208L}).toString());
		d.setVisible(true);
		return true;
	}

	// show dialog to normalize a selected wave
	public void showNormalizeDialog(ProjectData projectData)
	{
		ResultListener r = this.getSelectedWave();
		if (r == null)
		{
			JOptionPane.showMessageDialog(AppFrame.mainFrame, "There are no selected waves", "Error",
				JOptionPane.ERROR_MESSAGE);
			return;
		}
		int ti = this.getSelectedTrackIndex();
		projectData.getTrack(ti);
		NormalizeDialog d = new NormalizeDialog(r, null);
		d.setLocationRelativeTo(this);
		d.setModal(true);
		d.setVisible(true);
	}

	// replace any instances of a file with a new one
	public boolean replaceWaveFile(File oldFile, File newFile)
	{
		for (int a = 0; a < TrackConfig.trackCount; a++)
		{
			// Stops at the first track whose replacement fails, so earlier tracks may already use
			// the new file.
			if (!this.tracks[a].updateWavePaths(oldFile, newFile))
				return false;
		}

		return true;
	}

	/***********************
	 * member variables
	 *************************/
	private int trackIndex;
	ProjectData project;
	private MarkerBar markerBar;
	TrackPane trackPane;
	WaveEditor[] tracks;
	Playhead playhead;
	private SelectionBar selectionBar;
	private TimeRuler ruler;
	private MainMenuBar mainWindow;
	private JScrollPane scrollPane;
	// runs the refresh task
	private Thread updateThread;

	// true while the selection on the tracks is being updated
	private boolean busy;

	// mouse drag start and end pixels
	private int selectionStart, selectionEnd;
	private boolean selecting;

	// snaps positions on the timeline to nearby points; returns a time in seconds
	private SnapMapper snapper;

	// current edit mode: 0 normal, 1 select, 2 move, 3 envelope
	private EditModes editModes;

	// the clip currently being recorded
	private ResultListener recordingClip;

	// the moving drag marker that shows the snapped point on select or move
	private DragMarker dragMarker;

	// the time in seconds of the last snap
	private double snappedTime;

	// true when a particular wave is being moved by the user
	private boolean waveMoving;

	// x of the last drag event, used to offset the wave while it is moved
	private int dragStartX;

	// the wave being selected or moved
	private ResultListener selectedWave;

	// the currently selected track
	private WaveEditor selectedTrack;

	JFrame context;
	private MoveEdit pendingMove;

	// the index for "selectedTrack" as an int rather than a pointer.
	private int dragTrackIndex;
}

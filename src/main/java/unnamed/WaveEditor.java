/*
 * A layered Swing pane that holds one track's wave components, in the waves vector and as
 * children, plus four Envelope overlays, and edits them: it opens, records, loops, cuts, removes,
 * saves and loads waves. After most changes to the wave set it recomputes the latest wave end and
 * passes it to the envelopes' point lists as their maximum time, then lifts visible envelopes back
 * above the waves. Selections are kept as pixel columns. repaintSelectionRange and clearSelection
 * draw straight onto the pane during a drag, and paintComponent redraws the stored range later.
 * Envelope point dragging uses static state shared by all editors: handleEnvelopePress sets it,
 * dragEnvelopePoints moves it and clearEnvelopeState drops it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;

public class WaveEditor extends JLayeredPane
{
/**
 * Wave components in insertion order, each also a child of this pane. A wave being recorded is a
 * child at once but joins this list only in stopRecording.
 */
Vector waves = new Vector(0);
/**
 * Non-null only between a successful startRecording and stopRecording, so updateRecording and
 * stopRecording do nothing otherwise.
 */
private ResultListener recordingWave = null;
private boolean highlighted = false;
/**
 * Pixel columns of the selection. selectionStart is the anchor and selectionEnd the moving edge,
 * so end may lie left of start. Equal values mean no selection.
 */
private int selectionStart, selectionEnd;
/**
 * These mirror each envelope's shown state and are saved and loaded. Of the envelopes that are
 * visible, the highest-numbered one is what presses and deletions act on.
 */
private boolean envelope1Visible, envelope2Visible,
					     envelope3Visible, envelope4Visible;
Envelope envelope1, envelope2, envelope3, envelope4;
/**
 * Static, so one drag is shared by every editor. These are the two segments whose shared edge is
 * being moved, and either may be null at the first or last segment.
 */
private static AppFrame dragLeftPoint, dragRightPoint;
private static Envelope activeEnvelope;
/**
 * This is true only while paintComponent runs, and isPainting reports it.
 */
private boolean painting;

/**
 * Holds the grid, snap and loop flags read by the getters below, and collects the wave data of
 * waves added here.
 */
Project project;

// solo, muted by another track's solo, armed for recording, heard (Track>Mute clears it)
private boolean solo = false, mutedByOthers = false, recordEnabled = false, visibleState = true;
// minimum width that WaveLayout honours
private int minimumWidth = 0;

/**
 * Each envelope gets the given listeners, a colour and a type byte, and its visibility flag starts
 * false. Building an editor also clears the static drag state, which cancels a drag in progress in
 * any other editor.
 */
public WaveEditor(MouseListener l, MouseMotionListener ml, Project project)
{
	super();
	// The layout keeps this pane; setScale later reaches it again through getLayout.
	setLayout(new WaveLayout(this));
	setOpaque(true);
	setBackground(DisplaySettings.getBackgroundColor());
	setBorder(BorderFactory.createLoweredBevelBorder());

	selectionStart = selectionEnd = 0;

	//envelopes
	envelope1 = new Envelope();
	envelope1.setColor(Color.yellow);
	envelope1.addMouseListener(l);
	envelope1.addMouseMotionListener(ml);
	// Envelopes 1 and 2 get types 0 and 1, while envelopes 3 and 4 both get type 2. Type 2 maps
	// height to 0..1, and the other types map it to -1..1.
	envelope1.setType((byte) 0);
	add(envelope1);
	envelope1Visible = false;
	envelope2 = new Envelope();
	envelope2.setColor(Color.blue);
	envelope2.addMouseListener(l);
	envelope2.addMouseMotionListener(ml);
	envelope2.setType((byte) 1);
	add(envelope2);
	envelope2Visible = false;
	envelope3 = new Envelope();
	envelope3.setColor(Color.red);
	envelope3.addMouseListener(l);
	envelope3.addMouseMotionListener(ml);
	envelope3.setType((byte) 2);
	add(envelope3);
	envelope3Visible = false;
       	envelope4 = new Envelope();
	envelope4.setColor(Color.green);
	envelope4.addMouseListener(l);
	envelope4.addMouseMotionListener(ml);
	envelope4.setType((byte) 2);
       	add(envelope4);
	envelope4Visible = false;

	dragLeftPoint = null;
	dragRightPoint = null;
	activeEnvelope = null;

	painting = false;

	this.project = project;
}

/**
 * Releases and removes every wave, then resets highlight, selection, envelope points, visibility
 * and the shared drag state. The envelopes stay as children, only hidden, so load or addWave can
 * fill the editor again.
 */
public final void clear()
{
	for(int i = 0; i < waves.size(); i++)
	{
		getWave(i).release();
		remove(getWave(i));
	}
	// Emptied only after the loop, so getWave(i) inside the loop still sees every wave.
	waves.setSize(0);

	recordingWave = null;
	highlighted = false;
	setBackground(DisplaySettings.getBackgroundColor());

	selectionStart = selectionEnd = 0;
	envelope1.reset();
	envelope1.setVisible(false);
	envelope1Visible = false;
	envelope2.reset();
	envelope2.setVisible(false);
	envelope2Visible = false;
	envelope3.reset();
	envelope3.setVisible(false);
	envelope3Visible = false;
	envelope4.reset();
	envelope4.setVisible(false);
	envelope4Visible = false;

	dragLeftPoint = null;
	dragRightPoint = null;
	activeEnvelope = null;

	painting = false;
}

/**
 * Returns null instead of throwing for an index outside 0..size-1.
 */
public final ResultListener getWave(int i)
{
	if(i < 0 || i >= waves.size())
		return null;
	else
		return (ResultListener)waves.get(i);
}

public final int getWaveCount()
{
	return waves.size();
}

public final boolean isHighlighted()
{
	return highlighted;
}

public final void setHighlighted(boolean b)
{
	// The background changes only when the value actually flips.
	if(b != highlighted)
	{
		highlighted = b;

		if(highlighted)
			setBackground(DisplaySettings.getHighlightColor());
		else
			setBackground(DisplaySettings.getBackgroundColor());
	}
}

/**
 * Grid, snap and loop flags live on the project, so every editor sharing one project reports the
 * same values.
 */
public final boolean isGridVisible()
{
	return project.gridVisible;
}

public final boolean isSnapEnabled()
{
	return project.snapEnabled;
}

public final boolean isLoopEnabled()
{
	return project.loopEnabled;
}

public final boolean isEnvelope1Visible()
{
	return envelope1Visible;
}

public final boolean isEnvelope2Visible()
{
	return envelope2Visible;
}

public final boolean isEnvelope3Visible()
{
	return envelope3Visible;
}

public final boolean isEnvelope4Visible()
{
	return envelope4Visible;
}

public final Envelope getEnvelope1()
{
	return envelope1;
}

public final Envelope getEnvelope2()
{
	return envelope2;
}

public final Envelope getEnvelope3()
{
	return envelope3;
}

public final Envelope getEnvelope4()
{
	return envelope4;
}

public final Project getProject()
{
	return project;
}

/**
 * Writes the wave count, each wave, the highlight flag and the four envelope flags, in the order
 * load reads them back. Returns false on the first wave that fails or on any IOException, possibly
 * after part of the data is written.
 */
public final boolean save(ObjectOutputStream out, File projectFile)
{
	try
	{
		out.writeInt(waves.size());
		for(int i = 0; i < waves.size(); i++)
			if(!((ResultListener)waves.get(i)).save(out, projectFile))
				return false;

		out.writeBoolean(highlighted);

		out.writeBoolean(envelope1Visible);
		out.writeBoolean(envelope2Visible);
		out.writeBoolean(envelope3Visible);
		out.writeBoolean(envelope4Visible);
	}
	catch(IOException e)
	{
		return false;
	}

	return true;
}

/**
 * Reads the layout written by save. A wave is kept only if its wave data is non-null after
 * loading. A kept wave gets every listener, joins the list, becomes a child, adds its data to the
 * project and sizes itself. A false return leaves waves already added in place.
 */
public final boolean load(ObjectInputStream in, AudioSettings settings,
								File projectFile, MouseListener[] mouseListeners,
								MouseMotionListener[] mouseMotionListeners, float volume,
								int windowSize)
{
	ResultListener wave;
	int waveCount;

	try
	{
		waveCount =in.readInt();
		for(int i = 0; i < waveCount; i++)
		{
			wave = new ResultListener((byte) 0);
			if(!wave.load(in, projectFile, settings, volume, windowSize, true, (byte) 0))
				return false;

			if(wave.getWaveData() != null)
			{
				for(int j = 0; j < mouseListeners.length; j++)
					wave.addMouseListener(mouseListeners[j]);
				for(int j = 0; j < mouseMotionListeners.length; j++)
					wave.addMouseMotionListener(mouseMotionListeners[j]);

				waves.add(wave);
				add(wave);
				project.addWaveData(wave.getWaveData());

				wave.updateBounds();
			}
		}

		// The flags follow the waves in the same order save writes them.
		highlighted = in.readBoolean();

		envelope1Visible = in.readBoolean();
		envelope2Visible = in.readBoolean();
		envelope3Visible = in.readBoolean();
		envelope4Visible = in.readBoolean();

		// The background is set directly because the field was overwritten without setHighlighted.
		if(highlighted)
			setBackground(DisplaySettings.getHighlightColor());
		else
			setBackground(DisplaySettings.getBackgroundColor());
	}
	catch(IOException e)
	{
		return false;
	}

	// envelopes
	envelope1.setColor(Color.yellow);
	envelope2.setColor(Color.blue);

	envelope3.setColor(Color.red);
	envelope4.setColor(Color.green);
	// Envelope ranges are set only once all waves are in, so they span the latest wave end. Points
	// of envelopes 3 and 4 may be null and are then skipped.
	envelope1.getPoints().setMaxTime(getMaxWaveEnd());
	envelope2.getPoints().setMaxTime(getMaxWaveEnd());
	if(envelope3.getPoints() != null)
		envelope3.getPoints().setMaxTime(getMaxWaveEnd());
        if(envelope4.getPoints() != null)
               envelope4.getPoints().setMaxTime(getMaxWaveEnd());

	// A false flag does not hide an envelope; it keeps its current visibility.
	if(envelope1Visible)
		envelope1.setVisible(true);
	if(envelope2Visible)
		envelope2.setVisible(true);
	if(envelope3Visible)
		envelope3.setVisible(true);
	if(envelope4Visible)
	       envelope4.setVisible(true);
	bringEnvelopesToFront();

	return true;
}

/**
 * Stores the flag on the project and pushes it to the waves currently in the list; the same
 * pattern holds for the three setters below.
 */
public final void setGridVisible(boolean gridVisible)
{
	project.gridVisible = gridVisible;

	for(int i = 0; i < waves.size(); i++)
		((ResultListener)waves.get(i)).setGridVisible(gridVisible);
}

public final void setSnapEnabled(boolean snapEnabled)
{
	project.snapEnabled = snapEnabled;

	for(int i = 0; i < waves.size(); i++)
		((ResultListener)waves.get(i)).setSnapEnabled(snapEnabled);
}

public final void setLoopEnabled(boolean loopEnabled)
{
	project.loopEnabled = loopEnabled;

	for(int i = 0; i < waves.size(); i++)
		((ResultListener)waves.get(i)).setLoopEnabled(loopEnabled);
}

public final void setSnapToZero(boolean snapToZero)
{
	project.snapToZero = snapToZero;

	for(int i = 0; i < waves.size(); i++)
		((ResultListener)waves.get(i)).setSnapToZero(snapToZero);
}

public final boolean validateWaves()
{
	for(int i = 0; i < waves.size(); i++)
		waves.get(i);

	return true;
}

/**
 * Stops at the first wave whose release fails and returns false, leaving later waves unreleased.
 */
public final boolean releaseWaves()
{
	for(int i = 0; i < waves.size(); i++)
		if(!((ResultListener)waves.get(i)).release())
			return false;

	return true;
}

/**
 * Earliest start among all waves, or 0.0 when the list is empty or its first slot is null.
 */
public final double getMinWaveStart()
{
	if(waves.size() <= 0)
		return 0.0;
	if(waves.get(0) == null)
		return 0.0;

	double m = ((ResultListener)waves.get(0)).getStart();

	for(int i = 0; i < waves.size(); i++)
		m = Math.min(m, ((ResultListener)waves.get(i)).getStart());

	return m;
}

/**
 * The pane is revalidated first, then each wave recomputes its own bounds.
 */
public final void refreshLayout()
{
	revalidate();
	repaint();

	for(int i = 0; i < waves.size(); i++)
		((ResultListener)waves.get(i)).updateBounds();
}

/**
 * Starts from 0.0, so an empty editor gives 0.0 and the result is never negative. Example: waves
 * ending at 4.5 and 9.0 give 9.0.
 */
public final double getMaxWaveEnd()
{
	double m = 0.0;

	for(int i = 0; i < waves.size(); i++)
		m = Math.max(m, ((ResultListener)waves.get(i)).getEnd());

	return m;
}

/**
 * Adds an already prepared wave without attaching listeners or adding its data to the project,
 * unlike openWaveFile and load. Envelope ranges widen to the new latest end and visible envelopes
 * are lifted back above it.
 */
public final void addWave(ResultListener wave)
{
	waves.add(wave);
	add(wave);

	// envelopes
	envelope1.getPoints().setMaxTime(getMaxWaveEnd());
	envelope2.getPoints().setMaxTime(getMaxWaveEnd());
	if(envelope3.getPoints() != null)
		envelope3.getPoints().setMaxTime(getMaxWaveEnd());
	if(envelope4.getPoints() != null)
		envelope4.getPoints().setMaxTime(getMaxWaveEnd());
	bringEnvelopesToFront();

	revalidate();
	repaint();
}

/**
 * Matches by identity and removes only the first match, and does nothing if the wave is not here.
 * The undo entry is registered before removal and holds the wave. The wave is not released here.
 */
public final void removeWave(ResultListener wave, boolean undoable)
{
	for(int i = 0; i < waves.size(); i++)
	{
		if(waves.get(i) == wave)
		{
			if(undoable)
			{
				UndoDeleteAction undo = new UndoDeleteAction(this);
				undo.wave = wave;
				AppFrame.undoManager.addUndo(new Object[]{undo}, "Undo Delete Wave");
			}

			waves.remove(i);
			remove(wave);

			// envelopes
			envelope1.getPoints().setMaxTime(getMaxWaveEnd());
			envelope2.getPoints().setMaxTime(getMaxWaveEnd());
			if(envelope3.getPoints() != null)
				envelope3.getPoints().setMaxTime(getMaxWaveEnd());
			if(envelope4.getPoints() != null)
				envelope4.getPoints().setMaxTime(getMaxWaveEnd());
			bringEnvelopesToFront();

			revalidate();
			repaint();

			break;
		}
	}
}

/**
 * Lets the user pick a file and opens it into a new wave with the given listeners. It is placed at
 * the time given by the selectionEnd parameter, in seconds, which hides the field of the same
 * name. Returns null on cancel, or after an error dialog when opening fails. On success the
 * remembered folder in settings is updated.
 */
public final ResultListener openWaveFile(double selectionEnd, MouseListener[] mouseListeners,
						MouseMotionListener[] mouseMotionListeners, AudioSettings settings,
						float volume, int windowSize)
{
	JFileChooser chooser = new JFileChooser(new File(settings.lastDirectory));
	chooser.setAcceptAllFileFilterUsed(false);
	// Accept-all is off while the wave filter is added, and on again afterwards, so the all-files
	// option is listed after it.
	chooser.addChoosableFileFilter(new WaveFileFilter());
	chooser.setAcceptAllFileFilterUsed(true);

	// Show it.
	int returnVal = chooser.showOpenDialog(AppFrame.mainFrame);
	if(returnVal == JFileChooser.APPROVE_OPTION)
	{
		File waveFile = chooser.getSelectedFile();
		ResultListener wave = new ResultListener((byte) 0);
		for(int i = 0; i < mouseListeners.length; i++)
			wave.addMouseListener(mouseListeners[i]);
		for(int i = 0; i < mouseMotionListeners.length; i++)
			wave.addMouseMotionListener(mouseMotionListeners[i]);
		if(!wave.open(waveFile, volume, windowSize))
		{
			JOptionPane.showMessageDialog(AppFrame.mainFrame, "Cannot open wave file.",
												"Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}

		// Turns the editor's pixel selection into the wave's own pixels by subtracting its start
		// in pixels. Example: at 100 pixels per second and a start of 2 s, a selection of 250..400
		// becomes 50..200.
		wave.setSelection((int)(selectionStart - selectionEnd * Spacing.pixelsPerSecond),
						(int)(this.selectionEnd - selectionEnd * Spacing.pixelsPerSecond));

		wave.setTitle((new File(wave.getWaveData().getPath())).getName());
		wave.setStart(selectionEnd);
		waves.add(wave);
		add(wave);
		project.addWaveData(wave.getWaveData());

		// envelopes
		envelope1.getPoints().setMaxTime(getMaxWaveEnd());
		envelope2.getPoints().setMaxTime(getMaxWaveEnd());
		if(envelope3.getPoints() != null)
			envelope3.getPoints().setMaxTime(getMaxWaveEnd());
		if(envelope4.getPoints() != null)
			envelope4.getPoints().setMaxTime(getMaxWaveEnd());
		// Every automation element's two envelopes also get the new end, which addWave and
		// removeWave do not do.
		for(int i = 0; i < project.elements.size(); i++)
		{
			((AutomationElement)project.elements.get(i)).getFirstEnvelope().setMaxTime(getMaxWaveEnd());
			((AutomationElement)project.elements.get(i)).getSecondEnvelope().setMaxTime(getMaxWaveEnd());
		}
		bringEnvelopesToFront();

		revalidate();
		repaint();

		settings.lastDirectory = waveFile.getParent();

		return wave;
	}
	else
		return null;
}

/**
 * Builds a unique .wav path, opens a new wave for recording at the time under xPos and shows it as
 * the top child. Until stopRecording it is not in the waves list, so save and getWaveCount leave
 * it out. Returns null after a dialog if the file cannot be opened.
 */
public final ResultListener startRecording(AudioFormat format, int windowSize, int xPos,
											String fileName, String parentDirectory)
{
	recordingWave = new ResultListener((byte) 0);

	// Add the '/' if necessary.
	String filePath = parentDirectory;
	// Example: folder "takes" and name "vocal" give "takes", a separator and "vocal.wav", which is
	// then passed through PathUtil.makeUnique.
	if(!filePath.endsWith(System.getProperty("file.separator")))
		filePath += File.separator;
	// add the filename from the recording dialog
	filePath += fileName;
	// Add a .wav extension if necessary.
	if(!filePath.endsWith(".wav"))
		filePath += ".wav";
	// Add the wave file number if necessary.
	filePath = PathUtil.makeUnique(filePath);

	File waveFile = new File(filePath);
	if(!recordingWave.openForRecording(waveFile, format, windowSize))
	{
		JOptionPane.showMessageDialog(AppFrame.mainFrame, "Can not open wave file for recording.",
												"Error", JOptionPane.ERROR_MESSAGE);
		recordingWave = null;
		return null;
	}
	// Pixels to seconds: at 100 pixels per second, xPos 300 starts the wave at 3 s.
	recordingWave.setStart(xPos/Spacing.pixelsPerSecond);
	recordingWave.setLoopEnabled(true);
	recordingWave.setTitle((waveFile).getName());

	// Moved to front so the live wave draws above existing waves; visible envelopes are lifted
	// above it afterwards.
	add(recordingWave);
	moveToFront(recordingWave);
	bringEnvelopesToFront();

	revalidate();
	repaint();

	return recordingWave;
}

/**
 * Sets every envelope's maximum time to 0, skipping envelopes 3 and 4 when their points are null.
 */
public final void resetEnvelopeValues()
{
        envelope1.getPoints().setMaxTime(0);
        envelope2.getPoints().setMaxTime(0);
        if(envelope3.getPoints() != null)
                envelope3.getPoints().setMaxTime(0);
        if(envelope4.getPoints() != null)
               envelope4.getPoints().setMaxTime(0);
}

public final void updateRecording(int x)
{
	if(recordingWave == null)
		return;

	// Recorded length is the distance from the wave's left edge to x, in seconds. Example: left
	// edge 200, x 500 and 100 pixels per second give 3 s.
	recordingWave.setRecordedLength((x - recordingWave.getBounds().x)/Spacing.pixelsPerSecond);

	recordingWave.invalidate();
	recordingWave.repaint();
}

/**
 * Finishes the file, adds the wave to the list and its data to the project; it is already a child
 * since startRecording. Returns the recorded file, or null when no recording is running.
 */
public final File stopRecording()
{
	if(recordingWave == null)
		return null;
	recordingWave.finishRecording();
	waves.add(recordingWave);
	project.addWaveData(recordingWave.getWaveData());
	File waveFile = new File(recordingWave.getWaveData().getPath());
	// Cleared before the envelope update, so a later updateRecording or stopRecording does
	// nothing.
	recordingWave = null;

	// envelopes
	envelope1.getPoints().setMaxTime(getMaxWaveEnd());
	envelope2.getPoints().setMaxTime(getMaxWaveEnd());
	if(envelope3.getPoints() != null)
		envelope3.getPoints().setMaxTime(getMaxWaveEnd());
	if(envelope4.getPoints() != null)
		envelope4.getPoints().setMaxTime(getMaxWaveEnd());
	for(int i = 0; i < project.elements.size(); i++)
	{
		((AutomationElement)project.elements.get(i)).getFirstEnvelope().setMaxTime(getMaxWaveEnd());
		((AutomationElement)project.elements.get(i)).getSecondEnvelope().setMaxTime(getMaxWaveEnd());
	}
	bringEnvelopesToFront();

	return waveFile;
}

/**
 * Appends numberOfIterations copies after the first selected wave only. Each copy reopens the same
 * file and advances start and crop start by the wave's length, so it continues further into the
 * file. Example: start 1.0, crop start 0.5, length 2.0 and two iterations give copies at 3.0 and
 * 5.0 with crop starts 2.5 and 4.5. If a copy fails to open, earlier copies stay and no undo is
 * recorded.
 */
public final void loopWave(int numberOfIterations, MouseListener mouseListener,
						MouseMotionListener mouseMotionListener)
{
	ResultListener wave;
	double waveStart, cropStart, waveStep;

	for(int j = 0; j < waves.size(); j++)
	{
		if(getWave(j).isSelected())
		{
			UndoLoopAction undoLoop = new UndoLoopAction(this);
			undoLoop.waves = new Object[numberOfIterations];

			waveStart = getWave(j).getStart();
			cropStart = getWave(j).getCropStart();
			waveStep = getWave(j).getLength();

			for(int i = 0; i < numberOfIterations; i++)
			{
				wave = new ResultListener((byte) 0);
				wave.addMouseListener(mouseListener);
				wave.addMouseMotionListener(mouseMotionListener);

				if(!wave.open(new File(getWave(j).getWaveData().getPath()), -1.0f, -1))
				{
					JOptionPane.showMessageDialog(AppFrame.mainFrame, "Cannot open wave file.",
											"Error", JOptionPane.ERROR_MESSAGE);
					return;
				}

				waveStart += waveStep;
				cropStart += waveStep;
				wave.setStart(waveStart);
				wave.setCropStart(cropStart, false);
				// Each copy's data is given the source length, so all copies last the same time.
				wave.getWaveData().setLength(waveStep);
				wave.setTitle(getWave(j).getTitle());

				waves.add(wave);
				add(wave);
				project.addWaveData(wave.getWaveData());

				undoLoop.waves[i] = wave;
			}

			// The undo step holds the loop action plus each non-null envelope point list, 3 to 5
			// items. Envelope 4 always takes the last slot, so with null envelope 3 points it
			// lands in slot 3.
			int env = 3;
			if(envelope3.getPoints() != null)
				env++;
                        if(envelope4.getPoints() != null)
			       env++;
			Object[] obs = new Object[env];
			obs[0] = undoLoop;
			obs[1] = envelope1.getPoints();
			obs[2] = envelope2.getPoints();
			if(envelope3.getPoints() != null)
				obs[3] = envelope3.getPoints();
                        if(envelope4.getPoints() != null)
				obs[obs.length - 1] = envelope4.getPoints();
			AppFrame.undoManager.addUndo(obs, "Undo Loop Wave");

			// envelopes
			envelope1.getPoints().setMaxTime(getMaxWaveEnd());
			envelope2.getPoints().setMaxTime(getMaxWaveEnd());
			if(envelope3.getPoints() != null)
				envelope3.getPoints().setMaxTime(getMaxWaveEnd());
			if(envelope4.getPoints() != null)
				envelope4.getPoints().setMaxTime(getMaxWaveEnd());
			bringEnvelopesToFront();

			revalidate();
			repaint();

			break;
		}
	}
}

public final boolean hasSelectedWave()
{
	for(int i = 0; i < waves.size(); i++)
		if(getWave(i).isSelected())
			return true;

	return false;
}

/**
 * True while this pane or any of its waves is inside a paint.
 */
public final boolean isPainting()
{
	if(painting)
		return true;

	for(int i = 0, size = waves.size(); i < size; i++)
		if(getWave(i).isPainting())
			return true;

	return false;
}

public final boolean hasPlayingWave()
{
	for(int i = 0, size = waves.size(); i < size; i++)
		if(getWave(i).isPlaying())
			return true;

	return false;
}

/**
 * Draws only the change when the moving edge goes from end to x2 with start as the anchor. It
 * paints straight onto the pane instead of waiting for a repaint. All three values are clamped to
 * 0..width first. Example: start 10, end 50 and x2 80 fill 50..80 as selected; x2 5 instead
 * restores 10..50 and selects 5..10.
 */
public final void repaintSelectionRange(int start, int end, int x2)
{
	int si, ei;	//for clamping
	Rectangle oldRect, newRect;	//rectangles to compute intersections

	//compute the bounds of the selection rectangles
	Rectangle bounds = getBounds();
	si = Math.min(Math.max(start, 0), bounds.width);
	ei = Math.min(Math.max(end, 0), bounds.width);
	x2 = Math.min(Math.max(x2, 0), bounds.width);

	// getGraphics draws outside the paint cycle and is disposed at the end; a later paintComponent
	// redraws the same range from the stored fields.
	Graphics2D g = (Graphics2D)getGraphics();

	Rectangle rect1 = null, rect2 = null;	//rect1 is painted as selected, rect2 as unselected

	if(x2 >= ei && ei >= si)	//expand selection to the right
		rect1 = new Rectangle(ei, 0, x2 - ei, bounds.height);
	else if(x2 >= ei && ei < si)	//end left of start moves to the right
	{
		if(x2 >= si)	//passes the start: deselect the left part, select the right part
		{
			rect2 = new Rectangle(ei, 0, si - ei, bounds.height);
			rect1 = new Rectangle(si, 0, x2 - si, bounds.height);
		}
		else	//shorten from the left
			rect2 = new Rectangle(ei, 0, x2 - ei, bounds.height);
	}
	else if(x2 < ei && ei >= si)	//end right of start moves to the left
	{
		if(x2 >= si)	//shorten from the right
			rect2 = new Rectangle(x2, 0, ei - x2, bounds.height);
		else	//passes the start: deselect the right part, select the left part
		{
			rect2 = new Rectangle(si, 0, ei - si, bounds.height);
			rect1 = new Rectangle(x2, 0, si - x2, bounds.height);
		}
	}
	else	//x2 < ei && ei < si, expand selection to the left
		rect1 = new Rectangle(x2, 0, ei - x2, bounds.height);

	//select color
	if(rect1 != null)
	{
		// The selection colour is lighter on a highlighted track.
		if(highlighted)
			g.setColor(new Color(65, 65, 85));
		else
			g.setColor(new Color(25, 25, 45));
		//set these rectangles as intersections between the rectangles to paint
		//and the rectangles of the components
		int size = waves.size();
		// Only the columns outside the waves are filled. oldRect is trimmed to end at a wave's
		// left edge, and newRect to begin after a wave's right edge. Example: rect 0..100 with one
		// wave over 30..60 fills 0..30 and 60..100.
		oldRect = new Rectangle(rect1);
		newRect = new Rectangle(rect1);
		for(int i = 0; i < size; i++)
		{
			bounds = getWave(i).getBounds();
			bounds = bounds.intersection(rect1);
			if(bounds.width > 0)
			{
				if(bounds.x > oldRect.x)
				{
					oldRect.setBounds(oldRect.x, oldRect.y,
									Math.max(0, Math.min(bounds.x - oldRect.x, oldRect.width)),
									oldRect.height);
				}
				if(bounds.x + bounds.width < newRect.x + newRect.width)
				{
					newRect.setBounds(bounds.x + bounds.width,
									newRect.y, Math.max(0,
									Math.min(newRect.x + newRect.width - bounds.x - bounds.width,
									newRect.width)),
									newRect.height);
				}
			}
		}

		if(oldRect.width > 0)
			g.fillRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
		if(newRect.width > 0)
			g.fillRect(newRect.x, newRect.y, newRect.width, newRect.height);
	}

	if(rect2 != null)
	{
		// Columns leaving the selection get the plain track colour back, matching the current
		// highlight state.
		if(highlighted)
			g.setColor(DisplaySettings.getHighlightColor());
		else
			g.setColor(DisplaySettings.getBackgroundColor());
		//set these rectangles as intersections between the rectangles to paint
		//and the rectangles of the components
		int size = waves.size();
		oldRect = new Rectangle(rect2);
		newRect = new Rectangle(rect2);
		for(int i = 0; i < size; i++)
		{
			bounds = getWave(i).getBounds();
			bounds = bounds.intersection(rect2);
			if(bounds.width > 0)
			{
				if(bounds.x > oldRect.x)
				{
					oldRect.setBounds(oldRect.x, oldRect.y,
									Math.max(0, Math.min(bounds.x - oldRect.x, oldRect.width)),
									oldRect.height);
				}
				if(bounds.x + bounds.width < newRect.x + newRect.width)
				{
					newRect.setBounds(bounds.x + bounds.width,
						newRect.y, Math.max(0,
						Math.min(newRect.x + newRect.width - bounds.x - bounds.width,
						newRect.width)),
						newRect.height);
				}
			}
		}

		if(oldRect.width > 0)
			g.fillRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
		if(newRect.width > 0)
			g.fillRect(newRect.x, newRect.y, newRect.width, newRect.height);
	}
	g.dispose();

	//set the selectionStart and selectionEnd for a future repaint
	selectionStart = si;
	selectionEnd = x2;
}

/**
 * Resets the stored selection, then fills the columns between start and end with the track colour.
 * The bounds are clamped to 0..width and taken in either order, and columns under waves are again
 * skipped.
 */
public final void clearSelection(int start, int end)
{
	Rectangle rect1, oldRect, newRect;

	selectionStart = selectionEnd = 0;
	Rectangle bounds = getBounds();
	int si = Math.min(Math.max(start, 0), bounds.width);
	int ei = Math.min(Math.max(end, 0), bounds.width);

	Graphics2D g = (Graphics2D)getGraphics();

	rect1 = null;

	if(ei >= si)
		rect1 = new Rectangle(si, 0, ei - si, bounds.height);
	else
		rect1 = new Rectangle(ei, 0, si - ei, bounds.height);

	if(highlighted)
		g.setColor(DisplaySettings.getHighlightColor());
	else
		g.setColor(DisplaySettings.getBackgroundColor());
	//set these rectangles as intersections between the rectangles to paint
	//and the rectangles of the components
	int size = waves.size();
	oldRect = new Rectangle(rect1);
	newRect = new Rectangle(rect1);
	for(int i = 0; i < size; i++)
	{
		bounds = getWave(i).getBounds();
		bounds = bounds.intersection(rect1);
		if(bounds.width > 0)
		{
			if(bounds.x > oldRect.x)
			{
				oldRect.setBounds(oldRect.x, oldRect.y,
								Math.max(0, Math.min(bounds.x - oldRect.x, oldRect.width)),
								oldRect.height);
			}
			if(bounds.x + bounds.width < newRect.x + newRect.width)
			{
				newRect.setBounds(bounds.x + bounds.width,
					newRect.y, Math.max(0,
					Math.min(newRect.x + newRect.width - bounds.x - bounds.width,
					newRect.width)),
					newRect.height);
			}
		}
	}

	if(oldRect.width > 0)
		g.fillRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
	if(newRect.width > 0)
		g.fillRect(newRect.x, newRect.y, newRect.width, newRect.height);
	g.dispose();
}

/**
 * After the normal background, redraws the stored selection with the same wave-skipping trim as
 * repaintSelectionRange. The stored values are clamped to the current width here, so a narrower
 * pane shrinks the kept selection.
 */
@Override
public void paintComponent(Graphics g)
{
	Rectangle rect1, oldRect, newRect;

	painting = true;

	super.paintComponent(g);
	if(selectionStart == selectionEnd)
	{
		// Reset on the early return too, so isPainting does not stay true.
		painting = false;
		return;
	}

	Rectangle bounds = getBounds();
	selectionStart = Math.min(Math.max(selectionStart, 0), bounds.width);
	selectionEnd = Math.min(Math.max(selectionEnd, 0), bounds.width);

	rect1 = null;

	if(selectionEnd >= selectionStart)
		rect1 = new Rectangle(selectionStart, 0, selectionEnd - selectionStart,
											bounds.height);
	else	//e < s
		rect1 = new Rectangle(selectionEnd, 0, selectionStart - selectionEnd,
											bounds.height);

	if(highlighted)
		g.setColor(new Color(65, 65, 85));
	else
		g.setColor(new Color(25, 25, 45));
	//set these rectangles as intersections between the rectangles to paint
	//and the rectangles of the components
	int size = waves.size();
	oldRect = new Rectangle(rect1);
	newRect = new Rectangle(rect1);
	for(int i = 0; i < size; i++)
	{
		bounds = getWave(i).getBounds();
		bounds = bounds.intersection(rect1);
		if(bounds.width > 0)
		{
			if(bounds.x > oldRect.x)
			{
				oldRect.setBounds(oldRect.x, oldRect.y,
								Math.max(0, Math.min(bounds.x - oldRect.x, oldRect.width)),
								oldRect.height);
			}
			if(bounds.x + bounds.width < newRect.x + newRect.width)
			{
				newRect.setBounds(bounds.x + bounds.width,
					newRect.y, Math.max(0,
					Math.min(newRect.x + newRect.width - bounds.x - bounds.width,
					newRect.width)),
					newRect.height);
			}
		}
	}

	if(oldRect.width > 0)
		g.fillRect(oldRect.x, oldRect.y, oldRect.width, oldRect.height);
	if(newRect.width > 0)
		g.fillRect(newRect.x, newRect.y, newRect.width, newRect.height);

	painting = false;
}

/**
 * Stores clamped pixel columns without drawing; the next paintComponent shows them.
 */
public final void setSelection(int start, int end)
{
	Rectangle bounds = getBounds();
	selectionStart = Math.min(Math.max(start, 0), bounds.width);
	selectionEnd = Math.min(Math.max(end, 0), bounds.width);
}

/**
 * Cuts the pixel range x1..x2, converted to seconds, from the first selected wave it overlaps,
 * then stops. A range over the wave's start trims its head and one over its end trims its tail. A
 * range strictly inside splits it: a second wave opens on the same file with the same placement,
 * and each wave loses one side. A range covering the whole wave matches no case and is skipped.
 */
public final void cutWave(int x1, int x2, MouseListener[] mouseListeners,
									MouseMotionListener[] mouseMotionListeners)
{
	ResultListener wave, wave2;

	double startTime = x1/Spacing.pixelsPerSecond;
	double endTime = x2/Spacing.pixelsPerSecond;

	Vector cuts = new Vector(0);

	for(int index = 0; index < waves.size(); index++)
	{
		wave = getWave(index);

		if(!wave.isSelected())
			continue;

		// No overlap at all; a range touching an edge exactly still counts as overlap.
		if(startTime > wave.getCropEnd() || endTime < wave.getCropStart())
			continue;
		if(endTime < wave.getCropEnd() && startTime <= wave.getCropStart())
			{
				// Crop start and length are captured before cut changes them.
				UndoCutAction cut = new UndoCutAction(this);
				cut.wave = wave;
				cut.created = false;
				cut.cropStart = wave.getCropStart();
				cut.length = wave.getLength();
				cuts.add(cut);

				wave.cut(startTime, endTime, false);
				break;
			}
			else if(startTime > wave.getCropStart() && endTime >= wave.getCropEnd())
			{
				UndoCutAction cut = new UndoCutAction(this);
				cut.wave = wave;
				cut.created = false;
				cut.cropStart = wave.getCropStart();
				cut.length = wave.getLength();
				cuts.add(cut);

				wave.cut(startTime, endTime, false);
				break;
			}
			else if(startTime > wave.getCropStart() && endTime < wave.getCropEnd())
			{
				UndoCutAction cut = new UndoCutAction(this);
				cut.wave = wave;
				cut.created = false;
				cut.cropStart = wave.getCropStart();
				cut.length = wave.getLength();
				cuts.add(cut);

				wave2 = new ResultListener((byte) 0);
				wave2.setTitle((new File(wave.getWaveData().getPath())).getName());
				for(int j = 0; j < mouseListeners.length; j++)
					wave2.addMouseListener(mouseListeners[j]);
				for(int j = 0; j < mouseMotionListeners.length; j++)
					wave2.addMouseMotionListener(mouseMotionListeners[j]);
				if(!wave2.open(new File(wave.getWaveData().getPath()), -1.0f, -1))
				{
					JOptionPane.showMessageDialog(AppFrame.mainFrame, "Cannot open wave file.",
											"Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				wave2.setStart(wave.getStart());
				wave2.setCropStart(wave.getCropStart(), false);
				wave2.getWaveData().setLength(wave.getLength());
				waves.add(wave2);
				add(wave2);
				project.addWaveData(wave2.getWaveData());

				// wave loses everything from startTime on, and wave2 loses everything up to
				// endTime, so between them they keep the parts on both sides of the range.
				wave.cut(startTime, wave.getEnd(), false);
				wave2.cut(wave2.getCropStart(), endTime, false);

				// created marks wave2 as new, so this undo entry carries no crop data.
				cut = new UndoCutAction(this);
				cut.wave = wave2;
				cut.created = true;
				cuts.add(cut);

				break;
			}
	}

	// All cut actions form one undo step. None is recorded when no wave was cut, but the envelopes
	// are still updated.
	if(cuts.size() > 0)
	{
		Object[] obs = new Object[cuts.size()];
		for(int i = 0; i < obs.length; i++)
			obs[i] = cuts.get(i);
		AppFrame.undoManager.addUndo(obs, "Undo Cut Wave");
	}


	// envelopes
	envelope1.getPoints().setMaxTime(getMaxWaveEnd());
	envelope2.getPoints().setMaxTime(getMaxWaveEnd());
	if(envelope3.getPoints() != null)
		envelope3.getPoints().setMaxTime(getMaxWaveEnd());
	if(envelope4.getPoints() != null)
		envelope4.getPoints().setMaxTime(getMaxWaveEnd());
	bringEnvelopesToFront();

	revalidate();
	repaint();
}

/**
 * Plain string equality on stored paths, with no normalising, so two spellings of one file do not
 * match.
 */
public final boolean hasWaveWithPath(String waveFilePath)
{
	for(int i = 0; i < waves.size(); i++)
		if(getWave(i).getWaveData().getPath().equals(waveFilePath))
			return true;

	return false;
}

/**
 * moveToFront orders within a layer, so envelope 4, moved last, ends up above the others. Hidden
 * envelopes and ones not inside this pane are left where they are.
 */
public final void bringEnvelopesToFront()
{
	if(envelope1 != null)
		if(envelope1.isVisible() && isAncestorOf(envelope1))
			moveToFront(envelope1);
	if(envelope2 != null)
		if(envelope2.isVisible() && isAncestorOf(envelope2))
			moveToFront(envelope2);
	if(envelope3 != null)
		if(envelope3.isVisible() && isAncestorOf(envelope3))
			moveToFront(envelope3);
	if(envelope4 != null)
		if(envelope4.isVisible() && isAncestorOf(envelope4))
			moveToFront(envelope4);
}

/**
 * Flips the flag and the visibility together, then re-lifts envelopes so a newly shown one sits
 * above the waves; the three toggles below work the same way.
 */
public final void toggleEnvelope1()
{
	envelope1Visible = !envelope1Visible;
	envelope1.setVisible(envelope1Visible);
	bringEnvelopesToFront();
	revalidate();
	repaint();
}

public final void toggleEnvelope2()
{
	envelope2Visible = !envelope2Visible;
	envelope2.setVisible(envelope2Visible);
	bringEnvelopesToFront();
	revalidate();
	repaint();
}

public final void toggleEnvelope3()
{
	envelope3Visible = !envelope3Visible;
	envelope3.setVisible(envelope3Visible);
	bringEnvelopesToFront();
	revalidate();
	repaint();
}

public final void toggleEnvelope4()
{
	envelope4Visible = !envelope4Visible;
	envelope4.setVisible(envelope4Visible);
	bringEnvelopesToFront();
	revalidate();
	repaint();
}

/**
 * Records an undo step even if nothing then changes, then finds the segment under the mouse; each
 * point is a segment with start and end times and levels. Near a segment's start, the previous
 * segment and this one become the drag pair. Near its end, this segment and the next do. Inside
 * it, the segment is split at the click. Both sides of the shared edge then take the level under
 * the mouse.
 */
public final boolean handleEnvelopePress(MouseEvent me)
{
	boolean changedSomething = false;

	// Later checks override earlier ones, so envelope 4 wins when several are visible. With none
	// visible, the static activeEnvelope keeps its earlier value.
	if(envelope1Visible) activeEnvelope = envelope1;
	if(envelope2Visible) activeEnvelope = envelope2;
	if(envelope3Visible) activeEnvelope = envelope3;
	if(envelope4Visible) activeEnvelope = envelope4;

	if(activeEnvelope != null)
	{
		AppFrame.undoManager.addUndo(new Object[]{activeEnvelope}, "Undo Envelopes");

		int ex1, ex2;
		boolean createPoints = false;

		// The search stops at the first hit. Drag points are not reset here; they keep their
		// values until clearEnvelopeState.
		for(int i = 0; i < activeEnvelope.getPoints().size() && !createPoints; i++)
		{
			ex1 = (int)(((AppFrame)activeEnvelope.getPoints().get(i)).startTime*Spacing.pixelsPerSecond);
			ex2 = (int)(((AppFrame)activeEnvelope.getPoints().get(i)).endTime*Spacing.pixelsPerSecond);
			// Example: at 100 pixels per second a segment from 1.0 s to 2.0 s spans pixels
			// 100..200, so clicks at 98..102 grab its start and 198..202 its end.
			if(me.getX() >= ex1 - 2 && me.getX() <= ex1 + 2)
			{
				if(i > 0)
					dragLeftPoint = (AppFrame)activeEnvelope.getPoints().get(i - 1);
				dragRightPoint = (AppFrame)activeEnvelope.getPoints().get(i);
				createPoints = true;
			}
			else
			if(me.getX() >= ex2 - 2 && me.getX() <= ex2 + 2)
			{
				dragLeftPoint = (AppFrame)activeEnvelope.getPoints().get(i);
				if(i < activeEnvelope.getPoints().size() - 1)
					dragRightPoint = (AppFrame)activeEnvelope.getPoints().get(i + 1);
				createPoints = true;
			}
			else
			if(me.getX() > ex1 + 2 && me.getX() < ex2 - 2)
			{
				// Split: the old segment now ends at the click, and the new one runs from the
				// click to the old end with the old end level, inserted right after it.
				dragLeftPoint = (AppFrame)activeEnvelope.getPoints().get(i);
				dragRightPoint = new AppFrame();
				dragRightPoint.startTime = me.getX()/Spacing.pixelsPerSecond;
				dragRightPoint.endTime = dragLeftPoint.endTime;
				dragRightPoint.endLevel = dragLeftPoint.endLevel;
				dragLeftPoint.endTime = me.getX()/Spacing.pixelsPerSecond;
				activeEnvelope.getPoints().insertElementAt(dragRightPoint, i + 1);
				createPoints = true;
			}
		}

		Rectangle rect = activeEnvelope.getBounds();

		// Mouse y is clamped to the envelope height and turned into a level. Type 2 maps
		// bottom..top to 0..1, and other types map it to -1..1 with 0 at mid-height. Example:
		// height 100 and y 25 give 0.75 for type 2 and 0.5 otherwise.
		double valueY = Math.min(Math.max(me.getY(), 0.0), rect.height);
		double level = 0.0;
		if(activeEnvelope.getType() == 2)
			level = (rect.height - valueY)/rect.height;
		else
                   level = (rect.height - valueY - rect.height/2.0)*2.0/rect.height;


		if(dragLeftPoint != null)
		{
			dragLeftPoint.endLevel = level;
			changedSomething = true;
		}

		if(dragRightPoint != null)
		{
			dragRightPoint.startLevel = level;
			changedSomething = true;
		}
	}

	if(changedSomething)
	{
		activeEnvelope.revalidate();
		activeEnvelope.repaint();
	}

	return changedSomething;
}

/**
 * Ends a drag for every editor, since the state is static.
 */
public static void clearEnvelopeState()
{
	activeEnvelope = null;
	dragLeftPoint = dragRightPoint = null;
}

/**
 * Moves the shared edge of the pair found by handleEnvelopePress to the mouse. The left segment's
 * end and the right segment's start get the same level and, normally, the same time. That time
 * stays at or after the left start and at or before the right end. activeEnvelope must be set
 * whenever a drag point is, since its bounds and type are read.
 */
public static boolean dragEnvelopePoints(MouseEvent me)
{
	boolean changedSomething = false;

	double valueX = me.getX()/Spacing.pixelsPerSecond;
	double valueY;

	Rectangle rect;
	double level = 0.0;

	if(dragLeftPoint != null)
	{
		rect = activeEnvelope.getBounds();
		valueY = Math.min(Math.max(me.getY(), 0.0), rect.height);
		if(activeEnvelope.getType() == 2)
			level = (rect.height - valueY)/rect.height;
		else
                   level = (rect.height - valueY - rect.height/2.0)*2.0/rect.height;
		dragLeftPoint.endLevel = level;
		// Example: left 1.0..2.0, right 2.0..3.0 and the mouse at 3.5 s clamp the time to 3.0, and
		// both sides move there.
		valueX = Math.max(valueX, dragLeftPoint.startTime);
		if(dragRightPoint != null)
			valueX = Math.min(valueX, dragRightPoint.endTime);
		dragLeftPoint.endTime = valueX;
		changedSomething = true;
	}

	if(dragRightPoint != null)
	{
		rect = activeEnvelope.getBounds();
		valueY = Math.min(Math.max(me.getY(), 0.0), rect.height);
		if(activeEnvelope.getType() == 2)
			level = (rect.height - valueY)/rect.height;
		else
                   level = (rect.height - valueY - rect.height/2.0)*2.0/rect.height;
		dragRightPoint.startLevel = level;
		// Clamped again for the case with no left point, where only the right segment's end bounds
		// it.
		valueX = Math.min(valueX, dragRightPoint.endTime);
		dragRightPoint.startTime = valueX;
		changedSomething = true;
	}

	if(changedSomething)
	{
		activeEnvelope.revalidate();
		activeEnvelope.repaint();
	}

	return changedSomething;
}

/**
 * Removes every segment of the chosen envelope whose start lies strictly between x1 and x2, in
 * seconds. Each removed segment merges into the one before, which takes its end time and end
 * level. Example: segments 0..1, 1..2 and 2..3 with x1 0.5 and x2 1.5 leave 0..2 and 2..3. An undo
 * step is recorded even if nothing is removed.
 */
public final boolean deleteEnvelopePoints(double x1, double x2)
{
	// This local hides the static activeEnvelope, so deleting leaves drag state untouched.
	Envelope activeEnvelope = null;
	if(envelope1Visible) activeEnvelope = envelope1;
	if(envelope2Visible) activeEnvelope = envelope2;
	if(envelope3Visible) activeEnvelope = envelope3;
	if(envelope4Visible) activeEnvelope = envelope4;

	if(activeEnvelope == null)
					return false;

	AppFrame.undoManager.addUndo(new Object[]{activeEnvelope}, "Undo Delete Envelope Points");

	boolean changed = false;
	AppFrame point, previous;
	// Walks backwards so removals do not shift unvisited indices. It stops at index 1, so the
	// first segment, having none before it, is never removed.
	for(int i = activeEnvelope.getPoints().size() - 1; i > 0; i--)
	{
		point = (AppFrame)activeEnvelope.getPoints().get(i);
		if(point.startTime > x1 && point.startTime < x2)
		{
			previous = (AppFrame)activeEnvelope.getPoints().get(i - 1);
			previous.endTime = point.endTime;
			previous.endLevel = point.endLevel;
			activeEnvelope.getPoints().remove(point);
			changed = true;
		}
	}

	if(changed)
	{
		bringEnvelopesToFront();
       	        revalidate();
               	repaint();
	}

	return changed;
}

/**
 * Stops at the first wave whose path update fails and returns false.
 */
public final boolean updateWavePaths(File oldProjectDirectory, File newProjectDirectory)
{
	for(int i = 0; i < waves.size(); i++)
		if(!getWave(i).updatePath(oldProjectDirectory, newProjectDirectory, project))
			return false;

	return true;
}

/**
 * Relies on the layout set in the constructor still being a WaveLayout.
 */
public final void setScale(int scale)
{
	((WaveLayout)getLayout()).setScale(scale);
}

public final boolean isSolo()
{
	return solo;
}

public final void setSolo(boolean state)
{
	// Solo is pushed to each current wave; other tracks are silenced through their own
	// setMuteByOthers.
	solo = state;
	for(int i = 0; i < waves.size(); i++)
		getWave(i).setSolo(state);
	repaint();
}

public final void setMuteByOthers(boolean muted)
{
	// Only stored and repainted; isAudible combines it with solo and visibleState.
	mutedByOthers = muted;
	repaint();
}

public final boolean isRecordEnabled()
{
	return recordEnabled;
}

public final void setRecordEnabled(boolean state)
{
	recordEnabled = state;
}

/**
 * False mutes the track: it is not heard and is drawn dimmed.
 */
public final void setVisibleState(boolean state)
{
	visibleState = state;
	repaint();
}

public final boolean isVisibleState()
{
	return visibleState;
}

/**
 * True when the track is heard: not muted, and solo or not muted by another track's solo.
 */
public final boolean isAudible()
{
	// Example: a track muted by another's solo is heard only if it is solo itself, while
	// visibleState false silences it either way.
	return visibleState && (solo || !mutedByOthers);
}

public final void setWidth(int width)
{
	// Revalidating lets the layout pick up the new minimum.
	minimumWidth = width;
	revalidate();
}

public final int getMinimumWidth()
{
	return minimumWidth;
}

}

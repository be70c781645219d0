/*
 * Queues one pass on the Swing event thread that revalidates and repaints every track, then the
 * track pane and the ruler, so run may be called from a worker thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

// Revalidates and repaints the editor's tracks once, on the event thread.
public class RefreshTask implements Runnable
{
	private WaveEditor2 editor;

	public RefreshTask(WaveEditor2 editor)
	{
		this.editor = editor;
	}

	public void run()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				for (int a = 0; a < TrackConfig.trackCount; a++)
				{
					RefreshTask.this.editor.getTrack(a).revalidate();
					RefreshTask.this.editor.getTrack(a).repaint();
				}
				RefreshTask.this.editor.getTrackPane().revalidate();
				RefreshTask.this.editor.getTrackPane().repaint();
				RefreshTask.this.editor.getRuler().refresh();
			}
		});
	}
}

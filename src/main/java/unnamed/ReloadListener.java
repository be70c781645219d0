package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * Listens to the sample panel's reload timer and to its tree's expansions: an expanded folder is
 * reread; the timer keeps the Reload button in step and stops once the tree is loaded.
 */
public class ReloadListener implements ActionListener, TreeExpansionListener
{
	private SamplePlayerPanel panel;

	public ReloadListener(SamplePlayerPanel panel)
	{
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		this.panel.updateReloadButton();
		if (this.panel.sampleTreeModel.isLoaded())
		{
			((Timer) e.getSource()).stop();
		}
	}

	public void treeExpanded(TreeExpansionEvent e)
	{
		this.panel.refreshTree(e.getPath().getLastPathComponent());
	}

	public void treeCollapsed(TreeExpansionEvent e)
	{
	}
}

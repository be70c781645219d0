package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A panel holding the JTree of the sample browser.
 */
public class SampleTree extends JPanel
{
	private SampleTreeModel model;
	private JTree tree;

	public SampleTree(SampleTreeModel model)
	{
		super(new BorderLayout());
		this.model = model;
		this.tree = new JTree(model);
		this.add(this.tree, BorderLayout.CENTER);
	}

	/** The tree covers the panel, so it shows the tip. */
	public void setToolTipText(String text)
	{
		super.setToolTipText(text);
		this.tree.setToolTipText(text);
	}

	public void addTreeMouseListener(MouseListener listener)
	{
		this.tree.addMouseListener(listener);
	}

	/** The selected file or folder; null when nothing is selected. */
	public File getSelectedFile()
	{
		TreePath path = this.tree.getSelectionPath();
		return path == null ? null : (File) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
	}

	public JTree getTree()
	{
		return this.tree;
	}

	/** Rereads the whole tree from its root folder. */
	public void reload()
	{
		this.model.reload(this.model.getRoot());
	}
}

package unnamed;

import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tree of a samples directory. Each node holds its File; a folder's children are read on a
 * thread when reload is called for it, and isLoaded() is false until every such read has ended.
 */
public class SampleTreeModel extends DefaultTreeModel
{
	private int pending = 0;
	private volatile boolean loaded = false;

	public SampleTreeModel(String directory)
	{
		super(new Node(new File(directory)), true);
	}

	public boolean isLoaded()
	{
		return this.loaded;
	}

	/** Rereads the folder of the node. */
	public void reload(Object node)
	{
		final Node folder = (Node) node;
		++this.pending;
		this.loaded = false;
		new Thread()
		{
			public void run()
			{
				final File[] files = ((File) folder.getUserObject()).listFiles();
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						SampleTreeModel.this.fill(folder, files);
					}
				});
			}
		}.start();
	}

	private void fill(Node folder, File[] files)
	{
		folder.removeAllChildren();
		if (files != null)
		{
			Arrays.sort(files);
			for (int a = 0; a < files.length; a++)
			{
				folder.add(new Node(files[a]));
			}
		}
		this.nodeStructureChanged(folder);
		this.loaded = --this.pending == 0;
	}

	// a file or folder, shown by its name
	static class Node extends DefaultMutableTreeNode
	{
		Node(File f)
		{
			super(f, f.isDirectory());
		}

		public String toString()
		{
			return ((File) this.userObject).getName();
		}
	}
}

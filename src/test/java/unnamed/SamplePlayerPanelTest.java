/*
 * Tests the sample player panel: the messages shown for bad selections, playing a sample until the
 * stop button turns off, and where the layout places the six children. panel builds the panel on
 * the event thread, then polls until the tree model reports it is loaded. closer records and
 * closes each message dialog, so the modal ones do not block, and press selects a node and clicks
 * a button on the event thread.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SamplePlayerPanelTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// closes each message dialog that shows and keeps its message
	static Timer closer(final List<Object> shown)
	{
		// The timer polls every 100 ms and treats a showing dialog as a message when its content
		// pane's first child is an option pane.
		Timer t = new Timer(100, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					{
						shown.add(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
						// Disposing ends the modal dialog, so the button click that opened it can
						// return.
						w.dispose();
					}
			}
		});
		t.start();
		return t;
	}

	static SamplePlayerPanel panel() throws Exception
	{
		// A one-element array lets the inner Runnable hand back the panel.
		final SamplePlayerPanel[] p = { null };
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				p[0] = new SamplePlayerPanel();
			}
		});
		// The model becomes loaded some time after construction, so the test polls every 20 ms.
		while (!p[0].sampleTreeModel.isLoaded())
			Thread.sleep(20);
		return p[0];
	}

	// selects the node (null: nothing) and presses the button
	static void press(final JTree tree, final Object node, final AbstractButton button) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// A null node clears the selection, which leads to "Please select a file".
				tree.setSelectionPath(node == null ? null : new TreePath(((DefaultMutableTreeNode) node).getPath()));
				button.doClick();
			}
		});
	}

	static Object child(JTree tree, String name)
	{
		// Only the root's direct children are searched, matched by their text.
		for (int i = 0; i < tree.getModel().getChildCount(tree.getModel().getRoot()); ++i)
			if (tree.getModel().getChild(tree.getModel().getRoot(), i).toString().equals(name))
				return tree.getModel().getChild(tree.getModel().getRoot(), i);
		return null;
	}

	@Test(timeout = 30000)
	public void playsASampleToItsEndAndShowsTheErrors() throws Exception
	{
		SamplePlayerPanel panel = panel();
		JTree tree = panel.getSampleTree().getTree();
		// Play and stop are picked out by their child indexes, 4 and 5.
		JButton play = (JButton) panel.getComponent(4), stop = (JButton) panel.getComponent(5);
		List<Object> shown = new ArrayList<Object>();
		Timer closer = closer(shown);
		DefaultMutableTreeNode text = new DefaultMutableTreeNode(tmp.newFile("notes.txt"));
		// A plain text file is put first under the root, to provoke the error on opening.
		panel.sampleTreeModel.insertNodeInto(text, (DefaultMutableTreeNode) tree.getModel().getRoot(), 0);
		press(tree, null, play);
		press(tree, child(tree, "more"), play);
		press(tree, text, play);
		// The three presses give the three messages in order: no selection, a directory, then a
		// file that cannot be opened.
		assertEquals(Arrays.asList("Please select a file", "Cannot play directories", "Error when opening file"), shown);

		long start = System.currentTimeMillis();
		press(tree, child(tree, "tone-16bit-mono.wav"), play);
		// While playing, play is disabled and stop enabled, and stop turns off again when the
		// sample ends.
		assertFalse(play.isEnabled());
		assertTrue(stop.isEnabled());
		while (stop.isEnabled())
			Thread.sleep(20);
		closer.stop();
		// Playing to the end is expected to take at least half a second.
		assertTrue(System.currentTimeMillis() - start >= 500);
		assertTrue(play.isEnabled());
		// No new message appeared during playback.
		assertEquals(3, shown.size());
	}

	@Test
	public void placesTheChildrenByIndex() throws Exception
	{
		SamplePlayerPanel panel = panel();
		// a raised bevel border: 300 x 400 inside
		panel.setSize(304, 404);
		// Children 0 and 1 are made visible, so they are placed along with the rest.
		panel.getComponent(0).setVisible(true);
		panel.getComponent(1).setVisible(true);
		panel.doLayout();
		// Children 0 and 1 share the top row at y 5, child 2 fills the middle down to y 348, and
		// children 3 to 5 share the bottom row at y 363, with 4 and 5 as 32-pixel squares.
		Rectangle[] r = { new Rectangle(10, 5, 225, 30), new Rectangle(235, 5, 60, 30), new Rectangle(5, 5, 290, 343),
				new Rectangle(5, 363, 217, 32), new Rectangle(230, 363, 32, 32), new Rectangle(263, 363, 32, 32) };
		for (int i = 0; i < 6; ++i)
			assertEquals(r[i], panel.getComponent(i).getBounds());
	}
}

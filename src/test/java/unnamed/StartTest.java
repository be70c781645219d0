/*
 * Starts the application once and, on the event thread, checks that both windows show, that the
 * menu bar is the listener's, and that the last track exists. It then checks that each top-level
 * menu has its own mnemonic and that every plain item has the listener as its only action
 * listener. Finally it confirms that one item really acts and that Undo carries the platform's Z
 * shortcut, and disposes every window even when an assertion fails.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashSet;
import javax.swing.*;

import org.junit.*;

// Job 1: the start opens both windows, with every menu item bound to the one listener.
public class StartTest
{
	@Test
	public void opensBothWindowsWithEveryMenuBound() throws Exception
	{
		// An array lets the lambda hand back the started listener.
		MenuActions[] a = new MenuActions[1];
		SwingUtilities.invokeAndWait(() -> a[0] = AppFrame.start());
		try
		{
			SwingUtilities.invokeAndWait(() ->
			{
				assertTrue(AppFrame.mainFrame.isShowing());
				assertTrue(a[0].editor.isShowing());
				assertSame(a[0].menu, AppFrame.mainFrame.getJMenuBar());
				assertNotNull(a[0].editor.getTrack(TrackConfig.trackCount - 1));
				HashSet<Character> letters = new HashSet<Character>();
				int items = 0;
				for (int m = 0; m < a[0].menu.getMenuCount(); m++)
				{
					JMenu menu = a[0].menu.getMenu(m);
					// each top-level menu has its own mnemonic
					assertTrue(letters.add((char) menu.getMnemonic()));
					for (Component c : menu.getMenuComponents())
					{
						// Submenus and non-items are skipped, so only leaf items are checked and
						// counted.
						if (!(c instanceof JMenuItem) || c instanceof JMenu)
							continue;
						ActionListener[] l = ((JMenuItem) c).getActionListeners();
						// The item's text is the failure message, naming the item that is bound
						// wrongly.
						assertEquals(((JMenuItem) c).getText(), Arrays.asList(a[0]), Arrays.asList(l));
						items++;
					}
				}
				assertEquals(8, a[0].menu.getMenuCount());
				assertTrue(items > 70);
				// a bound item reaches its operation
				a[0].menu.getMarkersViewItem().doClick();
				assertFalse(a[0].editor.getMarkerBar().isVisible());
				// The platform's menu shortcut mask is what makes the shortcut Ctrl+Z or its
				// platform equivalent.
				assertEquals(KeyStroke.getKeyStroke('Z', java.awt.Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
					a[0].menu.getUndoItem().getAccelerator());
			});
		}
		finally
		{
			SwingUtilities.invokeAndWait(() ->
			{
				for (Window w : Window.getWindows())
					w.dispose();
			});
		}
	}
}

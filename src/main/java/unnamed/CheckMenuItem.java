/*
 * A check box menu item built only from its label text.
 */
package unnamed;

import javax.swing.JCheckBoxMenuItem;

public class CheckMenuItem extends JCheckBoxMenuItem
{
	public CheckMenuItem(String text)
	{
		super(text);
	}
}

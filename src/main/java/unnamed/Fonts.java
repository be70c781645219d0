/*
 * Shared Dialog fonts: a 10-point plain label font, and 12-point plain or bold fonts created anew
 * on each call.
 */
package unnamed;

import java.awt.Font;

public class Fonts
{
	public static Font labelFont = new Font("Dialog", Font.PLAIN, 10);

	public static Font getDefaultFont()
	{
		return new Font("Dialog", Font.PLAIN, 12);
	}

	public static Font getHeaderFont()
	{
		return new Font("Dialog", Font.BOLD, 12);
	}

	public static Font getMenuFont()
	{
		return new Font("Dialog", Font.PLAIN, 12);
	}
}

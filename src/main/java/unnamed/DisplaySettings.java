package unnamed;

import java.awt.Color;

// The look: lightLook is the light look chosen in Preferences.
public class DisplaySettings
{
	public static boolean lightLook = false;

	public static Color getBackgroundColor()
	{
		return Color.black;
	}

	public static Color getHighlightColor()
	{
		return new Color(40, 40, 40);
	}
}

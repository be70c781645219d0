package unnamed;

import java.awt.Color;

// The look: enabled is the light look chosen in Preferences.
public class DisplaySettings
{
	public static boolean enabled = false;

	public static Color getBackgroundColor()
	{
		return Color.black;
	}

	public static Color getHighlightColor()
	{
		return new Color(40, 40, 40);
	}
}

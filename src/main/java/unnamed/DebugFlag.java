/*
 * One global switch, off at start, readable and settable anywhere.
 */
package unnamed;

public class DebugFlag
{
	public static boolean enabled = false;
}

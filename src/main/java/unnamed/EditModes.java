package unnamed;

import java.awt.Cursor;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

// The edit mode of the editor (0 normal, 1 select, 2 move, 3 envelope) and the cursor of each mode.
public class EditModes
{
	public static Cursor normalCursor = Cursor.getDefaultCursor();
	public static Cursor selectCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
	public static Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	public static Cursor envelopePointCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

	private byte mode = 0;

	public byte getMode()
	{
		return this.mode;
	}

	public void setMode(byte mode)
	{
		this.mode = mode;
	}

	// back to normal mode
	public void reset()
	{
		this.mode = 0;
	}

	// writes the mode; load reads it back
	public boolean save(ObjectOutputStream out)
	{
		try
		{
			out.writeByte(this.mode);
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}

	public boolean load(ObjectInputStream in)
	{
		try
		{
			this.mode = in.readByte();
		}
		catch (IOException e)
		{
			return false;
		}
		return true;
	}
}

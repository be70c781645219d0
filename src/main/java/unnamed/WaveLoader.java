package unnamed;

import java.awt.event.MouseAdapter;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

// The Single Wave View: lists the wave files it is given and shows one of them in a window
// holding one track.
public class WaveLoader
{
	// the listed files, the newest last
	private Vector files = new Vector(0);
	private JFrame frame;
	private WaveEditor view;
	// the file in the view, or null
	private File shown;

	// the arguments passed as null, 0 or false by every caller carry nothing
	public void open(File file, Object a1, float a2, float a3, Object a4, Object a5, boolean a6, String name,
		boolean show, boolean toFront)
	{
		this.files.remove(file);
		this.files.add(file);
		if (show)
			this.display(file, name, toFront);
	}

	public void forget(File file)
	{
		this.files.remove(file);
		if (file.equals(this.shown))
		{
			this.view.clear();
			this.view.revalidate();
			this.view.repaint();
			this.shown = null;
			this.frame.setTitle("Single Wave View");
		}
	}

	// brings the Single Wave View forward, showing the last listed file
	public void show()
	{
		if (this.files.size() > 0)
		{
			File f = (File) this.files.lastElement();
			this.display(f, f.getName(), true);
		}
		else
			this.display(null, null, true);
	}

	private void display(File file, String name, boolean toFront)
	{
		if (this.frame == null)
		{
			MouseAdapter none = new MouseAdapter()
			{
			};
			this.view = new WaveEditor(none, none, new Project());
			this.frame = new JFrame("Single Wave View");
			this.frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			this.frame.getContentPane().add(new JScrollPane(this.view));
			this.frame.setSize(700, 180);
			this.frame.setLocationRelativeTo(AppFrame.mainFrame);
		}
		if (file != null && !file.equals(this.shown))
		{
			ResultListener r = new ResultListener((byte) 0);
			if (!r.open(file, -1.0f, -1))
			{
				JOptionPane.showMessageDialog(AppFrame.mainFrame, "Cannot open wave file.", "Error",
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			this.view.clear();
			r.setTitle(name);
			this.view.addWave(r);
			this.shown = file;
			this.frame.setTitle("Single Wave View - " + name);
		}
		this.frame.setVisible(true);
		if (toFront)
			this.frame.toFront();
	}
}

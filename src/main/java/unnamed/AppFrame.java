package unnamed;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

// The start: builds the main window and the editor window and joins them. Its instances are
// envelope segments.
public class AppFrame
{
	// the main window, parent of every message
	public static JFrame mainFrame;
	public static UndoHistory undoManager;
	public static TrackSelector trackSelector;
	// true while nothing is modified
	public static boolean saved = true;

	// one envelope segment: times in seconds, levels -1..1 (0..1 for envelope type 2)
	public double startTime, endTime, startLevel, endLevel;

	public static void main(String[] args)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				start();
			}
		});
	}

	// builds both windows and returns the listener that joins them
	public static MenuActions start()
	{
		AudioSettings settings = AudioSettings.load();
		MainMenuBar menu = new MainMenuBar();
		ProjectData project = new ProjectData();

		mainFrame = new JFrame("Wave Editor");
		mainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		mainFrame.setJMenuBar(menu);

		WaveEditor2 editor = new WaveEditor2(mainFrame, menu, project, settings, new DisplaySettings());
		SamplePlayerPanel player = new SamplePlayerPanel();
		undoManager = new UndoHistory(menu.getUndoItem());
		trackSelector = new TrackSelector(editor, menu);

		final MenuActions actions = new MenuActions(menu, editor, project, player, settings);
		menu.bindActionListeners(actions, actions);
		menu.populateRecentMenu(settings, actions);
		editor.addTrackMouseListener(actions);

		// the four edit modes
		JToolBar modes = new JToolBar();
		ButtonGroup group = new ButtonGroup();
		String[] names = {"Normal", "Select", "Move", "Envelope"};
		actions.modeButtons = new JToggleButton[names.length];
		for (int a = 0; a < names.length; a++)
		{
			JToggleButton b = new JToggleButton(names[a], a == 0);
			actions.modeButtons[a] = b;
			b.setActionCommand(names[a]);
			b.addActionListener(actions);
			group.add(b);
			modes.add(b);
		}

		mainFrame.getContentPane().add(modes, BorderLayout.NORTH);
		mainFrame.getContentPane().add(player, BorderLayout.CENTER);
		mainFrame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				actions.exit();
			}
		});
		mainFrame.setSize(520, 600);
		mainFrame.setVisible(true);

		editor.setTitle("Loop Building View");
		editor.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		editor.setSize(900, 600);
		editor.setLocation(530, 0);
		editor.reset();
		editor.setVisible(true);
		return actions;
	}
}

package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

// Modal dialog showing a message and a progress bar. Showing it starts its task on a new thread;
// the task closes it with dispose().
public class ProgressDialog extends JDialog
{
	private JLabel message = new JLabel(" ");
	private JProgressBar bar = new JProgressBar(0, 100);
	private Runnable task;

	public ProgressDialog(Frame owner, Runnable task)
	{
		super(owner, "Progress", true);
		this.task = task;
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		JPanel p = new JPanel(new BorderLayout(0, 8));
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		p.add(this.message, BorderLayout.NORTH);
		p.add(this.bar, BorderLayout.CENTER);
		this.getContentPane().add(p);
		this.bar.setPreferredSize(new Dimension(300, 20));
		this.pack();
		this.setLocationRelativeTo(owner);

		// the task starts once the dialog is on screen, so its dispose() cannot come too early
		this.addWindowListener(new WindowAdapter()
		{
			public void windowOpened(WindowEvent e)
			{
				new Thread(ProgressDialog.this.task).start();
			}
		});
	}

	public void setMessage(final String text)
	{
		this.onEventThread(new Runnable()
		{
			public void run()
			{
				ProgressDialog.this.message.setText(text);
				if (!ProgressDialog.this.isShowing())
					ProgressDialog.this.pack();
			}
		});
	}

	// the value that means done: 100 unless the task counts in a unit of its own
	public void setMaximum(int maximum)
	{
		this.bar.setMaximum(maximum);
	}

	// done so far, 0..100 unless setMaximum changed the end
	public void setProgress(final int value)
	{
		this.onEventThread(new Runnable()
		{
			public void run()
			{
				ProgressDialog.this.bar.setValue(value);
			}
		});
	}

	// the task thread passes its Swing calls to the event thread
	private void onEventThread(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}
}

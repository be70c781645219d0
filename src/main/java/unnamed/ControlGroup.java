package unnamed;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

// Three choices under a header, one of them chosen. The buttons keep themselves exclusive: in a
// ButtonGroup Swing would pass the focus of each to the chosen one, and Tab could not reach the
// other two as FocusOrderPolicy orders them.
public class ControlGroup extends JPanel implements ActionListener
{
	private JRadioButton[] buttons = new JRadioButton[3];
	private ActionListener listener;

	public ControlGroup(LabelOwner owner, String title, String[] names, int chosen, ActionListener listener)
	{
		super(new GridLayout(4, 1));
		this.listener = listener;
		this.add(new HeaderLabel(owner, title));
		for (int a = 0; a < 3; a++)
		{
			this.buttons[a] = new JRadioButton(names[a], a == chosen);
			this.buttons[a].addActionListener(this);
			this.add(this.buttons[a]);
		}
	}

	// the one clicked is chosen, then the owner hears of it
	public void actionPerformed(ActionEvent e)
	{
		for (int a = 0; a < 3; a++)
			this.buttons[a].setSelected(this.buttons[a] == e.getSource());
		this.listener.actionPerformed(e);
	}

	// 0, 1 or 2
	public int getChosen()
	{
		int a = 0;
		while (!this.buttons[a].isSelected())
			a++;
		return a;
	}

	public Component getFirst()
	{
		return this.buttons[0];
	}

	public Component getSecond()
	{
		return this.buttons[1];
	}

	public Component getThird()
	{
		return this.buttons[2];
	}
}

package unnamed;

import java.awt.Component;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JMenuItem;

// The undo steps of the session. A step holds records that revert themselves (UndoCutAction,
// UndoDeleteAction, UndoLoopAction, MoveEdit, MuteEdit, UniqueEdit) and snapshots of Envelope,
// EnvelopeData and SelectionBar entries, copied when pushed and put back on undo.
public class UndoHistory
{
	private Vector steps = new Vector(0);
	private Vector labels = new Vector(0);
	private JMenuItem item;

	public UndoHistory(JMenuItem item)
	{
		this.item = item;
		this.showNext();
	}

	public void addUndo(Object[] records, String label)
	{
		Object[] step = new Object[records.length];
		for (int a = 0; a < records.length; a++)
		{
			Object o = records[a];
			// a snapshot is {entry, data it restores, copy}
			if (o instanceof Envelope)
				o = new Object[]{o, ((Envelope) o).getPoints(), copy(((Envelope) o).getPoints())};
			else if (o instanceof EnvelopeData)
				o = new Object[]{o, o, copy((EnvelopeData) o)};
			else if (o instanceof SelectionBar)
			{
				TempoMap t = new TempoMap();
				t.set(((SelectionBar) o).getTempoMap());
				o = new Object[]{o, ((SelectionBar) o).getTempoMap(), t};
			}
			step[a] = o;
		}
		this.steps.add(step);
		this.labels.add(label);
		this.showNext();
	}

	// reverts the newest step
	public void undo()
	{
		if (this.steps.size() == 0)
			return;
		Object[] step = (Object[]) this.steps.remove(this.steps.size() - 1);
		this.labels.remove(this.labels.size() - 1);
		for (int a = 0; a < step.length; a++)
		{
			Object o = step[a];
			if (o instanceof UndoCutAction)
				((UndoCutAction) o).undo();
			else if (o instanceof UndoDeleteAction)
				((UndoDeleteAction) o).undo();
			else if (o instanceof UndoLoopAction)
				((UndoLoopAction) o).undo();
			else if (o instanceof MoveEdit)
				((MoveEdit) o).undo();
			else if (o instanceof MuteEdit)
				((MuteEdit) o).undo();
			else if (o instanceof UniqueEdit)
				((UniqueEdit) o).undo();
			else if (o instanceof Object[])
			{
				Object[] s = (Object[]) o;
				if (s[1] instanceof TempoMap)
					((TempoMap) s[1]).set((TempoMap) s[2]);
				else
				{
					((EnvelopeData) s[1]).clear();
					((EnvelopeData) s[1]).addAll((EnvelopeData) s[2]);
				}
				if (s[0] instanceof Component)
					((Component) s[0]).repaint();
			}
		}
		this.showNext();
	}

	public int size()
	{
		return this.steps.size();
	}

	// joins the steps pushed since there were n into one step, named as the newest (one action
	// that pushed a step per track)
	public void join(int n)
	{
		if (this.steps.size() - n < 2)
			return;
		Vector all = new Vector(0);
		for (int a = n; a < this.steps.size(); a++)
			all.addAll(Arrays.asList((Object[]) this.steps.get(a)));
		String label = (String) this.labels.lastElement();
		this.steps.setSize(n);
		this.labels.setSize(n);
		this.addUndo(all.toArray(), label);
	}

	// the Undo item names the newest step and is enabled while one is left
	private void showNext()
	{
		this.item.setText(this.labels.size() == 0 ? "Undo" : (String) this.labels.lastElement());
		this.item.setEnabled(this.labels.size() > 0);
	}

	// copies the segments
	private static EnvelopeData copy(EnvelopeData d)
	{
		EnvelopeData c = new EnvelopeData();
		for (int a = 0; a < d.size(); a++)
		{
			AppFrame f = (AppFrame) d.get(a), g = new AppFrame();
			g.startTime = f.startTime;
			g.endTime = f.endTime;
			g.startLevel = f.startLevel;
			g.endLevel = f.endLevel;
			c.add(g);
		}
		return c;
	}

	// fits the track's envelopes to its waves after a change and lays it out again
	static void fitEnvelopes(WaveEditor t)
	{
		Envelope[] e = {t.getEnvelope1(), t.getEnvelope2(), t.getEnvelope3(), t.getEnvelope4()};
		for (int a = 0; a < e.length; a++)
			if (e[a].getPoints() != null)
				e[a].getPoints().setMaxTime(t.getMaxWaveEnd());
		t.bringEnvelopesToFront();
		t.refreshLayout();
	}
}

package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lets the sample tree fill the panel inside the tree's scroll pane. The preferred size is the
 * tree's set size, grown to the rows the JTree shows so that the scroll pane can reach them.
 */
public class TreePanelLayout implements LayoutManager
{
	private SamplePlayerPanel panel;

	public TreePanelLayout(SamplePlayerPanel panel)
	{
		this.panel = panel;
	}

	public void addLayoutComponent(String name, Component c)
	{
	}

	public void removeLayoutComponent(Component c)
	{
	}

	public Dimension preferredLayoutSize(Container c)
	{
		Insets insets = c.getInsets();
		Dimension d = this.panel.getSampleTree().getPreferredSize();
		Dimension rows = this.panel.getSampleTree().getTree().getPreferredSize();
		return new Dimension(Math.max(d.width, rows.width) + insets.left + insets.right,
				Math.max(d.height, rows.height) + insets.top + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container c)
	{
		return preferredLayoutSize(c);
	}

	public void layoutContainer(Container c)
	{
		Insets insets = c.getInsets();
		c.getComponent(0).setBounds(insets.left, insets.top, c.getWidth() - insets.left - insets.right,
				c.getHeight() - insets.top - insets.bottom);
	}
}

package unnamed;

/**
 * The sample panel's first load, run on the event thread once the panel is built.
 */
public class InitTask implements Runnable
{
	private SamplePlayerPanel panel;

	public InitTask(SamplePlayerPanel panel)
	{
		this.panel = panel;
	}

	public void run()
	{
		this.panel.refreshTree(this.panel.sampleTreeModel.getRoot());
	}
}

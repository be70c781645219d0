package unnamed;

// What the snap points are made of: wave edges, the selection's ends, the playhead.
public class SnapFlags
{
	public boolean snapToEdges = true;
	public boolean snapToSelection;
	public boolean snapToPlayhead;
}

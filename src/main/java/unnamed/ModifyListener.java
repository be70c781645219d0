package unnamed;

// Told when a task changes a wave.
public interface ModifyListener
{
	public void setModified(boolean val);
}

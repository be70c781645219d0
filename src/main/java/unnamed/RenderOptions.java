package unnamed;

// Where a mix is written.
public class RenderOptions
{
	public String path;
}

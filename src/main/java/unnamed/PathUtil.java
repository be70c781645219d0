package unnamed;

import java.io.File;

public class PathUtil
{
	// the Single Wave View
	public static WaveLoader loader = new WaveLoader();

	// the path if no file has it, else the first free "name 2.wav", "name 3.wav" ...
	public static String makeUnique(String path)
	{
		if (!new File(path).exists())
			return path;
		int dot = path.lastIndexOf('.');
		if (dot < path.lastIndexOf(File.separatorChar))
			dot = -1;
		String base = dot >= 0 ? path.substring(0, dot) : path;
		String ext = dot >= 0 ? path.substring(dot) : "";
		for (int n = 2;; n++)
		{
			String p = base + " " + n + ext;
			if (!new File(p).exists())
				return p;
		}
	}
}

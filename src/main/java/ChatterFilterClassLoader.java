import os.OSProcessLoader;

/**
 * Loads the chatter filters from their plug-in folder.
 */
public class ChatterFilterClassLoader extends OSProcessLoader
{
	public ChatterFilterClassLoader (String path)
	{
		super (path);
	}
}

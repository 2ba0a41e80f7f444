import java.io.File;
import java.io.FilenameFilter;

/**
 * Responder File Name Filter.
 * Returns a boolean when a pattern matches.
 * Matches if the filename endsIn (Responder.class)
 */
public class ResponderClassFilenameFilter implements FilenameFilter
{
	/**
	 * Case-sensitive suffix test on the file name only. The directory is not consulted.
	 */
	public boolean accept (File dir, String name)
	{
		return name.endsWith ("Responder.class");
	}
}

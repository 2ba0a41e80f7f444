/*
 * Filename filter accepting only names ending in ".class", case-sensitively.
 */
import java.io.File;
import java.io.FilenameFilter;

public class ClassFilenameFilter implements FilenameFilter {
  //FilenameFilter

  public boolean accept(File dir, String name) {
    return name.endsWith(".class");
  }

}

package os;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Loads the processes.  A class the program itself holds loads as usual;
 * any other class is read from path/NAME.class.
 */
public class OSProcessLoader extends ClassLoader
{
  String path = null;
  
  public OSProcessLoader(String path)
  {
    super(OSProcessLoader.class.getClassLoader());
    this.path = path;
  }
  
  protected Class findClass(String name) throws ClassNotFoundException
  {
    byte[] bytes = null;
    
    try
    {
      bytes = Files.readAllBytes(new File(path, name.replace('.', File.separatorChar) + ".class").toPath());
    }
    catch (IOException e)
    {
      throw (new ClassNotFoundException(name));
    }
    
    return (defineClass(name, bytes, 0, bytes.length));
  }
  
  public Class loadClass(String name, boolean resolve) throws ClassNotFoundException
  {
    return (super.loadClass(name, resolve));
  }
}

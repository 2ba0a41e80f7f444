/*
 * Lists the accepted class files in plugins/responders, loads and instantiates each in sorted name
 * order through an OSProcessLoader on that folder, copies the instances into a Responder array,
 * registers it under RobotResponders, and ends the process by throwing OSProcessDone.
 */
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import mstar.Responder;

import os.OSProcess;
import os.OSProcessDone;
import os.OSProcessLoader;

/**
 * LoadResponders - loads every responder in plugins/responders, in name
 * order, and registers them for Respond as RobotResponders.
 */
public class LoadResponders extends OSProcess {

  public void run() throws OSProcessDone {
    String path = "plugins" + File.separator + "responders";
    OSProcessLoader loader = new OSProcessLoader(path);
    String[] names = new File(path).list(new ResponderClassFilenameFilter());
    Vector responders = new Vector();
    Responder[] ary = null;

    // File.list() gives null when the folder is missing or cannot be read, so the array registered
    // below is then empty.
    if (names != null) {
      Arrays.sort(names);
      for (int i = 0; i < names.length; i++) {
        try {
          // Stripping the extension turns a file name such as Greet.class into the class name
          // Greet; any load or instantiation failure is printed and only that file is skipped.
          responders.addElement(loader.loadClass(names[i].substring(0, names[i].length() - ".class".length()), true).newInstance());
          System.out.println("LoadResponders -- loaded " + names[i]);
        } catch (Exception e) {
          System.out.println(e.toString());
        }
      }
    }
    ary = new Responder[responders.size()];
    responders.copyInto(ary);
    registerObject("RobotResponders", ary);
    throw new OSProcessDone();
  }
}

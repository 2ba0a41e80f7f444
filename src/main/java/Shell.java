import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import os.OSProcess;
import os.OSProcessDone;
import os.OSProcessLoadProcess;
import os.OSProcessRelinquishControl;
import os.OSProcessWaitForProcess;

/**
 * Shell - runs each line of processes/NAME.scr as a process: a line ending
 * in '&' in the background, any other line waited for.  With no script it
 * takes the lines typed on standard input, reading only when there is input
 * so that the other processes keep running.
 */
public class Shell extends OSProcess {
  BufferedReader in = null;
  boolean script = false;

  public void initialize() {
    String[] args = getArgs();
    try {
      if (args.length > 1) {
        script = true;
        in = new BufferedReader(new FileReader("processes/" + args[1] + ".scr"));
        // The first line of a script is skipped, whatever it holds.
        in.readLine();  // the #! line
      } else {
        in = new BufferedReader(new InputStreamReader(System.in));
      }
    } catch (IOException e) {
      System.out.println(e.toString());
    }
    // If the script cannot be opened, in stays null and the first run ends the process.
    setInitialized(true);
  }

  public void run() throws OSProcessDone,
                           OSProcessLoadProcess,
                           OSProcessRelinquishControl,
                           OSProcessWaitForProcess {
    String line = null;
    if (in == null) {
      throw new OSProcessDone();
    }
    try {
      // Standard input is read only when ready() says a line can be had, so the scheduler is never
      // held up waiting for typing; a script is always read.
      if (script || in.ready()) {
        line = in.readLine();
      }
    } catch (IOException e) {
      System.out.println(e.toString());
    }
    // A null from a script means its end. From the console it means nothing was typed yet, so
    // control is given up and the read is tried on a later turn.
    if (line == null && script) {
      try {
        in.close();
      } catch (IOException e) {
        System.out.println(e.toString());
      }
      throw new OSProcessDone();
    }
    if (line == null || line.trim().length() == 0) {
      throw new OSProcessRelinquishControl();
    }
    // The whole trimmed line, '&' included, is handed on as the process to load.
    if (line.trim().endsWith("&")) {
      throw new OSProcessLoadProcess(line.trim());
    }
    throw new OSProcessWaitForProcess(line.trim());
  }
}

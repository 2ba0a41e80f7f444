/*
 * Process that sends one emote built from its second and third arguments, drains the connection's
 * reply up to the output suffix, then ends. Initialization completes only once both the robot
 * connection and the command object are obtained.
 */
import mstar.Commands;
import mstar.Connection;

import os.OSProcess;
import os.OSProcessDone;

public class Emote extends OSProcess {

  Connection mudConnection = null;
  Commands commands = null;
  int state = 0;
  String args[] = null;

  public void initialize() {
    if (args == null) {
      // With fewer than three arguments only a notice prints; initialization still goes on, and
      // run then ends without emoting.
      if ((args = getArgs()) == null || args.length < 3) {
        System.out.println("no emote");
      }
    }
    if (mudConnection == null) {
      mudConnection = (Connection)requestObject("RobotConnection");
    }
    if (commands == null) {
      commands = (Commands)requestObject("RobotCommands");
    }
    if (mudConnection != null && commands != null) {
      setInitialized(true);
    }

  }

  public void run() throws OSProcessDone {
    if (args == null || args.length < 3) {
      throw new OSProcessDone();
    }
    commands.emote(args[1],args[2]);
    mudConnection.drainConnectionToSuffix();
    throw new OSProcessDone();
  }
}

/*
 * Process that sends the robot to its home room, drains the connection's reply up to the output
 * suffix, then ends.
 */
import mstar.Commands;
import mstar.Connection;

import os.OSProcess;
import os.OSProcessDone;

/**
 * GoHome - Send the robot back to it's home room.
 */
public class GoHome extends OSProcess {

  Connection mudConnection = null;
  Commands commands = null;
  int state = 0;
  String args[] = null;

  public void initialize() {
    if (mudConnection == null) {
      mudConnection = (Connection)requestObject("RobotConnection");
    }
    if (commands == null) {
      commands = (Commands)requestObject("RobotCommands");
    }
    // Either lookup may return null; initialization then stays unset, and a repeated call requests
    // only the object still missing.
    if (mudConnection != null && commands != null) {
      setInitialized(true);
    }
  }

  public void run() throws OSProcessDone {
    commands.goHome();
    mudConnection.drainConnectionToSuffix();
    throw new OSProcessDone();
  }

}

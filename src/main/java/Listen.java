import java.util.Vector;

import mstar.Commands;
import mstar.Connection;
import mstar.Responder;

import os.OSProcess;
import os.OSProcessRelinquishControl;

/**
 * Listen - Drains the chatter on the mud connection and then
 * relinquishes control to the other processes.
 */
public class Listen extends OSProcess {
  Connection mudConnection = null;
  Commands commands = null;
  Responder[]  responders = null;
  int state = 0;
  Vector chatterVector = null;

  public void initialize() {
    if (mudConnection == null) {
      mudConnection = (Connection)requestObject("RobotConnection");
    }
    // Only the connection is required; commands and responders are never requested here.
    if (mudConnection != null)  {
      setInitialized(true);
    }

  }

  public void run() throws OSProcessRelinquishControl {
    mudConnection.drainConnection(false);
    // Every turn ends by relinquishing control rather than by throwing OSProcessDone.
    throw new OSProcessRelinquishControl();
  }
}

/*
 * Sends one pose and finishes: initialize fetches the shared connection and command sender by name
 * and marks itself initialized only when both exist, and run passes the second argument to the
 * pose command, then ends with OSProcessDone.
 */
import mstar.Commands;
import mstar.Connection;

import os.OSProcess;
import os.OSProcessDone;

//*****************************************************************
// The Pose informs the robot to pose a pose
//*****************************************************************
public class Pose extends OSProcess {

	Connection mudConnection = null;
	Commands commands = null;
	int state = 0;
	String args[] = null;

	public Pose() {
	}

	public void initialize() {

		if (args == null) {
			args = getArgs();
			// With fewer than two arguments, run ends without posing.
			if (args.length < 2) {
				System.out.println("no pose");
			}
		}

		if (mudConnection == null) {
  			mudConnection = (mstar.Connection) requestObject("RobotConnection");
		}

		if (commands == null) {
   		commands = (mstar.Commands) requestObject("RobotCommands");
		}

		if ((mudConnection != null) &&
		    (commands != null)) {
		setInitialized(true);
		}
	}

	public void run() throws OSProcessDone {
		if (args.length < 2) {
			throw new OSProcessDone();
		}
		commands.pose(args[1]);
		// The reply is read up to the output suffix so the next reader of the connection does not
		// see it.
		mudConnection.drainConnectionToSuffix();
		throw new OSProcessDone();
	}
}

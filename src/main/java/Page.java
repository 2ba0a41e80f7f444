/*
 * Sends one page and finishes: initialize fetches the shared connection and command sender by name
 * and marks itself initialized only when both exist, and run passes the second and third arguments
 * to the page command, then ends with OSProcessDone.
 */
import mstar.Commands;
import mstar.Connection;

import os.OSProcess;
import os.OSProcessDone;

//*****************************************************************
// The Page class informs the robot to page another user
//*****************************************************************
public class Page extends OSProcess {

	Connection mudConnection = null;
	Commands commands = null;
	int state = 0;
	String args[] = null;

	public Page() {
	}

	public void initialize() {

		if (args == null) {
			args = getArgs();
			// With fewer than three arguments, run ends without paging.
			if (args.length < 3) {
				System.out.println("No page");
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
		if (args.length < 3) {
			throw new OSProcessDone();
		}
		commands.page(args[1], args[2]);
		// The reply is read up to the output suffix so the next reader of the connection does not
		// see it.
		mudConnection.drainConnectionToSuffix();
		throw new OSProcessDone();
	}
}

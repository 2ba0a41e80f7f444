/*
 * Sends one "@set" line through the robot commands, then ends by throwing OSProcessDone.
 * initialize marks itself done only once both the connection and the commands are found.
 */
import mstar.Commands;
import mstar.Connection;

import os.OSProcess;
import os.OSProcessDone;

public class Set extends OSProcess
{
	Connection							mudConnection								= null;
	Commands								commands										= null;
	int											state												= 0;
	String[]								args												= null;

	public void initialize ()
	{
		if (this.args == null)
		{
			this.args = getArgs ();

			if (this.args.length < 2)
			{
				System.out.println ("nothing to set");
			}
		}
		
		if (this.mudConnection == null)
		{
			this.mudConnection = (Connection)requestObject ("RobotConnection");
		}

		if (this.commands == null)
		{
			this.commands = (Commands)requestObject ("RobotCommands");
		}

		if (
			(this.mudConnection != null) &&
			(this.commands != null))
		{
			setInitialized (true);
		}
	}

	public void run () throws OSProcessDone
	{
		// Fewer than two arguments sends nothing; otherwise args[1] follows "@set " as a raw line.
		if (this.args.length < 2)
		{
			throw new OSProcessDone ();
		}

		this.commands.getOutputStream ().println ("@set " + this.args[1]);
		// Draining reads the server output up to the suffix before the process ends.
		this.mudConnection.drainConnectionToSuffix ();

		throw new OSProcessDone ();
	}

}

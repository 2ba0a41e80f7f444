/*
 * Lets only the owner, compared in any case, issue set commands. A matching line yields a SET
 * action holding the text after the final "set ".
 */
import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import mstar.Chatter;
import mstar.Responder;

public class SetResponder extends Responder
{
	String		flag			= null;

	public boolean canProcess (Chatter c)
	{
		boolean	rc = false;
		RE re = null;
		REMatch rem = null;

		// ignore if owner is null
		if ((c.getWhat () != null) &&
				(getOwner () != null) &&
				c.getWho ().toLowerCase ().equals (getOwner ().toLowerCase ()))
		{
			try
			{
				re = new RE (".*set (.*)");
				rc = re.isMatch (c.getWhat ().toLowerCase ());

				if (rc)
				{
					rem = re.getMatch (c.getWhat ().toLowerCase ());

					// The greedy pattern makes the group start after the last "set ", with
					// original case kept: "Robot, set dark"" stores dark".
					this.flag = c.getWhat ().substring (rem.getSubStartIndex (1));
				}
			}
			catch (REException e)
			{
				rc = false;
			}
		}

		return rc;
	}

	public void process ()
	{
		if (this.flag != null)
		{
			// One trailing quote is removed, so dark" becomes dark.
			if (this.flag.endsWith ("\""))
			{
				this.flag = this.flag.substring (0, this.flag.length () - 1);
			}

			// issue command
			addRobotAction ("SET", this.flag);
		}
	}

	public String serviceType ()
	{
		return "SET";
	}
}

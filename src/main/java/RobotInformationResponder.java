/*
 * Answers "who are you" or "what are you" with a fixed sentence.
 */
import gnu.regexp.RE;
import gnu.regexp.REException;

import mstar.Chatter;
import mstar.Responder;

public class RobotInformationResponder extends Responder
{
	public boolean canProcess (Chatter c)
	{
		boolean	rc = false;

		try
		{
			// The text is lowercased before matching, so case is ignored; null text never matches.
			rc = c.getWhat () != null && (new RE ("(what|who) are you.*")).isMatch (c.getWhat ().toLowerCase ());
		}
		catch (REException e)
		{
			rc = false;
		}

		return rc;
	}

	public void process ()
	{
		addResponse ("I am a robot!");
	}

	public String serviceType ()
	{
		return "ROBOT INFORMATION";
	}
}

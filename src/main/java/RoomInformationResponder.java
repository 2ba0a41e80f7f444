/*
 * Reports how many rooms the map holds when a line contains "how many rooms", in any case.
 */
import gnu.regexp.RE;
import gnu.regexp.REException;

import mstar.Chatter;
import mstar.Responder;

public class RoomInformationResponder extends Responder
{
	public boolean canProcess (Chatter c)
	{
		boolean	rc = false;

		if (c.getWhat () != null)
		{
			try
			{
				rc = (new RE (".*how many rooms.*")).isMatch (c.getWhat ().toLowerCase ());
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

		if (getMap () != null)
		{
			switch (getMap ().size ())
			{
				case 0:
				{
					addResponse ("I don't know about rooms.");
					break;
				}
				case 1:
				{
					addResponse ("I know about one room.");
					break;
				}
				default:
				{
					addResponse ("I know about " + getMap ().size () + " rooms.");
					break;
				}
			}
		}
		else
		{
			addResponse ("I don't know about rooms.");
		}
	}

	public String serviceType ()
	{
		return "ROOM INFORMATION";
	}
}

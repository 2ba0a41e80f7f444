import gnu.regexp.RE;
import gnu.regexp.REException;

import java.util.GregorianCalendar;

import mstar.Chatter;
import mstar.Responder;

import util.Utility;

/**
 * Replies with the time.
 * 
 */
public class TimeResponder extends Responder {

	/**
	 * Decides if this class should handle the Chatter c.
	 * 
	 * @param c
	 *            The Chatter which may contain data we want to use.
	 * 
	 * @return True if we want to deal with this Chatter.
	 */
	public boolean canProcess(Chatter c) {
		boolean rc = false;

		if (c.getWhat() != null) {
			try {
				// The input is lowercased before matching, so this lowercase pattern catches any
				// capitalisation, and the leading and trailing ".*" let the phrase sit anywhere in
				// the line. A pattern that fails to compile means the line is not handled.
				rc = new RE(".*what time is it.*")
						.isMatch(c.getWhat().toLowerCase());
			} catch (REException e) {
				rc = false;
			}
		}

		return rc;
	}

	/**
	 * Finds the current time and adds that time to the internal response list.
	 */
	public void process() {
		GregorianCalendar g = new GregorianCalendar();
		int ap = g.get(g.AM_PM);

		StringBuffer responseBuffer = new StringBuffer();

		// HOUR runs 0 to 11, so 0 is shown as 12; at 12:05 in the afternoon HOUR is 0 and the
		// reply reads "12:05 PM".
		responseBuffer
				.append("It is ")
				.append(Utility.formatNumber(g.get(g.HOUR) == 0 ? 12 : g.get(g.HOUR)))
				.append(":")
				.append(Utility.formatNumber(g.get(g.MINUTE)));

		if (ap == g.AM) {
			responseBuffer.append(" AM");
		} else {
			responseBuffer.append(" PM");
		}

		responseBuffer.append(" where I am.");

		addResponse(responseBuffer.toString());
	}

	/**
	 * @return The type of this responder -- "TIME"
	 */
	public String serviceType() {
		return "TIME";

	}
}

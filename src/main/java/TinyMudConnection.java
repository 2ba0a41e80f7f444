import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.util.GregorianCalendar;
import java.util.Vector;

import mstar.Chatter;
import mstar.Connection;

/**
 * Overrides the Connection class.
 * 
 */
public class TinyMudConnection extends Connection {

	/**
	 * Debug flag.
	 */
	static final boolean debug = true;

	/**
	 * Stores a list of all the Chatter objects that will be returned to the
	 * current action.
	 */
	Vector chatterVector = null;

	/**
	 * Inserts a new Chatter object into chatterVector based on the content of
	 * what.
	 * 
	 * @param what
	 *            This is the string read from the MUD server.
	 */
	void addToChatterVector(String what) {
		GregorianCalendar now = new GregorianCalendar();
		int how = -1;
		String who = null;
		int index = -1;
		Chatter chatter = null;
		int goesIndex = -1;
		RE botPagedTo = null;
		RE emotes = null;
		REMatch emotesMatch = null;
		REMatch botsMatch = null;

		// index is the first space, or -1 when there is none. With -1, substring(index + 1) is the
		// whole line, so each test below then checks the line's start.
		index = what.indexOf(" ");
		// add a touch of code-intelligence here to clean up the output and
		// make it easier to parse at a later date
		if (what.toLowerCase().substring(index + 1).startsWith("says \"")) {
			if (what.endsWith("\"")) {
				what = what.substring(0, what.length() - 1);
				// index is moved back one so index + 8 lands on the first character of the
				// message. For "bob says \"hi\"" the trailing quote is cut, index goes from 3 to
				// 2, and substring(10) gives "hi".
				index--;
			}

			// The speaker is found from a fresh indexOf because index was just shifted. The third
			// argument tags the kind of message: 1 says, 2 whispers, 3 pages, 4 mutters, 5
			// arrivals, 6 goes, 7 other, 8 gives, 10 and 11 sensed messages, -1 no speaker.
			chatter = new Chatter(now, what.toLowerCase().substring(0, what.indexOf(" ")),
					1, what.toLowerCase().substring(index + 8));
		} else if (what.toLowerCase().substring(index + 1)
				.startsWith("pages:")) {
			// index + 8 skips the space, "pages:" and the space after it. In "bob pages: hi",
			// substring(11) is "hi".
			chatter = new Chatter(now, what.toLowerCase().substring(0, index),
					3, what.toLowerCase().substring(index + 8));
		} else if (what.toLowerCase().substring(index + 1).startsWith(
				"whispers \"")) {
			if (what.endsWith("\"")) {
				what = what.substring(0, what.length() - 1);
			}

			chatter = new Chatter(now, what.toLowerCase().substring(0, index),
					2, what.toLowerCase().substring(index + 11));
		} else if (what.toLowerCase().substring(index + 1)
				.startsWith("mutters")) {
			chatter = new Chatter(now, what.toLowerCase().substring(0, index),
					4, what.toLowerCase().substring(index + 9));
		} else if (what.toLowerCase().substring(index + 1).startsWith(
				"has arrived")) {
			chatter = new Chatter(now, what.toLowerCase().substring(0, index),
					5, null);
		} else if (what.toLowerCase().substring(index + 1).startsWith(
				"has left")) {
			// drop the output
		} else if (what.toLowerCase().substring(index + 1).startsWith("goes ")) {
			// The direction is kept in its original case, unlike the other texts. The offset + 5
			// skips "goes ".
			goesIndex = index + 1;
			System.out.println("goes matched -- direction was: \""
					+ what.substring(goesIndex + 5) + "\"");
			// direction is contained in what.toLowerCase().substring(index+1)
			chatter = new Chatter(now, what.toLowerCase().substring(0, index),
					6, what.substring(goesIndex + 5));
		} else if (what.toLowerCase().substring(index + 1).startsWith("gives")) {
			chatter = new Chatter(now, what.toLowerCase().substring(0, index),
					8, what.toLowerCase().substring(index + 7));
		} else if (what.toLowerCase().startsWith("you sense that")) {
			// messages of these forms are expected here:
			// you sense that <name> is looking for you in the city square.
			// you sense that <name> clouds his brow and screams at you at the
			// top of his lungs.
			try {
				// Group 1 is the name. The text is taken from group 2 to the end of the line.
				botPagedTo = new RE(
						"^you sense that (\\w*) is looking for you in (.*)");

				if (botPagedTo.isMatch(what.toLowerCase())) {
					botsMatch = botPagedTo.getMatch(what.toLowerCase());

					chatter = new Chatter(now, what.toLowerCase().substring(
							botsMatch.getSubStartIndex(1),
							botsMatch.getSubEndIndex(1)), 10,
							what.toLowerCase().substring(
									botsMatch.getSubStartIndex(2)));
				} else {
					emotes = new RE("^you sense that (\\w*) (.*)");
					emotesMatch = emotes.getMatch(what.toLowerCase());
					chatter = new Chatter(now, what.toLowerCase().substring(
							emotesMatch.getSubStartIndex(1),
							emotesMatch.getSubEndIndex(1)), 11,
							what.toLowerCase().substring(
									emotesMatch.getSubStartIndex(2)));
				}
			} catch (REException e) {
				// let this fall, remember to crash once we get this sorted
				// t'other stuff.

			}

		} else {
			// then __ what.substring(0, index) __ say(s) what
			if ((what != null) && (what.equals("") == false)) {
				// A line with no space gets an empty speaker and kind -1, and the whole line
				// becomes the text.
				if (index != -1) {
					chatter = new Chatter(now, what.substring(0, index),
							7, what.toLowerCase()
									.substring(index + 1));
				} else {
					chatter = new Chatter(now, "", -1, what.toLowerCase()
							.substring(index + 1));
				}
			}
		}

		// The vector is created on the first call even when nothing is added, so getChatterVector
		// returns non-null after any line has been parsed.
		if (chatterVector == null) {
			chatterVector = new Vector();
		}
		if (chatter != null) {
			chatterVector.addElement(chatter);
		}
	}

	/**
	 * Clears the vector of saved Chatter objects.
	 */
	public void clearChatterVector() {
		if (chatterVector != null) {
			chatterVector.clear();
		}
	}

	/**
	 * Empties my input stream into my chatterVector.
	 * 
	 * @param wait
	 *            True if we need to sleep until more data comes in before
	 *            continuing. False if we shouldn't.
	 */
	public void drainConnection(boolean wait) {
		String aLine = null;
		boolean done = false;

		try {
			if (wait) {
				waitForData();
			}

			// available() only counts bytes already buffered, so the loop ends as soon as the
			// buffer is empty. Lines still in transit wait for the next call.
			done = (getInputStream().available() <= 0);
			while (!done) {
				aLine = getInputStream().readLine();
				addToChatterVector(aLine);
				if (debug) {
					System.out.println("draining: " + aLine);
				}
				done = (getInputStream().available() <= 0);
			}
		} catch (java.io.IOException ioe) {
			System.out.println(ioe.toString());
		}
	}

	/**
	 * drainConnection(boolean wait) will only read in the waiting data, but
	 * there may be times where a command will be sent off, and we'll need to
	 * wait for a single specific output. This method will loop and add the
	 * input to the ChatterVector while waiting for the OutputPrefix, and then
	 * loop and discard the input until the OutputSuffix appears.
	 * 
	 * @param wait
	 *            True if we need to sleep until more data comes in before
	 *            continuing. False if we shouldn't.
	 */
	public void drainConnectionToSuffix(boolean wait) {
		String aLine = null;
		boolean done = false;
		// State 0 keeps lines until the exact prefix line. State 1 discards lines up to and
		// including the suffix. State 2 ends. A null line, meaning end of stream, jumps straight
		// to 2.
		int state = 0;

		if (wait) {
			waitForData();
		}

		while (!done) {
			try {
				switch (state) {
				case 0:
					waitForData();
					aLine = getInputStream().readLine();
					if (debug) {
						System.out.println("draining: " + aLine);
					}
					if (aLine == null) {
						state = 2;
					} else if (aLine.equals(getOutputPrefix())) {
						state = 1;
					} else {
						addToChatterVector(aLine);
					}
					break;
				case 1:
					// The test is made on the line read in the previous pass, starting with the
					// prefix line itself. The suffix line is consumed but not kept.
					if (aLine == null || aLine.equals(getOutputSuffix())) {
						state = 2;
						break;
					}
					waitForData();
					aLine = getInputStream().readLine();
					if (debug) {
						System.out.println("draining: " + aLine);
					}
					break;
				case 2:
					done = true;
					break;
				}
			} catch (java.io.IOException ioe) {
				System.out.println(ioe.toString());
				// Stopping on an IOException keeps the loop from retrying the failing read
				// forever.
				done = true;
			}
		}
	}

	/**
	 * Spins through the input stream until a line starting with the
	 * OutputPrefix has been found. The lines before it are added to the
	 * chatterVector.
	 */
	public void findOutputPrefix() {
		String aLine = null;

		try {
			waitForData();
			aLine = getInputStream().readLine();
			// The prefix line is read but not stored, and the lines after it stay unread on the
			// stream.
			while (aLine != null && !aLine.startsWith(getOutputPrefix())) {
				addToChatterVector(aLine);
				waitForData();
				aLine = getInputStream().readLine();
			}
		} catch (java.io.IOException ioe) {
			System.out.println(ioe.toString());
		}
	}

	/**
	 * Override Connection method.
	 * 
	 * @return The Vector of chatters.
	 */
	public Vector getChatterVector() {
		return chatterVector;
	}

	/**
	 * Implementation specific method. Generally, undo whatever stuff went on to
	 * login. Does nothing in TinyMud
	 */
	public void logOffMud() {
	}

	/**
	 * Implementation specific method. Sends the connect command with the given
	 * name and password, then drains the connection.
	 */
	public void loginToMud(String name, String password) {
		// example: connect <name> <password>
		getOutputStream().println(
				new StringBuffer("connect ").append(name).append(" ").append(
						password).toString());

		drainConnection();
	}

}

/*
 * Turns one TinyMud room listing into a Room by walking the text once with a character-driven
 * state machine in parse. The walk moves through the name line with an optional parenthesized
 * dbref, then description lines, optional [COMMANDS: ...] and [EXITS: ...] lines, and a Contents:
 * block, filling the Room as each section closes. Keywords are matched letter by letter, ignoring
 * case; a mismatch or end of input moves to one of the terminal states 40 to 47, each of which
 * only stops the loop. Whatever Room has been built is returned, and the result is null when the
 * input is null or empty or the first line never ends in a newline.
 */
import mstar.ParseRoomDescription;
import mstar.Room;

import util.Utility;

/**
 * This object parses the room descriptions for TinyMud.
 */

public class TinyMudParseRoomDescription extends ParseRoomDescription
{

public TinyMudParseRoomDescription()
	{
		super();
	}

static final boolean debug = true;
/**
 * Stands in for the current character once idx runs past the end, so each state's case 0 handles
 * end of input; a real NUL character inside the text is treated the same way.
 */
static final char EOS = '\0';

/**
 * Reads roomDescription one character per loop pass; each state either consumes the character by
 * advancing idx or leaves idx alone so the next state re-reads the same character.
 */
public Room parse(String roomDescription)
{
	// Stays null until state 4 sees the newline ending the first line, so an early stop returns
	// null.
	Room room = null;
	boolean done = false;
	int state = 0;
	int idx = 0;
	char ch = EOS;
	// The buffers are created lazily the first time their state runs; later states test some of
	// them for null to know whether a section was seen.
	StringBuffer roomName = null;
	StringBuffer dbref = null;
	StringBuffer description = null;
	StringBuffer commands = null;
	StringBuffer shownExits = null;
	StringBuffer contents = null;
	

/*
 * The first line holds the room name, optionally followed by the dbref
 * in parentheses. Then comes the description, optionally followed by
 * "[COMMANDS: ...]" and "[EXITS: ...]" lines, and finally a "Contents:"
 * line with one content entry per line after it.
 */
	if(roomDescription == null || roomDescription.length() == 0)
		done = true;
	//debug stuff
	System.out.println("===> " + roomDescription);
	// Runs on every call, before the loop and even for null input: the text is printed and the
	// thread pauses about one second.
	try
		{
			Thread.sleep(1000);
		}
	catch(InterruptedException ie)
		{
			// Sets the interrupt flag again so a caller can still see the interrupt; parsing then
			// goes on.
			Thread.currentThread().interrupt();
		}
	while(!done)
		{
			if(idx < roomDescription.length())
				ch = roomDescription.charAt(idx);
			else
				ch = EOS;

			switch (state)
				{
				case 0:
					state = 1;
					break;

				case 1: // Room name loop
					if(roomName == null)
						roomName = new StringBuffer();
					// The name is everything before the first newline or '(', so "Hall (#12)"
					// yields the name "Hall " with its trailing space.
					switch (ch)
						{
						// End of input before any newline means no Room is ever created, so parse
						// returns null.
						case 0:
							state = 46;
							break;

						case 10:
							state = 4;
							break;

						case '(':
							idx++;
							state = 2;
							break;

						default:
							roomName.append(ch);
							idx++;
						}
					break;

				case 2: // DBRef loop
					if(dbref == null)
						dbref = new StringBuffer();
					// Collects the dbref without its parentheses, e.g. "#12" from "(#12)".
					switch (ch)
						{
						case 0:
							state = 46;
							break;

						case ')':
							idx++;
							state = 3;
							break;

						default:
							dbref.append(ch);
							idx++;
						}
					break;

				case 3: // Next char after DBRef
					// Anything after ')' on the first line is skipped until the newline.
					switch (ch)
						{
						case 0:
							state = 46;
							break;

						case 10:
							state = 4;
							break;

						default:
							idx++;
						}
					break;

				// Creates the Room and stores the name and, only when a '(' was seen, the dbref.
				case 4:
					if(room == null)
						room = new Room();
					room.setName(roomName.toString());
					if(dbref != null)
						room.setDBReference(dbref.toString());
					// Steps over the newline that ended the first line, so the description starts
					// on the second line.
					idx++;
					state = 5;
					break;

				case 5: // Captures description
					if(description == null)
						description = new StringBuffer();
					switch (ch)
						{
						case 0:
							state = 46;
							break;

						// The '[' is not consumed, so state 6 sees it again and starts tag
						// parsing.
						case '[':
							state = 6;
							break;

						// The newline is consumed here; state 6 then decides whether the next line
						// continues the description.
						case 10:
							idx++;
							state = 6;
							break;

						default:
							description.append(ch);
							idx++;
						}
					break;

				// Runs after each description line, so the description and possible exits are
				// stored again each time and the last pass holds the full text.
				case 6:
					System.out.println(description.toString());
					room.setDescription(description.toString());
					room.setPossibleExits(Utility.uniqueUniterms(description.toString()));
					switch (ch)
						{
						case 0:
							state = 43;
							break;

						case '[': // More commands and descriptions
							idx++;
							state = 7;
							break;

						case 'C':
						// Any description line that begins with C or c is taken as the start of
						// the Contents: header rather than more description.
						case 'c': // "C" in "Contents"
							idx++;
							state = 30;
							break;

						// The line break was already consumed in state 5, so it is added back
						// here; ch is not consumed and becomes the first character of the next
						// description line.
						default: // the description goes on in another line
							description.append('\n');
							state = 5;
						}
					break;

				case 7:
					switch (ch)
						{
						case 0:
							state = 43;
							break;

						case 9:
						// Whitespace after '[' is skipped, so "[ EXITS: ...]" is accepted.
						case ' ': // Eat whitespace
							idx++;
							break;

						case 'C':
						case 'c':
							idx++;
							state = 8;
							break;

						case 'E':
						case 'e':
							idx++;
							state = 21;
							break;

						default:
							state = 47;
						}
					break;

				// States 8 to 15 match "OMMANDS:" one letter per state, ignoring case; a wrong
				// letter goes to 47 and end of input to 43.
				case 8:
					switch (ch)
						{
						case 0:
							state = 43;
							break;

						case 'O':
						case 'o':
							idx++;
							state = 9;
							break;

						default:
							state = 47;
						}
					break;

				case 9:
					switch (ch)
						{
						case 0:
							state = 43;
							break;

						case 'M':
						case 'm':
							idx++;
							state = 10;
							break;

						default:
							state = 47;
						}
					break;

				case 10:
					switch (ch)
						{
						case 0:
							state = 43;
							break;

						case 'M':
						case 'm':
							idx++;
							state = 11;
							break;

						default:
							state = 47;
						}
					break;

				case 11:
					switch (ch)
						{
						case 0:
							state = 43;
							break;

						case 'A':
						case 'a':
							idx++;
							state = 12;
							break;

						default:
							state = 47;
						}
					break;

				case 12:
					switch (ch)
						{
						case 0:
							state = 43;
							break;

						case 'N':
						case 'n':
							idx++;
							state = 13;
							break;

						default:
							state = 47;
						}
					break;

				case 13:
					switch (ch)
						{
						case 0:
							state = 43;
							break;

						case 'D':
						case 'd':
							idx++;
							state = 14;
							break;

						default:
							state = 47;
						}
					break;

				case 14:
					switch (ch)
						{
						case 0:
							state = 43;
							break;

						case 'S':
						case 's':
							idx++;
							state = 15;
							break;

						default:
							state = 47;
						}
					break;

				case 15:
					switch (ch)
						{
						case 0:
							state = 43;
							break;

						case ':':
							idx++;
							state = 16;
							break;

						default:
							state = 47;
						}
					break;

				case 16:
					// Skips blanks between "COMMANDS:" and the first command.
					switch (ch)
						{
						case 0:
							state = 43;
							break;

						case 9:
						case ' ':
							idx++;
							break;

						default:
							state = 17;
						}
					break;

				// Everything up to ']' becomes the raw command list, later split on commas.
				case 17:
					if(commands == null)
						commands = new StringBuffer();
					switch (ch)
						{
						case 0:
							state = 43;
							break;

						case ']':
							idx++;
							state = 18;
							break;

						default:
							commands.append(ch);
							idx++;
						}
					break;

				case 18:
					// Text after ']' is skipped up to the newline; end of input here stops with
					// commands never stored on the Room.
					switch (ch)
						{
						case 0:
							state = 44;
							break;

						case 10:
							idx++;
							state = 19;
							break;

						default:
							idx++;
						}
					break;

				case 19:
					// Stores commands only on the first pass; clearing the buffer afterwards keeps
					// the leading-whitespace passes that re-enter this state from storing them
					// again.
					if(commands.length() > 0)
						room.setCommands(Utility.commaListToArray(commands.toString()));
					commands.setLength(0);
					switch (ch)
						{
						case 0:
							state = 45;
							break;

						case 9:
						case ' ':
							idx++;
							break;

						case 'C':
						// A commands line can be followed directly by the Contents: header, with
						// no exits line.
						case 'c':
							idx++;
							state = 30;
							break;

						case '[':
							idx++;
							state = 20;
							break;

						default:
							state = 47;
						}
					break;

				case 20:
					// A second bracket line must be EXITS; anything else ends the parse at 47.
					switch (ch)
						{
						case 0:
							state = 45;
							break;

						case 9:
						case ' ':
							idx++;
							break;

						case 'E':
						case 'e':
							idx++;
							state = 21;
							break;

						default:
							state = 47;
						}
					break;

				// States 21 to 25 match "XITS:" ignoring case; a wrong letter goes to 47 and end
				// of input to 45.
				case 21:
					switch (ch)
						{
						case 0:
							state = 45;
							break;

						case 'X':
						case 'x':
							idx++;
							state = 22;
							break;

						default:
							state = 47;
						}
					break;

				case 22:
					switch (ch)
						{
						case 0:
							state = 45;
							break;

						case 'I':
						case 'i':
							idx++;
							state = 23;
							break;

						default:
							state = 47;
						}
					break;

				case 23:
					switch (ch)
						{
						case 0:
							state = 45;
							break;

						case 'T':
						case 't':
							idx++;
							state = 24;
							break;

						default:
							state = 47;
						}
					break;

				case 24:
					switch (ch)
						{
						case 0:
							state = 45;
							break;

						case 'S':
						case 's':
							idx++;
							state = 25;
							break;

						default:
							state = 47;
						}
					break;

				case 25:
					switch (ch)
						{
						case 0:
							state = 45;
							break;

						case ':':
							idx++;
							state = 26;
							break;

						default:
							state = 47;
						}
					break;

				case 26:
					// Skips blanks between "EXITS:" and the first exit name.
					switch (ch)
						{
						case 0:
							state = 45;
							break;

						case 9:
						case ' ':
							idx++;
							break;

						default:
							state = 27;
						}
					break;

				// Everything up to ']' becomes the raw exit list, e.g. "north, south".
				case 27:
					if(shownExits == null)
						shownExits = new StringBuffer();
					switch (ch)
						{
						case 0:
							state = 45;
							break;

						case ']':
							idx++;
							state = 28;
							break;

						default:
							shownExits.append(ch);
							idx++;
						}
					break;

				case 28:
					// Skips text after ']' up to the newline; end of input here stops before the
					// exits are stored.
					switch (ch)
						{
						case 0:
							state = 45;
							break;

						case 10:
							idx++;
							state = 29;
							break;

						default:
							idx++;
						}
					break;

				case 29:
					{
						// The exit list is split on commas and stored once; state 29 is entered
						// only after a consumed newline, so this runs a single time.
						room.setShownExits(Utility.commaListToArray(shownExits.toString()));
						// Debug stuff
						for(int i=0; i < room.getShownExits().length;i++)
							System.out.println(room.getShownExits()[i]);
						// The stored list was built from a String taken from the buffer, so
						// clearing the buffer leaves the stored exits unchanged.
						shownExits.setLength(0);
						for(int i=0; i < room.getShownExits().length;i++)
							System.out.println(room.getShownExits()[i]);
						switch (ch)
							{
							case 0:
								state = 41;
								break;

							case 'C':
							case 'c':
								idx++;
								state = 30;
								break;

							default:
								state = 42;
							}
						break;
					}
				// States 30 to 37 match "ONTENTS:" ignoring case; a wrong letter goes to 42 and
				// end of input to 41.
				case 30:
					switch (ch)
						{
						case 0:
							state = 41;
							break;

						case 'O':
						case 'o':
							idx++;
							state = 31;
							break;

						default:
							state = 42;
						}
					break;

				case 31:
					switch (ch)
						{
						case 0:
							state = 41;
							break;

						case 'N':
						case 'n':
							idx++;
							state = 32;
							break;

						default:
							state = 42;
						}
					break;

				case 32:
					switch (ch)
						{
						case 0:
							state = 41;
							break;

						case 'T':
						case 't':
							idx++;
							state = 33;
							break;

						default:
							state = 42;
						}
					break;

				case 33:
					switch (ch)
						{
						case 0:
							state = 41;
							break;

						case 'E':
						case 'e':
							idx++;
							state = 34;
							break;

						default:
							state = 42;
						}
					break;

				case 34:
					switch (ch)
						{
						case 0:
							state = 41;
							break;

						case 'N':
						case 'n':
							idx++;
							state = 35;
							break;

						default:
							state = 42;
						}
					break;

				case 35:
					switch (ch)
						{
						case 0:
							state = 41;
							break;

						case 'T':
						case 't':
							idx++;
							state = 36;
							break;

						default:
							state = 42;
						}
					break;

				case 36:
					switch (ch)
						{
						case 0:
							state = 41;
							break;

						case 'S':
						case 's':
							idx++;
							state = 37;
							break;

						default:
							state = 42;
						}
					break;

				case 37:
					switch (ch)
						{
						case 0:
							state = 41;
							break;

						case ':':
							idx++;
							state = 38;
							break;

						default:
							state = 42;
						}
					break;

				case 38:
					// Whatever follows "Contents:" on the same line is skipped; entries start on
					// the next line.
					switch (ch)
						{
						case 0:
							state = 41;
							break;

						case 10:
							idx++;
							state = 39;
							break;

						default:
							idx++;
						}
					break;

				// Each non-empty line becomes one contents entry, so "sword\n\nlamp" adds "sword"
				// then "lamp"; blank lines add nothing.
				case 39:  //Tokenize the contents lines and add it to the room contents.
					switch (ch)
						{
						case 0:
							// A last entry without a trailing newline is still added before the
							// parse finishes.
							if(contents != null && contents.length() > 0)
								room.addContents(contents.toString());
							state = 40;
							break;

						case 10:
							if(contents != null && contents.length() > 0)
								{
									room.addContents(contents.toString());
									contents.setLength(0);
								}
							idx++;
							break;

						default:
							if(contents == null)
								contents = new StringBuffer();
							contents.append(ch);
							idx++;
						}
					break;

				// States 40 to 47 only end the loop; a failed parse still returns the Room with
				// whatever sections were stored before the failure.
				case 40: // Tokenize has been completed..
					done = true;
					break;

				case 41: // Exit has come up bad parse
					done = true;  // Exit has come up bad parse
					break;

				case 42: //Contents statement bad parse
					done = true;
					break;

				case 43: // Couldn't get past description bad parse
					done = true; // Couldn't get past description bad parse
					break;

				case 44: // Couldn't get past commands bad parse
					done = true; // Couldn't get past commands bad parse
					break;

				case 45: // Couldn't get past exits bad parse
					done = true; // Couldn't get past exits bad parse
					break;

				case 46: //Couldn't get past the room name
					done = true; // Couldn't get past the room name
					break;

				case 47: // Bad parse
					done = true;
					break;

				// States 48 to 50 match 'O' and 'U', then drop the rest of the line and restart at
				// the room-name state.
				case 48:
					switch (ch)
						{
						case 'O':
						case 'o':
							idx++;
							state = 49;
						}
					break;

				case 49:
					switch (ch)
						{
						case 'U':
						case 'u':
							idx++;
							state = 50;
						}
					break;

				case 50:
					switch (ch)
						{
						case 10:
							idx++;
							state = 1;
							break;

						default:
							idx++;
						}
					break;

				// Skips characters until a '[', which is left for state 6 to read; end of input
				// stops the parse.
				case 51:
					switch (ch)
						{
						case '[':
							state = 6;
							break;

						case 0:
							done = true; // Missed exits and contents
							break;

						default:
							idx++;
						}
					break;
				}
		}
	// Null when the first line never finished, otherwise the Room filled as far as parsing got.
	return room;
}


}

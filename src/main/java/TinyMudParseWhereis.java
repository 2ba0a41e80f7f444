/*
 * Turns the text of a where-is reply into a Room. parse checks that the text begins with
 * "location:" in any letter case followed by one space, and passes everything after that space to
 * parseRoomName. parseRoomName reads that text one character at a time as a state machine. It
 * expects a name line with an optional parenthesized reference, a one-line description, optional
 * bracketed commands and exits blocks, and an optional contents list with one item per line. Both
 * methods print their input and pause one second before parsing. End of text arrives as the
 * character EOS, so every state handles running out of input as an ordinary case.
 */
import mstar.ParseWhereis;
import mstar.Room;

import util.Utility;

public class TinyMudParseWhereis extends ParseWhereis {
  final static boolean debug = true;
  /**
   * Sentinel given in place of a character once textIndex passes the end of the text. A NUL
   * character inside the text reads exactly the same way, so both parsers treat it as the end of
   * input.
   */
  final static char EOS = (char)0;

  /**
   * Returns null when the text is null or empty, when it does not start with the prefix, or when
   * nothing follows the space. Otherwise it returns whatever parseRoomName builds, which can
   * itself be null. For example, "Location: Kitchen(#5)\nA room.\n" hands "Kitchen(#5)\nA room.\n"
   * to parseRoomName.
   */
  public Room parse(String text) {
    boolean done = false;
    int textIndex = 0;
    int state = 0;
    char what = EOS;
    StringBuffer roomInformation = null;
    Room theRoom = null;

    // Null or empty input skips the loop entirely, so theRoom stays null. The println below still
    // runs, and prints "null" for a null text.
    if ((text == null) || (text.length() == 0)) {
      done = true;
    }
    System.out.println("===> " + text);

    try {
      // Waits one second before parsing. If the thread is interrupted, the pause ends early and
      // the interrupt flag is set again, so callers can still see it.
      Thread.currentThread().sleep(1000);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }

    // find "location: "
    while (!done) {
      // Reading past the end yields EOS instead of throwing, which lets each state treat the end
      // of input as just another character.
      if (textIndex < text.length()) {
        what = text.charAt(textIndex);
      }
      else {
        what = EOS;
      }

      switch (state) {
        // States 0 to 8 each accept one character of "location:", with letters in either case. The
        // first mismatch, including EOS, moves to state 12, which ends the loop and returns null.
        // Matching starts at index 0, so any leading text or whitespace means no match.
        case 0:
          switch (what) {
            case 'L':
            case 'l':
              textIndex++;
              state = 1;
              break;

            default:
              // not there
              state = 12;
          }
          break;

        case 1:
          switch (what) {
            case 'O':
            case 'o':
              textIndex++;
              state = 2;
              break;

            default:
              // not there
              state = 12;
          }
          break;

        case 2:
          switch (what) {
            case 'C':
            case 'c':
              textIndex++;
              state = 3;
              break;

            default:
              // not there
              state = 12;
          }
          break;

        case 3:
          switch (what) {
            case 'A':
            case 'a':
              textIndex++;
              state = 4;
              break;

            default:
              // not there
              state = 12;
          }
          break;

        case 4:
          switch (what) {
            case 'T':
            case 't':
              textIndex++;
              state = 5;
              break;

            default:
              // not there
              state = 12;
          }
          break;

        case 5:
          switch (what) {
            case 'I':
            case 'i':
              textIndex++;
              state = 6;
              break;

            default:
              // not there
              state = 12;
          }
          break;

        case 6:
          switch (what) {
            case 'O':
            case 'o':
              textIndex++;
              state = 7;
              break;

            default:
              // not there
              state = 12;
          }
          break;

        case 7:
          switch (what) {
            case 'N':
            case 'n':
              textIndex++;
              state = 8;
              break;

            default:
              // not there
              state = 12;
          }
          break;

        case 8:
          switch (what) {
            case ':':
              textIndex++;
              state = 9;
              break;

            default:
              // not there
              state = 12;
          }
          break;

        // Exactly one space is required after the colon. A tab there fails the match, while any
        // further spaces become part of the room text.
        case 9:
          switch (what) {
            case ' ':
              textIndex++;
              state = 10;
              break;

            default:
              // not there
              state = 12;
          }
          break;

        case 10:
          // the rest of the text is the room information
          switch (what) {
            case EOS:
              state = 11;
              break;

            // The buffer is created lazily. If nothing follows the space, it stays null, and state
            // 11 returns null without calling parseRoomName.
            default:
              if (roomInformation == null) {
                roomInformation = new StringBuffer();
              }

              roomInformation.append(what);
              textIndex++;
          }
          break;

        // Reached only from state 10 on EOS, so the whole rest of the text, newlines included, is
        // what parseRoomName receives.
        case 11:
          if (roomInformation != null) {
            theRoom = parseRoomName(roomInformation.toString());
          }
          done = true;
          break;

        case 12:
          done = true;
          break;

        default:
      }
    }

    return theRoom;
  }

  /**
   * Returns null if the text is null or empty, or if it ends before the first newline has been
   * seen, since the Room is only created in state 4. Once state 4 has run, every stop state
   * returns that Room with whatever later sections had already been stored. Sections that were
   * read into a buffer but never reached their storing state are dropped.
   */
  Room parseRoomName(String text) {
    boolean done = false;
    int textIndex = 0;
    int state = 1;
    char what = EOS;
    StringBuffer roomNameStringBuffer = null;
    StringBuffer dbRefStringBuffer = null;
    StringBuffer descriptionStringBuffer = null;
    StringBuffer commandsStringBuffer = null;
    StringBuffer exitsStringBuffer = null;
    StringBuffer contentsStringBuffer = null;
    Room room = null;

    if ((text == null) || (text.length() == 0)) {
      done = true;
    }
    System.out.println("===> " + text);

    try {
      Thread.currentThread().sleep(1000);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }

    // get room name up until the DBReference
    while (!done) {
      if (textIndex < text.length()) {
        what = text.charAt(textIndex);
      }
      else {
        what = EOS;
      }

      switch (state) {
        // For "Kitchen(#12)\nA room.\n[Exits: north, south]\nContents:\nknife\n", the states run
        // as follows. State 1 gathers "Kitchen", 2 gathers "#12", 3 skips to the newline, and 4
        // stores both. State 5 gathers "A room.", 6 and 21 to 25 match "[Exits:", 27 gathers
        // "north, south" and 29 stores it. States 30 to 37 match "Contents:", and 39 adds "knife"
        // before EOS ends the parse in state 40.
        case 1:
          if (roomNameStringBuffer == null) {
            roomNameStringBuffer = new StringBuffer();
          }

          switch (what) {
            // The name is whatever came before the parenthesis, without trimming, so "Kitchen
            // (#12)" gives the name "Kitchen " with its trailing space.
            case '(':
              textIndex++;
              state = 2;
              break;

            // A name line with no parenthesis goes straight to state 4, so the room gets a name
            // but no database reference. The newline is not consumed here because state 4 skips
            // it.
            case '\n':
              state = 4;
              break;

            case EOS:
              // unexpected
              state = 46;
              break;

            // Any character other than an opening parenthesis, a newline or EOS becomes part of
            // the name, tabs and spaces included.
            default:
              // still part of the name
              roomNameStringBuffer.append(what);
              textIndex++;
          }
          break;

        case 2:
          // read the db reference
          if (dbRefStringBuffer == null) {
            dbRefStringBuffer = new StringBuffer();
          }

          switch (what) {
            // A closing parenthesis ends the reference. Any text after it on the same line is
            // thrown away by state 3.
            case ')':
              // reached end of the dbref
              textIndex++;
              state = 3;
              break;

            case EOS:
              // unexpected
              state = 46;
              break;

            default:
              // still part of the dbref
              dbRefStringBuffer.append(what);
              textIndex++;
          }
          break;

        // The newline is left unconsumed so that state 4, which advances past it, runs from both
        // this state and state 1.
        case 3:
          // skip the rest of the line
          switch (what) {
            case '\n':
              // newline
              state = 4;
              break;

            case EOS:
              // unexpected
              state = 46;
              break;

            default:
              textIndex++;
          }
          break;

        // This is the first point at which a non-null result exists. roomNameStringBuffer is
        // non-null here because state 1 creates it on its first pass, and only states 1 and 3 lead
        // here.
        case 4:
          if (room == null) {
            room = new Room();
          }

          // we have a name and possbly a database reference,
          // store the name
          room.setName(roomNameStringBuffer.toString());
          if (dbRefStringBuffer != null) {
            room.setDBReference(dbRefStringBuffer.toString());
          }

          // Skips the newline that states 1 and 3 stopped on, so the description starts on the
          // next line.
          textIndex++;
          state = 5;
          break;

        // The description is a single line. It ends at '[' (left for state 6 to read) or at a
        // newline (consumed), and neither character is added to the description.
        case 5:
          // roomdescription, what follows does not have a set length
          if (descriptionStringBuffer == null) {
            descriptionStringBuffer = new StringBuffer();
          }

          switch (what) {
            case '[':
              // beginning of the info - roomevents
              // no newline is written out
              state = 6;
              break;

            case '\n':
              // there should not be a newline in the middle of the description
              // but if there is, it means there are multiple paragraphs
              // (hopefully)
              textIndex++;
              state = 6;
              break;

            case EOS:
              // unexpected
              state = 46;
              break;

            default:
              // apppend what
              descriptionStringBuffer.append(what);
              textIndex++;
          }
          break;

        // Stores the description, and the possible exits that Utility.uniqueUniterms derives from
        // it. State 51 returns here on each '[', so these setters and the println can run several
        // times with the same text.
        case 6:
          // found a [ \n or EOS
          System.out.println(descriptionStringBuffer.toString());
          room.setDescription(descriptionStringBuffer.toString());
          room.setPossibleExits(Utility.uniqueUniterms((descriptionStringBuffer.toString())));

          switch (what) {
            case '[':
              // a shownexit possibly
              textIndex++;
              state = 7;
              break;

            // A line starting with C or c is read as the beginning of "Contents:". Any mismatch in
            // states 30 to 37 then stops the parse in state 42.
            case 'C':
            case 'c':
              // a contents
              textIndex++;
              state = 30;
              break;

            case EOS:
              // unexpected
              state = 43;
              break;

            // Any other first character means unstructured text follows, such as a second
            // paragraph. State 51 skips it up to the next '[' or the end. For "A
            // room.\nMore.\n[Exits: n]", "More." is skipped and the exits block is still read.
            default:
              // ignore everything else
              state = 51;
          }

          break;

        // Blanks after '[' are skipped. C leads into the "COMMANDS:" keyword and E into "EXITS:",
        // which shares states 21 to 27 with the path through state 20. Any other character stops
        // the parse in state 47.
        case 7:
        // [
          switch (what) {
            case 'C':
            case 'c':
              // possibly commands
              textIndex++;
              state = 8;
              break;

            case 'E':
            case 'e':
              // possibly exits
              textIndex++;
              state = 21;
              break;

            case EOS:
              // unexpected
              state = 43;
              break;

            case ' ':
            case '\t':
              // skip spaces
              textIndex++;
              break;

            default:
              // something else
              state = 47;
          }
          break;

        // States 8 to 15 match the rest of "commands:" in either case. A mismatch stops the parse
        // in state 47 and EOS stops it in state 43, and in both cases the commands are not stored.
        case 8:
        // C
          switch (what) {
            case 'O':
            case 'o':
              textIndex++;
              state = 9;
              break;

            case EOS:
              state = 43;
              break;

            default:
              // not it
              state = 47;
          }
          break;

        case 9:
        // O
          switch (what) {
            case 'M':
            case 'm':
              textIndex++;
              state = 10;
              break;

            case EOS:
              state = 43;
              break;

            default:
              // not it
              state = 47;
          }
          break;

        case 10:
        // M
          switch (what) {
            case 'M':
            case 'm':
              textIndex++;
              state = 11;
              break;

            case EOS:
              state = 43;
              break;

            default:
              // not it
              state = 47;
          }
          break;

        case 11:
        // M
          switch (what) {
            case 'A':
            case 'a':
              textIndex++;
              state = 12;
              break;

            case EOS:
              state = 43;
              break;

            default:
              // not it
              state = 47;
          }
          break;

        case 12:
        // A
          switch (what) {
            case 'N':
            case 'n':
              textIndex++;
              state = 13;
              break;

            case EOS:
              state = 43;
              break;

            default:
              // not it
              state = 47;
          }
          break;

        case 13:
        // N
          switch (what) {
            case 'D':
            case 'd':
              textIndex++;
              state = 14;
              break;

            case EOS:
              state = 43;
              break;

            default:
              // not it
              state = 47;
          }
          break;

        case 14:
        // D
          switch (what) {
            case 'S':
            case 's':
              textIndex++;
              state = 15;
              break;

            case EOS:
              state = 43;
              break;

            default:
              // not it
              state = 47;
          }
          break;

        case 15:
        // S
          switch (what) {
            case ':':
              textIndex++;
              state = 16;
              break;

            case EOS:
              state = 43;
              break;

            default:
              // not it
              state = 47;
          }
          break;

        // Blanks after the colon are skipped. The first other character is left unconsumed so that
        // state 17 records it as the start of the commands.
        case 16:
        // COMMANDS:
          switch (what) {
            case ' ':
            case '\t':
              // skip spaces
              textIndex++;
              break;

            case EOS:
              state = 43;
              break;

            default:
              // go get the commands
              state = 17;
          }
          break;

        // Everything up to the first ']' is the commands text, including spaces and commas. There
        // is no nesting, so the first ']' always ends it.
        case 17:
          // COMANDS:
          if (commandsStringBuffer == null) {
            commandsStringBuffer = new StringBuffer();
          }

          switch (what) {
            case ']':
              // end of commands encountereed
              textIndex++;
              state = 18;
              break;

            case EOS:
              state = 43;
              break;

            default:
              // still part of commands
              commandsStringBuffer.append(what);
              textIndex++;
          }
          break;

        // Discards the rest of the line after ']' and consumes the newline. If the text ends here,
        // the parse stops in state 44 without storing the commands, because storing happens in
        // state 19.
        case 18:
          // looking for exits
          switch (what) {
            case '\n':
              // skip the newline
              textIndex++;
              state = 19;
              break;

            case EOS:
              // unexpected
              state = 44;
              break;

            default:
              // ignored
              textIndex++;
          }
          break;

        // Commands are stored only when the block was non-empty, split by
        // Utility.commaListToArray. The buffer is then cleared, so when this state loops over
        // whitespace the length check stops the commands from being stored a second time.
        case 19:
          // we have the commands string
          // store the commands
          if (commandsStringBuffer.length() > 0) {
            room.setCommands(Utility.commaListToArray(commandsStringBuffer.toString()));
          }
          commandsStringBuffer.setLength(0);

          // looking for exits
          switch (what) {
            // After a commands block, the next line may open an exits block with '[' or begin
            // "Contents:". Any other character stops the parse in state 47, keeping what was
            // stored.
            case '[':
              // beginning of exits (shownexits) ?
              textIndex++;
              state = 20;
              break;

            case EOS:
              // unexpected
              state = 45;
              break;

            case ' ':
            case '\t':
              // skip whitespace
              textIndex++;
              break;

            // either a contents: or a [
            case 'C':
            case 'c':
              // contents
              textIndex++;
              state = 30;
              break;

            default:
              // not expected
              state = 47;
          }
          break;

        // On the line after the commands, only an exits block is accepted after '['. A second
        // commands block, or anything not starting with E, stops the parse in state 47.
        case 20:
          // [
          switch (what) {
            case 'E':
            case 'e':
              textIndex++;
              state = 21;
              break;

            case ' ':
            case '\t':
              // skip spaces
              textIndex++;
              break;

            case EOS:
              // unexpected
              state = 45;
              break;

            default:
              // any other letter must not be an exit
              state = 47;
          }
          break;

        // States 21 to 25 match the rest of "exits:" in either case. A mismatch stops the parse in
        // state 47 and EOS stops it in state 45, and in both cases the exits are not stored.
        case 21:
          // E
          switch (what) {
            case 'X':
            case 'x':
              textIndex++;
              state = 22;
              break;

            case EOS:
              // unexpected
              state = 45;
              break;

            default:
              state = 47;
          }
          break;

        case 22:
          // X
          switch (what) {
            case 'I':
            case 'i':
              textIndex++;
              state = 23;
              break;

            case EOS:
              // unexpected
              state = 45;
              break;

            default:
              state = 47;
          }
          break;

        case 23:
          // I
          switch (what) {
            case 'T':
            case 't':
              textIndex++;
              state = 24;
              break;

            case EOS:
              // unexpected
              state = 45;
              break;

            default:
              state = 47;
          }
          break;

        case 24:
          // T
          switch (what) {
            case 'S':
            case 's':
              textIndex++;
              state = 25;
              break;

            case EOS:
              // unexpected
              state = 45;
              break;

            default:
              state = 47;
          }
          break;

        case 25:
          // S
          switch (what) {
            case ':':
              textIndex++;
              state = 26;
              break;

            case EOS:
              // unexpected
              state = 45;
              break;

            default:
              state = 47;
          }
          break;

        case 26:
          // setting up to get exits
          switch (what) {
            case ' ':
            case '\t':
              // skip spaces
              textIndex++;
              break;

            case EOS:
              // unexpected
              state = 45;
              break;

            default:
              // the rest of this line is what we are interested in
              state = 27;
          }
          break;

        // Works like state 17: all text up to the first ']' is the exits list.
        case 27:
          // parsing the exits
          if (exitsStringBuffer == null) {
            exitsStringBuffer = new StringBuffer();
          }

          switch (what) {
            case ']':
              // end of exits encountereed
              textIndex++;
              state = 28;
              break;

            case EOS:
              // unexpected
              state = 45;
              break;

            default:
              // still part of exits
              exitsStringBuffer.append(what);
              textIndex++;
          }
          break;

        // Discards the rest of the line after ']' and consumes the newline. EOS here stops the
        // parse in state 45 before the exits reach state 29, so they are not stored.
        case 28:
          // looking for contents
          switch (what) {
            case '\n':
              // skip the newline
              textIndex++;
              state = 29;
              break;

            case EOS:
              // unexpected
              state = 45;
              break;

            default:
              // ignore whatever this is
              textIndex++;
          }
          break;

        // Reached only through state 27, so exitsStringBuffer is non-null here. Every branch below
        // changes state, so this block runs exactly once per parse. The exits are set even when
        // the list text was empty.
        case 29:
          // we have the shownexits string
          // store the exits
          room.setShownExits(Utility.commaListToArray(exitsStringBuffer.toString()));
          for (int i = 0; i < room.getShownExits().length; i++) {
            System.out.println(room.getShownExits()[i]);
          }
          exitsStringBuffer.setLength(0);

          for (int i = 0; i < room.getShownExits().length; i++) {
            System.out.println(room.getShownExits()[i]);
          }

          // loking for optional contents
          switch (what) {
            case 'C':
            case 'c':
              // a contents
              textIndex++;
              state = 30;
              break;

            // anything else is unexpected
            case EOS:
              state = 41;
              break;

            default:
              state = 42;
          }
          break;

        // States 30 to 37 match the rest of "contents:" in either case. EOS ends the parse in
        // state 41 and a mismatch in state 42, and in both cases no contents are added.
        case 30:
        // C
          switch (what) {
            case 'O':
            case 'o':
              textIndex++;
              state = 31;
              break;

            case EOS:
              state = 41;
              break;

            default:
              // not it
              state = 42;
          }
          break;

        case 31:
        // O
          switch (what) {
            case 'N':
            case 'n':
              textIndex++;
              state = 32;
              break;

            case EOS:
              state = 41;
              break;

            default:
              // not it
              state = 42;
          }
          break;

        case 32:
        // N
          switch (what) {
            case 'T':
            case 't':
              textIndex++;
              state = 33;
              break;

            case EOS:
              // unexpected
              state = 41;
              break;

            default:
              state = 42;
          }
          break;

        case 33:
        // T
          switch (what) {
            case 'E':
            case 'e':
              textIndex++;
              state = 34;
              break;

            case EOS:
              // unexpected
              state = 41;
              break;

            default:
              state = 42;
          }
          break;

        case 34:
        // E
          switch (what) {
            case 'N':
            case 'n':
              textIndex++;
              state = 35;
              break;

            case EOS:
              // unexpected
              state = 41;
              break;

            default:
              state = 42;
          }
          break;

        case 35:
        // N
          switch (what) {
            case 'T':
            case 't':
              textIndex++;
              state = 36;
              break;

            case EOS:
              // unexpected
              state = 41;
              break;

            default:
              state = 42;
          }
          break;

        case 36:
        // T
          switch (what) {
            case 'S':
            case 's':
              textIndex++;
              state = 37;
              break;

            case EOS:
              // unexpected
              state = 41;
              break;

            default:
              state = 42;
          }
          break;

        case 37:
        // S
          switch (what) {
            case ':':
              textIndex++;
              state = 38;
              break;

            case EOS:
              // unexpected
              state = 41;
              break;

            default:
              state = 42;
          }
          break;

        // Discards the rest of the "Contents:" line and consumes its newline, so items start on
        // the following line.
        case 38:
        // looking for \n
          switch (what) {
            case '\n':
              textIndex++;
              state = 39;
              break;

            case EOS:
              // unexpected
              state = 41;
              break;

            default:
              // eat the next character
              textIndex++;
          }
          break;

        // Each line becomes one item through room.addContents. Empty lines add nothing because the
        // buffer is still empty when their newline arrives. For "knife\n\nrope", "knife" is added
        // at the first newline and "rope" at EOS, which then ends the parse in state 40.
        case 39:
          // we probably have a list of things
          switch (what) {
            case '\n':
              // we have 1 item
              // store the item
              if ((contentsStringBuffer != null) && (contentsStringBuffer.length() > 0)) {
                room.addContents(contentsStringBuffer.toString());
                contentsStringBuffer.setLength(0);
              }

              // skip the \n
              textIndex++;
              break;

            case EOS:
              // done, store the last item
              if ((contentsStringBuffer != null) && (contentsStringBuffer.length() > 0)) {
                room.addContents(contentsStringBuffer.toString());
              }
              state = 40;
              break;

            default:
              // add this character to the buffer
              if (contentsStringBuffer == null) {
                contentsStringBuffer = new StringBuffer();
              }

              contentsStringBuffer.append(what);
              textIndex++;
          }
          break;

        case 40:
          // NORMAL EXIT
          done = true;
          break;

        // States 40 to 47 only stop the loop. Whichever of them is reached, the room built so far
        // (or null) is returned unchanged, so the state number records only where parsing stopped.
        case 41:
          // done - expected EOS
          done = true;
          break;

        case 42:
          // done - unexpected
          done = true;
          break;

        case 43:
          // done - unexpected EOS
          done = true;
          break;

        case 44:
          // done - unexpected EOS
          done = true;
          break;

        case 45:
          // done - unexpected EOS
          done = true;
          break;

        case 46:
          // done - unexpected EOS
          done = true;
          break;

        case 47:
          // done - not expected
          done = true;
          break;

        case 48:
          // looking for outsokay?
          switch (what) {
            case 'O':
            case 'o':
              textIndex++;
              state = 49;
              break;

            default:
              break;
          }
          break;

        case 49:
          // O
          switch (what) {
            case 'U':
            case 'u':
              textIndex++;
              state = 50;
              break;

            default:
              break;
          }
          break;

        case 50:
          // U   (outs okay?)
          switch (what) {
            case '\n':
              // if we are at the start of a line, restart
              textIndex++;
              state = 1;
              break;

            default:
              // eat the next character
              textIndex++;
          }
          break;

        // Skips characters until '[' or the end. The '[' is left unconsumed, so state 6 sees it
        // and opens a bracket block. EOS ends the parse here directly, without passing through a
        // numbered stop state.
        case 51:
          // ignoring
          switch (what) {
            case EOS:
              done = true;
              break;

            case '[':
              // possible beginning of shown exits
              state = 6;
              break;

            default:
              // eat the next character
              textIndex++;
          }
          break;

        default:
      }
    }

    return room;
  }
}

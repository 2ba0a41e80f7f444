/*
 * Turns a player listing from a MUD into a MudPlayer by walking it one character at a time through
 * a numbered-state machine inside parse. The first line becomes the description. An optional
 * bracketed "Titles and Memberships:" line is split on commas into titles, and a "Carrying:"
 * header is followed by one carried object per line. Keywords are matched letter by letter without
 * regard to case, and an unexpected character sends the machine to state 55, which stops and
 * returns whatever player has been built so far. main feeds one sample listing through parse.
 */
import mstar.MudPlayer;
import mstar.ParsePlayer;

import util.Utility;

/**
 * parse keeps all its working state in local variables, so an instance carries no data from one
 * call to the next.
 */
public class TinyMudParsePlayer extends ParsePlayer {

  // Possible property file stuff
  final static boolean            debug = true;

  /**
   * Sentinel fed to the state machine once pos runs past the end of the text. Because it is the
   * char value 0, a NUL character inside the text is read the same way and ends the section being
   * parsed.
   */
  final static char               EOS = 0;

  /**
   * Parses one sample listing: a description line, a titles line of ten comma-separated entries,
   * and a Carrying block of eight items.
   */
  public static void main (String[] args) {

    TinyMudParsePlayer   playerParser = null;
    MudPlayer            player = null;
    // Traced through parse, the text up to the first newline becomes the description. State 1 then
    // sees '[', and the keyword states consume "Titles and Memberships:". State 27 gathers the
    // list up to ']', and state 28 skips ']' and takes the newline. States 29 to 38 match
    // "Carrying:" and its newline, and state 39 adds each of the eight following lines as an
    // object before the final EOS ends the loop in state 40.
    String               aPlayer = "scaleling42 is a bad little juvenile delinquent of a dragon who likes to run around questing and hang out in the town square people watching.\n[ Titles and Memberships: Brigand Lord/Lady, Enemies of the Silvan Elves, Prisoner of Love, Novice of the Blade, Preferred Player, DeepVisitors, sensual, Novice Musician, stargazers, Aefriti ]\nCarrying:\nDomestic Jopsy\nPetition\nThe Questers Rest Category Requirement List\nMap of the Guild of Musicians and Storyweavers\nButton: Be Naughty!!  Save Santa a Trip!\nA Map of the Ivory Tower\nA coil of rope\nA Map of London\n";

    playerParser = new TinyMudParsePlayer();

    // Because debug is on, this call first echoes the text and pauses for one second.
    player = playerParser.parse(aPlayer);

  } // End of main





/**
* Parses mudlisting into a MudPlayer object.
*
* @param    text  The player lines
* @return   A MudPlayer object
*/
  public MudPlayer parse(String text) {

    // state selects the case of the switch below, and pos is the index of the next unread
    // character. pos advances only when a case consumes ch, so a case that changes state without
    // pos++ lets the next state examine the same character.
    int                            state = 0;
    int                            pos = 0;
    char                           ch;
    // done is the only loop exit; it is set for blank input, in state 40 at a clean end, and in
    // state 55 after a mismatch.
    boolean                        done = false;
    // Each buffer stays null until the first character of its section arrives.
    StringBuffer                   descriptionStringBuffer = null;
    StringBuffer                   carryingStringBuffer = null;
    StringBuffer                   titlesAndMembershipsStringBuffer = null;

    // Stays null until state 1 is reached, so input with no newline at all yields null.
    MudPlayer                      player = null;


    // is text blank
    if (text == null || text.length() == 0) {
      // Null or empty text skips the loop entirely, and parse returns null.
      done = true;
    }

    // debug is a constant true, so every call prints its input prefixed with "===> " and then
    // blocks the calling thread for one second.
    if (debug) {
      System.out.println(new StringBuffer().
                       append("===> ").
                       append(text).toString());

      try {
        // If the pause is interrupted, the catch restores the thread's interrupt flag instead of
        // dropping it, and parsing carries on.
        Thread.sleep(1000);
      }
      catch (java.lang.InterruptedException e) { Thread.currentThread().interrupt(); }

    }


    // Each pass reads ch at pos (or EOS) and runs the case for the current state, which may
    // consume ch, change state, or both.
    while (!done) {

      // deals with end-of-string characters
      if (pos < text.length()) {
        ch = text.charAt(pos);
      } else {
        // Past the end, every pass sees EOS, which each state treats as the end of its section, so
        // the loop never indexes beyond the string.
        ch = EOS;
      }

      switch (state) {


        // State 0 copies every character of the first line into the description buffer; the
        // newline itself is consumed and not stored.
        case 0 : // BEGIN
          switch (ch) {

            case '\n' : //EO Description
              state = 1;
              pos++;
              break;

            case 0 : // EOS
              // EOS before any newline means the text held only a description line; player is
              // still null and is returned as such.
              state = 55;
              break;

            default : // Description
              if (descriptionStringBuffer == null) {
                descriptionStringBuffer = new StringBuffer();
              }
              // Characters are stored as read, so a carriage return before the newline becomes
              // part of the description.
              descriptionStringBuffer.append(ch);
              pos++;
              break;

          } // End of switch
          break;



        // State 1 builds the MudPlayer from the description gathered in state 0, using an empty
        // string when the first line was empty. It then waits for a '[' or a 'c'.
        case 1 : // Description
          player = new MudPlayer();
          player.setDescription(descriptionStringBuffer == null ? "" : descriptionStringBuffer.toString());
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            // '[' opens the titles line; the bracket is consumed before state 2 skips blanks.
            case '[' :
              state = 2;
              pos++;
              break;

            // A 'c' here is taken as the first letter of "Carrying", so state 30 expects
            // "arrying:" next. This lets a listing go straight from the description to its carried
            // items.
            case 'c' :
            case 'C' :
              state = 30;
              pos++;
              break;

            // Any other character, including further newlines, is skipped while staying in state
            // 1.
            default : // Ignore
              pos++;
              break;

          } // End of switch
          break;


        // States 2 to 26 match "[ Titles and Memberships:" one letter per state, ignoring case.
        // Spaces and tabs are allowed after '[', between the three words and after the colon; for
        // example "[TITLES   AND MEMBERSHIPS:" passes.
        case 2 : // '['
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case ' ' :
            case '\t' :
              pos++;
              break;

            default :
              // The non-blank character is not consumed; state 3 reads it again as the expected
              // 'T'.
              state = 3;
              break;

          } // End of switch
          break;


        case 3 : // 'T'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'T' :
            case 't' :
              state = 4;
              pos++;
              break;

            default :
              // A bracketed line that does not start with "Titles" stops the whole parse, leaving
              // the player with only its description.
              state = 55;
              break;

          } // End of switch
          break;


        case 4 : // 'i'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'i' :
            case 'I' :
              state = 5;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 5 : // 'T'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'T' :
            case 't' :
              state = 6;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 6 : // 'L'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'L' :
            case 'l' :
              state = 7;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 7 : // 'E'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'E' :
            case 'e' :
              state = 8;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 8 : // 'S'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'S' :
            case 's' :
              state = 9;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        // Zero or more blanks are accepted, so "TitlesAnd" with no space also matches.
        case 9 :
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case ' ' :
            case '\t' :
              pos++;
              break;

            default :
              state = 10;
              break;

          } // End of switch
          break;


        case 10 : // 'A'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'A' :
            case 'a' :
              state = 11;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 11 : // 'N'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'N' :
            case 'n' :
              state = 12;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 12 : // 'D'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'D' :
            case 'd' :
              state = 13;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 13 :
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case ' ' :
            case '\t' :
              pos++;
              break;

            default :
              state = 14;
              break;

          } // End of switch
          break;


        case 14 : // 'M'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'M' :
            case 'm' :
              state = 15;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 15 : // 'E'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'E' :
            case 'e' :
              state = 16;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 16 : // 'M'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'M' :
            case 'm' :
              state = 17;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 17 : // 'B'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'B' :
            case 'b' :
              state = 18;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 18 : // 'E'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'E' :
            case 'e' :
              state = 19;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 19 : // 'R'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'R' :
            case 'r' :
              state = 20;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 20 : // 'S'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'S' :
            case 's' :
              state = 21;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 21 : // 'H'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'H' :
            case 'h' :
              state = 22;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 22 : // 'I'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'I' :
            case 'i' :
              state = 23;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 23 : // 'P'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'P' :
            case 'p' :
              state = 24;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 24 : // 'S'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'S' :
            case 's' :
              state = 25;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        // Only an immediate ':' ends the keyword; a space before the colon stops parsing.
        case 25 : // ':'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case ':' :
              state = 26;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 26 :
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case ' ' :
            case '\t' :
              pos++;
              break;

            default :
              state = 27;
              break;

          } // End of switch
          break;


        // State 27 gathers the list up to ']' with characters kept as given. In the sample the
        // buffer ends "stargazers, Aefriti " with the space that precedes ']'.
        case 27 :
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            // The ']' is left unconsumed for state 28 to skip. An empty list such as "[Titles and
            // Memberships:]" never creates the buffer, so no titles are set.
            case ']' :
              if (titlesAndMembershipsStringBuffer != null) {
                // Utility.commaListToArray does the splitting, and the buffer is cleared once its
                // contents are stored.
                player.setTitlesAndMemberships(Utility.commaListToArray(titlesAndMembershipsStringBuffer.toString()));
                titlesAndMembershipsStringBuffer.setLength(0);
              }
              state = 28;
              break;

            default :
              if (titlesAndMembershipsStringBuffer == null) {
                titlesAndMembershipsStringBuffer = new StringBuffer();
              }
              titlesAndMembershipsStringBuffer.append(ch);
              pos++;
              break;

          } // End of switch
          break;


        // State 28 passes over the rest of the titles line. A newline moves on to the Carrying
        // header, and a further '[' opens a "Continued:" block handled by states 41 to 54.
        case 28 :
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case '\n' :
              state = 29;
              pos++;
              break;

            case '[' :
              state = 41;
              pos++;
              break;

            default : // Ignore
              pos++;
              break;

          } // End of switch
          break;


        // The line after the titles must begin with 'C'; anything else, such as a blank line,
        // stops parsing with titles kept but no objects.
        case 29 : // 'C'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'C' :
            case 'c' :
              state = 30;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        // States 30 to 37 match "arrying:" ignoring case; state 30 is also entered straight from
        // state 1 after its 'c'.
        case 30 : // 'A'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'A' :
            case 'a' :
              state = 31;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 31 : // 'R'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'R' :
            case 'r' :
              state = 32;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 32 : // 'R'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'R' :
            case 'r' :
              state = 33;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 33 : // 'Y'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'Y' :
            case 'y' :
              state = 34;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 34 : // 'I'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'I' :
            case 'i' :
              state = 35;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 35 : // 'N'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'N' :
            case 'n' :
              state = 36;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 36 : // 'G'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'G' :
            case 'g' :
              state = 37;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 37 : // ':'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case ':' :
              state = 38;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        // State 38 requires the newline right after the colon, so any text on the header line,
        // even a space, ends parsing with no objects.
        case 38 :
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case '\n' :
              state = 39;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        // State 39 treats each line as one carried object: characters go into the buffer, and a
        // newline adds the buffered line and empties the buffer.
        case 39 :
          switch (ch) {

            case 0 : // EOS
              // A last line without a trailing newline is still added here. When the text ends in
              // a newline the buffer is already empty and nothing more is added.
              if (carryingStringBuffer != null && carryingStringBuffer.length() > 0) {
                player.addObject(carryingStringBuffer.toString());
              }
              // pos is not advanced, so state 40 sees EOS again on the next pass and ends the
              // loop.
              state = 40;
              break;

            case '\n' : //EO carrying
              if (player == null) {
                player = new MudPlayer();
              }
              // Two newlines in a row find the buffer empty and add nothing, so blank lines never
              // become objects.
              if (carryingStringBuffer != null && carryingStringBuffer.length() > 0) {
                player.addObject(carryingStringBuffer.toString());
                carryingStringBuffer.setLength(0);
              }
              pos++;
              break;

            default : // carrying
              if (carryingStringBuffer == null) {
                carryingStringBuffer = new StringBuffer();
              }
              // As in the description, a '\r' before a newline stays at the end of the object
              // name.
              carryingStringBuffer.append(ch);
              pos++;
              break;

          } // End of switch
          break;


        // State 40 is entered from state 39 at EOS and ends the loop there.
        case 40 :
          switch (ch) {

            case 0 : // EOS
              done = true;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        // States 41 to 51 match "[ Continued:" after a titles line, ignoring case and allowing
        // spaces and tabs after the '['. Any other bracketed text stops parsing.
        case 41 : // ' '
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case ' ' :
            case '\t' :
              pos++;
              break;

            default :
              state = 42;
              break;

          } // End of switch
          break;


        case 42 : // 'C'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'C' :
            case 'c' :
              state = 43;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 43 : // 'O'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'O' :
            case 'o' :
              state = 44;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 44 : // 'N'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'N' :
            case 'n' :
              state = 45;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 45 : // 'T'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'T' :
            case 't' :
              state = 46;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 46 : // 'I'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'I' :
            case 'i' :
              state = 47;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 47 : // 'N'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'N' :
            case 'n' :
              state = 48;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 48 : // 'U'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'U' :
            case 'u' :
              state = 49;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 49 : // 'E'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'E' :
            case 'e' :
              state = 50;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 50 : // 'D'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case 'D' :
            case 'd' :
              state = 51;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 51 : // ':'
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case ':' :
              state = 52;
              pos++;
              break;

            default :
              state = 55;
              break;

          } // End of switch
          break;


        case 52 :
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            case ' ' :
            case '\t' :
              pos++;
              break;

            default :
              state = 53;
              break;

          } // End of switch
          break;


        // State 53 discards everything up to ']', so the contents of a Continued block are never
        // stored on the player.
        case 53 :
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            // The ']' is left for state 54 to consume.
            case ']' :
              state = 54;
              break;

            default : // skip until ']' or EOS
              pos++;
              // continue starts the next pass directly, the same result a break would give here.
              continue;

          } // End of switch
          break;


        // State 54 consumes the ']' and returns to state 28. Several Continued blocks on one line
        // are therefore skipped in turn before the newline leads to the Carrying header.
        case 54 : // ]
          switch (ch) {

            case 0 : // EOS
              state = 55;
              break;

            default : // ignore
              state = 28;
              pos++;
              break;

          } // End of switch
          break;


        // State 55 is the shared stop for every mismatch and for EOS met before the listing is
        // complete; it ends the loop without consuming ch.
        case 55 : // stop parsing
          switch (ch) {

            default :
              done = true;
              break;

          } // End of switch
          break;


      } // End of switch

    } // End of  while


    // Returns null when no newline was read. Otherwise it returns the player with whatever
    // description, titles and objects were collected before parsing stopped.
    return(player);
  }

}

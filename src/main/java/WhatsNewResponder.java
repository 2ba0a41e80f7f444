/*
 * Answers a "what's new" message with a news story taken from the web. canProcess accepts a
 * Chatter whose text contains "what" followed later by "new". process then calls fetchURL, which
 * downloads one page chosen at random by getURL and keeps its lines beginning with "<a href=" in
 * stories, and hands a randomly chosen line to buildResponse. buildResponse extracts the first
 * bold headline and the text after the next font tag, and queues them between poses with addAction
 * and addResponse. stories is state shared between fetchURL and process, replaced by each complete
 * fetch.
 */
import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

import mstar.Chatter;
import mstar.Responder;

public class WhatsNewResponder extends Responder {
   /**
    * Sentinel returned in place of a character once the scan passes the end of the text.
    */
   final static char EOS = (char)0;
   /**
    * getURL only ever picks indices 0 to 7, so exactly these eight entries can be chosen.
    */
   String [] newsURLs = { "http://dailynews.yahoo.com/tx/ts/",
                          "http://dailynews.yahoo.com/tx/bs/",
                          "http://dailynews.yahoo.com/tx/sp/",
                          "http://dailynews.yahoo.com/tx/wl/",
                          "http://dailynews.yahoo.com/tx/tc/",
                          "http://dailynews.yahoo.com/tx/pl/",
                          "http://dailynews.yahoo.com/tx/sc/",
                          "http://dailynews.yahoo.com/tx/hl/"};
   /**
    * Stays null until a fetch reads a page containing at least one link line. It is reset to null
    * by any later fetch that reads a page with no such lines.
    */
   String [] stories = null;

   /**
    * Queues nothing unless the text contains "<b>", a closing "</b>", a later "<font...>" tag and
    * a '<' after it. For example, "<a href=x><b>Rain</b> <font size=2>Storms hit.</font>" gives
    * the headline "Rain" and the summary "Storms hit.".
    */
   protected void buildResponse(String text) {
   	int state = 0;
   	int textIndex = 0;
   	boolean done = false;
   	char what = EOS;
   	StringBuffer headline = null;
   	StringBuffer summary = null;

	while (!done) {
		if (textIndex < text.length()) {
			what = text.charAt(textIndex);
		}
		else {
			what = EOS;
		}

		switch (state) {
			case 0:
		    	// <b>
		    	// Content-01
		    	// </b>
		    	// Content-02

		    	// find headline
		    	switch (what) {
					case '<':
						state = 1;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// ignore everything up to <
						textIndex++;
				}
				break;

			// A character other than b after '<' sends the scan back to state 0 and is consumed
			// along with the '<'.
			case 1:
				// found '<', looking for <b>
				switch (what) {
					case 'B':
					case 'b':
						state = 2;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// *overran* go back and start looking for another <
						state = 0;
						textIndex++;
				}
				break;

			// "<b" must be followed immediately by '>', so a tag such as "<br>" or "<b class=x>"
			// does not start a headline.
			case 2:
				// found <b
				switch (what) {
					case '>':
						// found beginning of headline
						headline = new StringBuffer();
						state = 3;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// start looking for another <
						state = 0;
						textIndex++;
				}
				break;

			// Headline text can contain other tags, which are kept literally. The headline ends
			// only at a complete "</b>".
			case 3:
				// found beginning of headline
				// get text of headline up until beginning of </b>
				switch (what) {
					case '<':
						// end of headline
						state = 4;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// accumulate text
						if (headline == null) {
							headline = new StringBuffer();
						}

						headline.append(what);
						textIndex++;
				}
				break;

			// When the '<' turns out not to begin "</b>", the consumed '<' is put back into the
			// headline without advancing. The current character is then read again by state 3. For
			// "a<i>b</b>", this yields the headline "a<i>b".
			case 4:
				// looking for further headline text or end of headline
				switch (what) {
					case '/':
						// found beginning of /b
						state = 5;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// still part of the headline
						state = 3;
						headline.append('<');
				}
				break;

			// States 5 and 6 re-append the characters they consumed when the closing tag does not
			// complete. For example, "</br" appends "</b", and the 'r' is then read by state 3.
			case 5:
				// found '/'
				switch (what) {
					case 'B':
					case 'b':
						state = 6;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// still part of the headline
						state = 3;
						headline.append("</");
				}
				break;

			case 6:
				// found </b
				switch (what) {
					case '>':
						// end of headline
						state = 7;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// still part of the headline
						state = 3;
						headline.append("</b");
				}
				break;

			// Looks for the first "<font" after the headline, matched in either case by states 8
			// to 11. Each mismatch returns here and consumes that character.
			case 7:
				// found end of headline
				// next search for a font tag
				switch (what) {
					case '<':
						state = 8;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// keep looking
						textIndex++;
				}
				break;

			case 8:
				// found '<'
				switch (what) {
					case 'F':
					case 'f':
						state = 9;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// keep looking
						state = 7;
						textIndex++;
				}
				break;

			case 9:
				// found '<F'
				switch (what) {
					case 'O':
					case 'o':
						state = 10;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// keep looking
						state = 7;
						textIndex++;
				}
				break;

			case 10:
				// found '<FO'
				switch (what) {
					case 'N':
					case 'n':
						state = 11;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// keep looking
						state = 7;
						textIndex++;
				}
				break;

			case 11:
				// found '<FON'
				switch (what) {
					case 'T':
					case 't':
						state = 12;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// keep looking
						state = 7;
						textIndex++;
				}
				break;

			// The font tag's attributes are skipped up to its closing '>'.
			case 12:
				// found '<FONT'
				// scan for the ending '>'
				switch (what) {
					case '>':
						// found the ending '>' for font
						state = 13;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// keep looking
						textIndex++;
				}
				break;

			// The summary is all text up to the next '<'. If a tag follows the '>' immediately,
			// summary stays null and only the headline is queued.
			case 13:
				// looking at the beginning of the summary
				switch (what) {
					case '<':
						// end of the summary
						state = 14;
						textIndex++;
						break;

					case EOS:
						// unexpected
						state = 15;
						break;

					default:
						// accumulate text as part of the summary
						if (summary == null) {
							summary = new StringBuffer();
						}

						summary.append(what);
						textIndex++;
				}
				break;

			// Queues three poses, then the headline, then the summary if there is one, then a
			// closing pose. headline is non-null here because state 2 created it on the way in.
			case 14:
				// use this stuff
				addAction("pose", "scratches his head... -- I did see something interesting earlier");
				addAction("pose", "pulls out his newspaper -- here it is");
				addAction("pose", "points to a story");
				addResponse(headline.toString());
				if (summary != null) {
					addResponse(summary.toString());
				}
				addAction("pose", "puts his newspaper away");

				// done
				done = true;
				break;

			case 15:
				// unexpected EOS
				done = true;
				break;

			default:
		}
   	}
   }

   /**
    * Matches the lowercased, trimmed text against the pattern. For example, "  What's NEW?  "
    * becomes "what's new?" and matches, while "new, what?" does not, because "what" must come
    * first. A null text or a pattern error gives false.
    */
   public boolean canProcess(Chatter c) {
      boolean rc = false;
      RE re = null;
      REMatch rem = null;

      if (c.getWhat() != null) {
         try {
            re = new RE(".*what.*new.*");
            rc = re.isMatch(c.getWhat().toLowerCase().trim());

            if (rc) {
               System.out.println("matched");
            }

            if (rc) {
               rem = re.getMatch(c.getWhat().toLowerCase().trim());
            }
         }
         catch (REException e) {
            rc = false;
         }
      }

      return rc;
   }

   /**
    * Returns true once a page whose content type begins with "text/" has been read to the end,
    * even if none of its lines matched. In that case stories is null and process does nothing. A
    * missing or non-text content type, a malformed URL or an I/O error returns false.
    */
   protected boolean fetchURL() {
      URL theURL = null;
      URLConnection theURLConnection = null;
      String returnedContentType = null;
      StringBuffer document = null;
      String aPiece = null;
      boolean rc = false;
      Vector docVector = null;

      try {
         theURL = new URL(getURL());
         theURLConnection = theURL.openConnection();

         if (theURLConnection != null) {
            // do it
            theURLConnection.setUseCaches(false);
            returnedContentType = theURLConnection.getContentType();
            if ((returnedContentType != null) && (returnedContentType.toLowerCase().startsWith("text/"))) {
               if (document == null) {
                  document = new StringBuffer();
               }

               DataInputStream in = new DataInputStream(theURLConnection.getInputStream());
               boolean done = false;

               while (!done) {
               	  String current = in.readLine();
                  if (current != null) {
                     // Only lines that begin, after lowercasing, with "<a href=" are kept. A link
                     // line that starts with whitespace or other markup is skipped.
                     if (current.toLowerCase().startsWith("<a href=")) {
                     	if (docVector == null) {
                     		docVector = new Vector();
                     	}

                     	docVector.addElement(current);
                     }
                  }
                  else {
                      done = true;
                  }
               }

               in.close();
               rc = true;
               // stories is replaced only after a complete read. A fetch that fails part way
               // leaves the earlier stories in place, but returns false, so process does not use
               // them.
               stories = null;

               if ((docVector != null) && (docVector.size() > 0)) {
               		stories = new String[docVector.size()];
               		docVector.copyInto(stories);
               }
            }
         }
      }
      catch (MalformedURLException e) {
      }
      catch (IOException e) {
      }

      return rc;
   }

   protected String getURL() {
      // Truncating a value in [0, 7.99) gives each index from 0 to 7. Index 7 covers an interval
      // of 0.99 against 1 for the others, so it is picked slightly less often.
      return newsURLs[(int)(Math.random() * 7.99)]; // 0..7
   }

   /**
    * Picks a story uniformly enough at random. With 5 stories, length becomes 4 and the index is
    * taken from [0, 4.99), giving 0 to 4. With a single story, the range is [0, 0.99), giving 0.
    */
   public void process() {
   	  int length = 0;
   	  int index = 0;

      if (fetchURL() && (stories != null)) {
      	length = stories.length;
      	length--;
      	index = (int)(Math.random() * (length + 0.99)); // 0..length

      	buildResponse(stories[index]);
      }
   }

   /**
    * Returns the fixed tag "NEWS" for this responder.
    */
   public String serviceType()
   {
      return "NEWS";
   }
}

/*
 * Responder that matches any chatter whose text contains "help" in any letter case. It answers
 * with one fixed line pointing to the mud's help commands.
 */
import gnu.regexp.RE;
import gnu.regexp.REException;

import mstar.Chatter;
import mstar.Responder;

public class HelpResponder extends Responder {

  public boolean canProcess(Chatter c) {
    boolean rc = false;
    try {
      // The pattern is compiled on every call. Null text never matches, and an REException counts
      // as no match.
      if (c.getWhat() != null)
        rc = (new RE(".*help.*")).isMatch(c.getWhat().toLowerCase());
    } catch (REException e) {
      rc = false;
    }
    return rc;
  }


  /**
   * Points the asker at the mud's own help commands.
   */
  public void process() {
    StringBuffer responseBuffer = new StringBuffer();
    responseBuffer.append("If you are new to the Mud and are seeking help try:                                help                                                                         if you are really confused try:                                                    help basics");
    addResponse(responseBuffer.toString());
  }

  public String serviceType() {
    return "HELP";
  }
}

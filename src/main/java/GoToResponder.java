/*
 * Responder that walks the robot to a named room when chatter with how-code 10 arrives. canProcess
 * stores the chatter, and process reads its text as the destination, so canProcess must be called
 * first. process looks at the current room, resolves it and the destination in the map, asks for a
 * path, and queues one GO action per exit. When a path exists, it also queues a reply naming who
 * paged the robot.
 */
import gnu.regexp.RE;
import gnu.regexp.REMatch;

import java.io.IOException;
import java.util.Stack;

import mstar.Chatter;
import mstar.Exit;
import mstar.Responder;
import mstar.Room;

public class GoToResponder extends Responder {
  String place = null;
  String theLine = null;
  Chatter c = null;

  public boolean canProcess(Chatter c) {
    boolean rc = false;
    this.c = c;
    // Only how-code 10 is accepted; the chatter is kept in a field for process.
    rc = (c.getHow() == 10);
    return rc;
  }

  StringBuffer getRoomDescription() {
    StringBuffer rd = null;
    String aLine = null;
    try {
      getConnection().waitForData();
      aLine = getConnection().readLine();
    if (rd == null) rd = new StringBuffer();
      // Collects lines until one starts with the output suffix, which is dropped; an IOException
      // discards the buffer and returns null.
      while (!aLine.startsWith(getConnection().getOutputSuffix())) {
        rd.append(aLine +"\n");
        aLine = getConnection().readLine();
      }
    } catch (IOException e) {
      rd = null;
    }
    return rd;
  }

  Room lookHere() {
    StringBuffer rd = null;
    Room room = null;
    getCommands().look("");
    // Skip down to the prefix...
    getConnection().findOutputPrefix();  // wait for and clear up to that point.
    rd = getRoomDescription();
    if (rd != null) {
      room = getRoomParser().parse(rd.toString());
    }
    return room;
  }


  public void process() {
    Stack directions = null;
    Exit theExit = null;
    Room here = null, there = null;
    boolean rc = false;
    RE re = null;  REMatch rem = null;
    place = c.getWhat();
    // The destination must end with a period; for example, "kitchen." becomes "kitchen". Text
    // without a period, or text that is only ".", is ignored.
    if (place != null && place.endsWith(".")) {
      place = place.substring(0, place.length()-1);
      if (place.length() > 0) {
        here = lookHere();
        here = getMap().getRoom(here);
        if (here != null) {
          there = getMap().getRoom(place);
          directions = getMap().findPathToRoom(here, there);

          if (directions != null && !directions.empty()) {
            // OK, take those steps...
            while (directions != null && !directions.empty()) {
              // Exits are taken in stack pop order, and each becomes one queued GO action.
              theExit = (Exit)directions.pop();
              addRobotAction("GO", theExit.getDirection());
            }
            addResponse("I was paged here by "+getWho());
          }
        }
      }
    }
  }

  public String serviceType() {
    return "GOTO";
  }
}

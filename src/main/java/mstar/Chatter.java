package mstar;

import java.util.GregorianCalendar;

/**
 * One thing heard on the MUD: when, who said it, how it was said (1 says,
 * 2 whispers, 3 pages, 4 mutters, 5 arrives, 6 goes, 7 other, 8 gives,
 * 10 pages with no message, 11 emotes at the robot) and what was said.
 */
public class Chatter {
  GregorianCalendar when = null;
  String who = null;
  int how = -1;
  String what = null;

  public Chatter(GregorianCalendar when, String who, int how, String what) {
    this.when = when;
    this.who = who;
    this.how = how;
    this.what = what;
  }

  public int getHow() {
    return how;
  }

  public String getWhat() {
    return what;
  }

  public String getWho() {
    return who;
  }
}

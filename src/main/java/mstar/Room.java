package mstar;

import java.io.Serializable;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * A room of the MUD as the robot saw it, with the exits it found good
 * (leading to another room) or bad (leading nowhere).
 */
public class Room implements Serializable {
  String name = null;
  String dbReference = null;
  String description = null;
  String[] possibleExits = null;
  String[] commands = null;
  String[] shownExits = null;
  String[] fallbackExits = null;
  Vector contents = new Vector();
  Vector goodExits = new Vector();
  Vector badExits = new Vector();
  GregorianCalendar firstIn = null;
  GregorianCalendar lastIn = null;
  int id = -1;
  boolean usePossibleExits = false;
  boolean useFallbackExits = false;

  public void addBadExit(Exit exit) {
    badExits.addElement(exit);
  }

  public void addContents(String thing) {
    contents.addElement(thing);
  }

  /**
   * A good exit replaces the one found before in the same direction.
   */
  public void addGoodExit(Exit exit) {
    for (int i = goodExits.size() - 1; i >= 0; i--) {
      if (((Exit)goodExits.elementAt(i)).getDirection().equalsIgnoreCase(exit.getDirection())) {
        goodExits.removeElementAt(i);
      }
    }
    goodExits.addElement(exit);
  }

  /**
   * The same room: the same name and description.
   */
  public boolean equals(Object o) {
    if (!(o instanceof Room)) {
      return false;
    }
    Room other = (Room)o;
    return String.valueOf(name).equals(String.valueOf(other.name))
        && String.valueOf(description).equals(String.valueOf(other.description));
  }

  public int hashCode() {
    return String.valueOf(name).hashCode();
  }

  /**
   * @return the things and players seen here, or null when there are none
   */
  public String[] getContents() {
    return toArray(contents);
  }

  /**
   * @return the exits that lead to another room, or null when none was found
   */
  public Exit[] getGoodExits() {
    if (goodExits.size() == 0) {
      return null;
    }
    Exit[] ary = new Exit[goodExits.size()];
    goodExits.copyInto(ary);
    return ary;
  }

  public int getId() {
    return id;
  }

  public GregorianCalendar getLastIn() {
    return lastIn;
  }

  public String getName() {
    return name;
  }

  /**
   * @return the next direction still to try: the shown exits, then the
   * words of the description when usePossibleExits is on, then the fallback
   * exits when useFallbackExits is on, less those already found good or bad;
   * null when none is left
   */
  public String getNextUnexploredExit() {
    Vector tried = new Vector();
    String[][] lists = {shownExits, usePossibleExits ? possibleExits : null,
                        useFallbackExits ? fallbackExits : null};

    for (int i = 0; i < goodExits.size(); i++) {
      tried.addElement(((Exit)goodExits.elementAt(i)).getDirection().trim().toLowerCase());
    }
    for (int i = 0; i < badExits.size(); i++) {
      tried.addElement(((Exit)badExits.elementAt(i)).getDirection().trim().toLowerCase());
    }
    for (int i = 0; i < lists.length; i++) {
      for (int j = 0; lists[i] != null && j < lists[i].length; j++) {
        if (!tried.contains(lists[i][j].trim().toLowerCase())) {
          return lists[i][j].trim();
        }
      }
    }
    return null;
  }

  public String[] getShownExits() {
    return shownExits;
  }

  public boolean hasUnexploredExits() {
    return getNextUnexploredExit() != null;
  }

  public void setCommands(String[] commands) {
    this.commands = commands;
  }

  public void setDBReference(String dbReference) {
    this.dbReference = dbReference;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setFallbackExits(String[] fallbackExits) {
    this.fallbackExits = fallbackExits;
  }

  public void setFirstIn(GregorianCalendar firstIn) {
    this.firstIn = firstIn;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLastIn(GregorianCalendar lastIn) {
    this.lastIn = lastIn;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPossibleExits(String[] possibleExits) {
    this.possibleExits = possibleExits;
  }

  public void setShownExits(String[] shownExits) {
    this.shownExits = shownExits;
  }

  public void setUseFallbackExits(boolean useFallbackExits) {
    this.useFallbackExits = useFallbackExits;
  }

  public void setUsePossibleExits(boolean usePossibleExits) {
    this.usePossibleExits = usePossibleExits;
  }

  static String[] toArray(Vector v) {
    if (v.size() == 0) {
      return null;
    }
    String[] ary = new String[v.size()];
    v.copyInto(ary);
    return ary;
  }

  /**
   * The room as a line of the readable map, with its exits below it.
   */
  public String toMap() {
    StringBuffer sb = new StringBuffer();
    sb.append(id).append(": ").append(toString()).append("\n");
    sb.append("  ").append(description).append("\n");
    for (int i = 0; i < goodExits.size(); i++) {
      sb.append("  good exit: ").append(goodExits.elementAt(i)).append("\n");
    }
    for (int i = 0; i < badExits.size(); i++) {
      sb.append("  bad exit: ").append(((Exit)badExits.elementAt(i)).getDirection()).append("\n");
    }
    return sb.toString();
  }

  public String toString() {
    return name + (dbReference != null ? "(" + dbReference + ")" : "");
  }
}

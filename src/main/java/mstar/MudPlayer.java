package mstar;

import java.io.Serializable;
import java.util.Vector;

/**
 * A player as the robot saw it: the description, the titles and
 * memberships it shows, and the things it carries.
 */
public class MudPlayer implements Serializable {
  String name = null;
  String description = null;
  String[] titlesAndMemberships = null;
  Vector carrying = new Vector();

  public void addObject(String thing) {
    carrying.addElement(thing);
  }

  /**
   * @return the things carried, or null when it carries nothing
   */
  public String[] getCarrying() {
    return Room.toArray(carrying);
  }

  public String getName() {
    return name;
  }

  public String[] getTitlesAndMemberships() {
    return titlesAndMemberships;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTitlesAndMemberships(String[] titlesAndMemberships) {
    this.titlesAndMemberships = titlesAndMemberships;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(String.valueOf(name)).append("\n  ").append(description).append("\n");
    for (int i = 0; titlesAndMemberships != null && i < titlesAndMemberships.length; i++) {
      sb.append("  title: ").append(titlesAndMemberships[i].trim()).append("\n");
    }
    for (int i = 0; i < carrying.size(); i++) {
      sb.append("  carrying: ").append(carrying.elementAt(i)).append("\n");
    }
    return sb.toString();
  }
}

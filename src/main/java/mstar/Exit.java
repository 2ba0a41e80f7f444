package mstar;

import java.io.Serializable;

/**
 * A way out of a room: the direction to go, and the rooms it joins.
 */
public class Exit implements Serializable {
  String direction = null;
  int fromRoom = -1;
  int toRoom = -1;

  public Exit() {
  }

  public String getDirection() {
    return direction;
  }

  public int getToRoom() {
    return toRoom;
  }

  public void setDirection(String direction) {
    this.direction = direction;
  }

  public void setFromRoom(int fromRoom) {
    this.fromRoom = fromRoom;
  }

  public void setToRoom(int toRoom) {
    this.toRoom = toRoom;
  }

  public String toString() {
    return direction + " (" + fromRoom + " -> " + toRoom + ")";
  }
}

package mstar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Stack;
import java.util.Vector;

/**
 * The rooms the robot has mapped, and the ways between them.  It is written
 * into the run folder as readable text and as objects that loadMap reads back.
 */
public class MudMap extends Vector {
  static final String MAP_FILENAME = "mudmap.txt";
  static final String MAP_OBJECTS_FILENAME = "mudmap.ser";

  Room currentRoom = null;
  Room previousRoom = null;

  /**
   * The folder is read from user.dir at each call, so setting that property moves later reads and
   * writes.
   */
  static File inRunFolder(String filename) {
    return new File(System.getProperty("user.dir"), filename);
  }

  /**
   * @return the saved map, or null when there is none
   */
  public static MudMap loadMap() {
    MudMap map = null;
    try {
      // A missing or unreadable file ends in a silent IOException, and loadMap returns null.
      ObjectInputStream in = new ObjectInputStream(new FileInputStream(inRunFolder(MAP_OBJECTS_FILENAME)));
      map = (MudMap)in.readObject();
      in.close();
    } catch (IOException e) {
    } catch (ClassNotFoundException e) {
      System.out.println(e.toString());
    }
    return map;
  }

  /**
   * @return a Stack of the Exits that lead from start to destination, the
   * first step on top; null when there is no way
   */
  public Stack findPathToRoom(int start, int destination) {
    Vector reached = new Vector();
    Vector cameBy = new Vector();  // the exit that first reached each room
    Stack path = null;

    reached.addElement(Integer.valueOf(start));
    cameBy.addElement(null);
    for (int i = 0; i < reached.size() && path == null; i++) {
      int id = ((Integer)reached.elementAt(i)).intValue();
      if (id == destination) {
        path = new Stack();
        // Each id is in reached once, so indexOf finds the step's own predecessor. The walk stops
        // at start's null entry.
        for (int j = i; cameBy.elementAt(j) != null; j = reached.indexOf(Integer.valueOf(((Exit)cameBy.elementAt(j)).fromRoom))) {
          path.push(cameBy.elementAt(j));
        }
      } else if (getRoom(id) != null && getRoom(id).getGoodExits() != null) {
        Exit[] exits = getRoom(id).getGoodExits();
        for (int k = 0; k < exits.length; k++) {
          if (!reached.contains(Integer.valueOf(exits[k].getToRoom()))) {
            // Each step is a fresh Exit whose fromRoom is the room searched from, so the walk back
            // does not rely on the stored exit's own fromRoom.
            Exit step = new Exit();
            step.setDirection(exits[k].getDirection());
            step.setFromRoom(id);
            step.setToRoom(exits[k].getToRoom());
            reached.addElement(Integer.valueOf(exits[k].getToRoom()));
            cameBy.addElement(step);
          }
        }
      }
    }
    return path;
  }

  public Stack findPathToRoom(Room start, Room destination) {
    if (start == null || destination == null) {
      return null;
    }
    return findPathToRoom(start.getId(), destination.getId());
  }

  public Room getCurrentRoom() {
    return currentRoom;
  }

  /**
   * @return the next free id
   */
  public int getId() {
    // One more than the largest id, and 0 for an empty map; gaps are not reused. Ids 0 to 3 give
    // 4.
    int id = 0;
    for (int i = 0; i < size(); i++) {
      id = Math.max(id, ((Room)elementAt(i)).getId() + 1);
    }
    return id;
  }

  public Room getPreviousRoom() {
    return previousRoom;
  }

  public Room getRoom(int id) {
    for (int i = 0; i < size(); i++) {
      if (((Room)elementAt(i)).getId() == id) {
        return (Room)elementAt(i);
      }
    }
    return null;
  }

  /**
   * @return the room of the map equal to room, or null
   */
  public Room getRoom(Room room) {
    // Found by Room.equals, so the room returned may be another object than the one passed.
    int i = indexOf(room);
    return i == -1 ? null : (Room)elementAt(i);
  }

  public Room getRoom(String name) {
    for (int i = 0; i < size(); i++) {
      if (((Room)elementAt(i)).getName().equalsIgnoreCase(name)) {
        return (Room)elementAt(i);
      }
    }
    return null;
  }

  /**
   * @return the first room after id index that has exits still to try, or null
   */
  public Room getRoomWithUnexploredExits(int index) {
    Room next = null;
    for (int i = 0; i < size(); i++) {
      Room room = (Room)elementAt(i);
      // Rooms are taken in id order: the one with the smallest id above index. Pass -1 to consider
      // every room.
      if (room.getId() > index && room.hasUnexploredExits()
          && (next == null || room.getId() < next.getId())) {
        next = room;
      }
    }
    return next;
  }

  /**
   * @return the path as text; the path is left as it was
   */
  public String makeDirections(int start, Stack path) {
    StringBuffer sb = new StringBuffer("from room ").append(start).append(":");
    // Read from the bottom of the stack up, without popping. A null path gives only "from room
    // N:".
    for (int i = path == null ? -1 : path.size() - 1; i >= 0; i--) {
      sb.append(" go ").append(((Exit)path.elementAt(i)).getDirection());
    }
    return sb.toString();
  }

  public boolean roomExists(Room room) {
    return getRoom(room) != null;
  }

  public void setCurrentRoom(Room currentRoom) {
    this.currentRoom = currentRoom;
  }

  /**
   * Only rooms already in the map get this setting; rooms added later do not.
   */
  public void setFallbackExits(String[] fallbackExits) {
    for (int i = 0; i < size(); i++) {
      ((Room)elementAt(i)).setFallbackExits(fallbackExits);
    }
  }

  public void setPreviousRoom(Room previousRoom) {
    this.previousRoom = previousRoom;
  }

  public void setUseFallbackExits(boolean useFallbackExits) {
    for (int i = 0; i < size(); i++) {
      ((Room)elementAt(i)).setUseFallbackExits(useFallbackExits);
    }
  }

  public void setUsePossibleExits(boolean usePossibleExits) {
    for (int i = 0; i < size(); i++) {
      ((Room)elementAt(i)).setUsePossibleExits(usePossibleExits);
    }
  }

  public void WriteMap() {
    try (FileWriter out = new FileWriter(inRunFolder(MAP_FILENAME))) {
      for (int i = 0; i < size(); i++) {
        out.write(((Room)elementAt(i)).toMap());
      }
    } catch (IOException e) {
      System.out.println(e.toString());
    }
  }

  public void WriteMapAsObjects() {
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(inRunFolder(MAP_OBJECTS_FILENAME)))) {
      // The whole list is written, together with the current and previous room.
      out.writeObject(this);
    } catch (IOException e) {
      System.out.println(e.toString());
    }
  }
}

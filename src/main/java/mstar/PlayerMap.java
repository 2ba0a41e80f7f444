package mstar;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.TreeMap;

/**
 * The players the robot has logged, one entry a name: a later look
 * replaces the earlier one.  It is written into the run folder as readable
 * text and as objects.
 */
public class PlayerMap extends TreeMap {
  static final String MAP_FILENAME = "playermap.txt";
  static final String MAP_OBJECTS_FILENAME = "playermap.ser";

  public void add(MudPlayer player) {
    // The key is lower-cased, so names that differ only in case replace each other.
    put(player.getName().toLowerCase(), player);
  }

  public void WriteMap() {
    try (FileWriter out = new FileWriter(MudMap.inRunFolder(MAP_FILENAME))) {
      // A TreeMap gives its values in key order, so the text file lists players by lower-cased
      // name.
      Object[] players = values().toArray();
      for (int i = 0; i < players.length; i++) {
        out.write(players[i].toString());
      }
    } catch (IOException e) {
      System.out.println(e.toString());
    }
  }

  public void WriteMapAsObjects() {
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(MudMap.inRunFolder(MAP_OBJECTS_FILENAME)))) {
      out.writeObject(this);
    } catch (IOException e) {
      System.out.println(e.toString());
    }
  }
}

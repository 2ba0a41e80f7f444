/*
 * Process that periodically surveys the robot's current room and records the players it finds
 * there. initialize reads a properties file, settles verbosity and the look interval, and gathers
 * the shared connection, commands, parsers and player map. run does nothing until the scheduled
 * time passes. It then looks at the room, looks at each listed item, and parses each reply as a
 * player; qualifying players are added to the map and saved. Finally it advances the schedule and
 * yields. whenShouldLook is created only when initialization succeeds, so run depends on it.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

import mstar.Commands;
import mstar.Connection;
import mstar.MudPlayer;
import mstar.ParsePlayer;
import mstar.ParseRoomDescription;
import mstar.PlayerMap;
import mstar.Room;

import org.place.pj.Commandline;
import org.place.pj.InvalidCommandlineArgument;

import os.OSProcess;
import os.OSProcessRelinquishControl;

public class LogPlayers extends OSProcess {

  static final String DEFAULT_ROBOT_PROPERTIES_FILENAME = "robot.properties";
  /**
   * Default gap between surveys in milliseconds, 60000 being one minute; robot.waittimeinterval or
   * the waittime option replaces it.
   */
  static final int STANDARD_TIME_INTERVAL = 60000;

  boolean debug = true;

  Connection mudConnection = null;
  Commands commands = null;
  ParseRoomDescription roomParser = null;
  ParsePlayer playerParser = null;
  boolean verbose = true;
  int state = 0;
  PlayerMap map = null;
  int biggestId = 0;
  Properties properties = null;

  /**
   * If this is false, then we won't be offering up much status in the
   * way of noisy things like messages printed to stdout or other animated
   * objects.
   */
  public boolean beVerbose() {
    return verbose;
  }

  // getObjectDescription - A sensible thing to do when there is one object
  // stacked up in the room, or when one object wants to be specifically
  // queried about.
  StringBuffer getObjectDescription() {
    StringBuffer od = null;
    String aLine = null;
    // od is always non-null, so a read failure yields an empty or partial buffer rather than null,
    // unlike getRoomDescription.
    if (od == null) od = new StringBuffer();
    try {
      mudConnection.waitForData();  // wait for the place from which the wheat is separated from the chaff.
      aLine = mudConnection.readLine();
      // Every line before the one starting with the output suffix is kept; the suffix line itself
      // is consumed and dropped.
      while (!aLine.startsWith(mudConnection.getOutputSuffix())) {
        od.append(aLine +"\n");
        aLine = mudConnection.readLine();
      }
    } catch (IOException e) {
    }
    return od;
  }

  public Properties getProperties() {
    return properties;
  }

  StringBuffer getRoomDescription() {
    StringBuffer rd = null;
    String aLine = null;
    try {
      mudConnection.waitForData();
      aLine = mudConnection.readLine();
    if (rd == null) rd = new StringBuffer();
      while (!aLine.startsWith(mudConnection.getOutputSuffix())) {
        rd.append(aLine +"\n");
        aLine = mudConnection.readLine();
      }
    } catch (IOException e) {
      // Returning null here makes lookHere skip parsing and return no room.
      rd = null;
    }
    return rd;
  }

  GregorianCalendar whenShouldLook = null;
  int waitTimeInterval = STANDARD_TIME_INTERVAL;

  void incrementWhenShouldLook() {
    // The millisecond field is cleared, then the interval is added to the previous target rather
    // than to now. After a long pause the target can still lie in the past, so successive runs
    // look again until it catches up.
    whenShouldLook.clear(Calendar.MILLISECOND);
    whenShouldLook.add(Calendar.MILLISECOND, waitTimeInterval);
  }

  public void initialize() {
    String[] args = null;
    Commandline cl = null;
    String[] longOptions = {   "properties", "waittime" };
    String[] longFlags = { "verbose" };
    FileInputStream in = null;
    String waitTimeIntervalString = null;
    args = getArgs();
    try {
      // Declares only long names: the flag verbose and the options properties and waittime.
      cl = new Commandline(args, "", "", longFlags, longOptions);
      if ( cl.hasOption("properties") ) {
        try {
          in = new FileInputStream( cl.getOption("properties"));
          properties = new Properties();
          properties.load(in);
          in.close();
        } catch (IOException e) {
          System.out.println("Properties file '"+cl.getOption("properties")+"' not found.");
          System.exit(-1);
        }
      } else {
        // go look for a local properties file to read in...
        try {
          in = new FileInputStream(System.getProperty("user.dir")+File.separator+DEFAULT_ROBOT_PROPERTIES_FILENAME);
          properties = new Properties();
          properties.load(in);
          in.close();
        } catch (IOException e) {
          try {
            // OK, look for a properties file in the home directory...
            in = new FileInputStream(System.getProperty("user.home")+File.separator+DEFAULT_ROBOT_PROPERTIES_FILENAME);
            properties = new Properties();
            properties.load(in);
            in.close();
          } catch (IOException e1) {
          }
        }
      }
      if (properties != null) {
        // When a properties file loaded, verbose becomes true only if asc.verbose is "true" in any
        // letter case. An absent key sets verbose to false, overriding its initial true.
        verbose = properties.getProperty("asc.verbose", "false").toLowerCase().equals("true");
        waitTimeIntervalString = properties.getProperty("robot.waittimeinterval");
        if (waitTimeIntervalString != null) {
          try {
            // A malformed number prints the exception and keeps the previous interval.
            waitTimeInterval = Integer.parseInt(waitTimeIntervalString);
          } catch (NumberFormatException nfe) {
            System.out.println(nfe.toString());
          }
        }
      }


      if (( cl.hasOption("v") )) verbose = true;
      if (( cl.hasOption("verbose") )) verbose = true;
      // The option is read after the property, so it wins; a property of 30000 and an option of
      // 5000 give 5000.
      if (( cl.hasOption("waittime") )) {
        waitTimeIntervalString = cl.getOption("waittime");
        if (waitTimeIntervalString != null) {
          try {
            waitTimeInterval = Integer.parseInt(waitTimeIntervalString);
          } catch (NumberFormatException nfe) {
            System.out.println(nfe.toString());
          }
        }
      }
      if (verbose) {
        System.out.println("waittime: "+waitTimeInterval);
      }

    } catch (InvalidCommandlineArgument ica) {
      // A bad argument only prints; the shared objects are still requested below.
      System.out.println("invalid command line argument "+ica.toString());
    }
    if (mudConnection == null) {
      mudConnection = (Connection)requestObject("RobotConnection");
    }
    if (commands == null) {
      commands = (Commands)requestObject("RobotCommands");
    }
    if (roomParser == null) {
      roomParser = (ParseRoomDescription)requestObject("RoomDescriptionParser");
    }
    if (playerParser == null) {
      playerParser = (ParsePlayer)requestObject("PlayerParser");
    }
    if (map == null) {
      map = (PlayerMap)requestObject("PlayerMap");
      // If no PlayerMap is registered yet, one is created and registered so that later requests
      // share it.
      if (map == null) {
        map = new PlayerMap();
        registerObject("PlayerMap", map);
      }
    }
    if (mudConnection != null &&
        commands != null &&
        roomParser != null &&
        playerParser != null &&
        map != null) {
      // The first target is now, so the first run after initialization looks almost at once.
      whenShouldLook = new GregorianCalendar();
      setInitialized(true);
    }

  }

  /**
   * lookHere - This is the low level look command.  It issues a look
   * command and parses the room description read back off the connection.
   */
  Room lookHere() {
    StringBuffer rd = null;
    Room room = null;
    GregorianCalendar left = new GregorianCalendar();
    commands.look("");
    // Skip down to the prefix...
    mudConnection.findOutputPrefix();  // wait for and clear up to that point.
    rd = getRoomDescription();
    if (rd != null) {
      room = roomParser.parse(rd.toString());
    }
    return room;
  }

  public void run() throws OSProcessRelinquishControl {
    MudPlayer aPlayer = null;
    String[] contents = null;
    Room theRoom = null;
    StringBuffer description = null;

    // Runs before the scheduled time skip straight to yielding.
    if (whenShouldLook.before(new GregorianCalendar())) {
      theRoom = lookHere();
      if (theRoom != null) {
        contents = theRoom.getContents();
        if (contents != null) {
          for (int i = 0; i < contents.length; ++i) {
            commands.look(contents[i]);
            mudConnection.findOutputPrefix();  // wait for and clear up to that point.
            // getObjectDescription never returns null, so parse always receives a string, possibly
            // an empty one.
            description = getObjectDescription();
            aPlayer = playerParser.parse(description.toString());
            // Only parses that carry items or titles and memberships are recorded; entries with
            // neither are not stored.
            if (aPlayer != null &&
                (aPlayer.getCarrying() != null ||
                 aPlayer.getTitlesAndMemberships() != null )) {
              // The name from the room's contents replaces the parsed name before the player is
              // stored.
              aPlayer.setName(contents[i]);    // stash a better name than I got back...
              map.add(aPlayer);
              // The whole map is written in both formats after every player added.
              map.WriteMapAsObjects();
              map.WriteMap();
            }
          }
        }
      }
      // The schedule advances even when the look fails, so a failed look waits a full interval
      // before the next one.
      incrementWhenShouldLook();
    }
    throw new OSProcessRelinquishControl();
  }
  public void setProperties(Properties properties) {
    this.properties = properties;
  }


  public void setVerbose(boolean t) {
    verbose = t;
  }
}

/*
 * Walks a character around a MUD one step at a time, building a shared room graph and writing it
 * out as it learns which exits work. initialize reads settings from a properties file and the
 * command line, then fetches by name the connection, command sender, room parser, map and move
 * timer that it shares with the rest of the program. Each run call does at most one step of a
 * numbered state machine: look (6), compare with the last room (8), link a known room (9) or add a
 * new one (11), decide (10), try an exit (12), or travel to a room that still has untried exits
 * (13). The shared timer gates every step, and each entry to state 9 moves that gate forward by
 * the wait interval.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import mstar.Commands;
import mstar.Connection;
import mstar.Exit;
import mstar.MudMap;
import mstar.ParseRoomDescription;
import mstar.Room;

import org.place.pj.Commandline;
import org.place.pj.InvalidCommandlineArgument;

import os.OSProcess;
import os.OSProcessRelinquishControl;

import util.Utility;

public class MapMud extends OSProcess {

	//*****************************************************************
	// The purpose of the MapMud class is to map the areas on a MUD to
	// which a character has access.  The results are placed in a
	// world map file.
	//*****************************************************************
   static final String DEFAULT_ROBOT_PROPERTIES_FILENAME = "robot.properties";
	/**
	 * When true, the state methods print a trace of each step, and state 13 pauses a second after
	 * every look.
	 */
	boolean debug=false;
	Connection mudConnection = null;
	Commands commands = null;

	ParseRoomDescription roomParser = null;
	String name = null;
	String description = null;
	/**
	 * Both flags default to true, but initialize resets them to false whenever a properties file
	 * loads without these keys; only shouldExplore can be turned back on, by the e or explore
	 * command-line option.
	 */
	boolean shouldExplore = true; // Do we explore during startup?
	boolean allowedToExplore = true;  // Are we allowed to explore?
	boolean verbose = true;
	/**
	 * mapARoom reads this to pick the next step; the values it handles are 6 and 8 to 13, and for
	 * any other value mapARoom does nothing.
	 */
	int state = 6; // start at state 6
	StringBuffer roomDescription = new StringBuffer();
	MudMap map = null;
	int biggestId = 0;
	/**
	 * Holds the exit most recently tried by state 12; states 8, 9 and 11 file it as bad or good on
	 * the previous room once the look after the move shows where the robot ended up.
	 */
	Exit theExit = null;
	boolean exploreBreadthFirst = false;
   boolean usePossibleExits = false;
	boolean useFallbackExits = false;
   String[] fallbackExits = null;
	Properties properties = null;
	/**
	 * Holds the time before which no mapping step may run; it is obtained by name from the
	 * registry in initialize rather than created here.
	 */
	GregorianCalendar whenCanMove = null;
   /**
    * Holds the milliseconds added to whenCanMove on each entry to state 9; it is 10000 unless the
    * robot.waittimeinterval property or the waittime option parses as an integer.
    */
   int waitTimeInterval = STANDARD_TIME_INTERVAL;
   static final int STANDARD_TIME_INTERVAL = 10000;

	public MapMud() {
	}

	public boolean beVerbose() {
		return verbose;
	}

	public String getDescription() {
		return description;
	}

	public boolean getExploreBreadthFirst() {
		return exploreBreadthFirst;
	}

   public String[] getFallbackExits() {
      return fallbackExits;
   }

   public Properties getProperties() {
		return properties;
	}

   public String getRobotName() {
   	return name;
	}

	//*****************************************************************
	// get room trims off the room that appears in room descriptions
	//*****************************************************************
   String getRoom(String description) {
      String room = null;
      // The text is split on newlines and only the first token is kept, so leading blank lines are
      // skipped; an empty or all-newline description yields null.
      StringTokenizer st = new StringTokenizer(description, "\n");
      if (st.hasMoreTokens()) {
         room = st.nextToken();
      }
      return room;
   }

   //*****************************************************************
   // Gets a room description from the robot, reading lines until the
   // output suffix is seen.
   //*****************************************************************
   StringBuffer getRoomDescription() {
      StringBuffer rd = null;
      String aLine = null;
      try {
         // Blocks until data arrives, then collects lines up to but not including the first one
         // that starts with the output suffix, giving each kept line its newline back.
         mudConnection.waitForData();
         aLine = mudConnection.readLine();
         rd = new StringBuffer();
			while (!aLine.startsWith(mudConnection.getOutputSuffix())) {
		      rd.append(aLine + "\n");
				aLine = mudConnection.readLine();
			}
      } catch (IOException exception) {
         // A read failure discards the partial text and returns null, which lookHere and
         // moveToRoom treat as a failed look.
         rd = null;
      }

      return rd;
   }

	int getState() {
		return this.state;
	}

	public boolean getUseFallbackExits() {
		return useFallbackExits;
	}

   public boolean getUsePossibleExits() {
		return usePossibleExits;
	}

   //*****************************************************************
   // goToRoom takes the robot from room start to destination in the
   // world map.
   //*****************************************************************
   boolean goToRoom(int start, int destination) throws ConfusedExitException {
		Stack stack = null;
		Stack directions = null;
		String aLine = null;
		int roomId = -1;
		String textDirections = null;
		Exit anExit = new Exit();
		Exit topExit = null;
		Exit theDirection = null;
		boolean rc = true; // default to no error on return

		// The route comes back as a stack of exits popped one per move, so its top is the first
		// step; makeDirections renders the same route as text for the error message.
		directions = map.findPathToRoom(start, destination);
		textDirections  = map.makeDirections(start, directions);

		try {
			Thread.sleep(1000);
		} catch (InterruptedException exception) {}

		// When no route is known or it is empty, false is returned without moving and without an
		// exception.
		if (directions != null && !directions.empty()) {
			while ((directions != null && !directions.empty())) {
				theDirection = (Exit) directions.pop();
				// moveToRoom checks each step against the map's room at the exit's target, and any
				// mismatch ends the walk with ConfusedExitException carrying the text route.
				if (moveToRoom(theDirection.getDirection().trim(), map.getRoom(theDirection.getToRoom())) == false) {
					System.out.println(textDirections);
					throw new ConfusedExitException(textDirections);
				}
			}
		} else {
			rc = false;  // we couldn't figure out how to get there
		}
		return rc;
	}

   void incrementWhenCanMove() {
		// The millisecond field is cleared, then the interval is added to the stored time itself,
		// not to the current time; with the default 10000, a gate at 5.750 seconds past the minute
		// becomes 15.000.
		whenCanMove.clear(Calendar.MILLISECOND);
		whenCanMove.add(Calendar.MILLISECOND, waitTimeInterval);
	}

   public void initialize() {
		String[] args = null;
		Commandline cl = null;
		String[] longOptions = {"properties", "waittime"};
		String[] longFlags = {"explore", "verbose"};
		String fallbackExitString = null;
		FileInputStream in = null;
		String waitTimeIntervalString = null;
		args = getArgs();

		try {
			cl = new Commandline(args, "", "", longFlags, longOptions);

			// A named properties file must load or the program exits with -1; without the option,
			// robot.properties is tried in the working directory and then in the home directory,
			// and if neither loads, properties stays null and the field defaults stand.
			if (cl.hasOption("properties")) {
				try {
					in = new FileInputStream(cl.getOption("properties"));
					properties = new Properties();
					properties.load(in);
					in.close();
				} catch (IOException ioe) {
					System.out.println("Properties file '" + cl.getOption("properties") + "' not found.");
					System.exit(-1);
				}
			} else { // try to use default
				try {
					in = new FileInputStream(System.getProperty("user.dir") + File.separator + DEFAULT_ROBOT_PROPERTIES_FILENAME);
					properties = new Properties();
					properties.load(in);
					in.close();
				} catch (IOException ioe) {
					try {
						in = new FileInputStream(System.getProperty("user.home") + File.separator + DEFAULT_ROBOT_PROPERTIES_FILENAME);
						properties = new Properties();
						properties.load(in);
						in.close();
					} catch (IOException ioe2) {} // just continue if can't find properties file
				}
			}

			// A missing boolean key reads as false, and only the text true, in any letter case,
			// turns a flag on.
			if (properties != null) {
				verbose = properties.getProperty("asc.verbose", "false").toLowerCase().equals("true");
		   	exploreBreadthFirst = properties.getProperty("robot.explorebreadthfirst", "false").toLowerCase().equals("true");
				usePossibleExits = properties.getProperty("robot.usepossibleexits", "false").toLowerCase().equals("true");
				useFallbackExits = properties.getProperty("robot.usefallbackexits", "false").toLowerCase().equals("true");
				fallbackExitString = properties.getProperty("robot.fallbackexits");
				if (fallbackExitString != null) {
					// Only the field is set here; rooms receive the list later through lookHere
					// and moveToRoom.
					fallbackExits = Utility.commaListToArray(fallbackExitString);
				}
				shouldExplore = properties.getProperty("robot.shouldExplore", "false").toLowerCase().equals("true");
				allowedToExplore = properties.getProperty("robot.allowedToExplore", "false").toLowerCase().equals("true");
				waitTimeIntervalString = properties.getProperty("robot.waittimeinterval");
				if (waitTimeIntervalString != null) {
					try {
						// A value that does not parse is printed and the earlier interval is kept.
						waitTimeInterval = Integer.parseInt(waitTimeIntervalString);
					} catch (NumberFormatException nfe) {
						System.out.println(nfe.toString());
					}
				}
			}

			// Command-line switches can only turn verbose and shouldExplore on, and they are
			// applied after the properties, so they win over a false read there.
			if (cl.hasOption("v")) {
				verbose = true;
			}

			if (cl.hasOption("verbose")) {
				verbose = true;
			}

			if (cl.hasOption("e")) {
				shouldExplore = true;
			}
			if (cl.hasOption("explore")) {
				shouldExplore = true;
			}

			// A waittime option overrides robot.waittimeinterval; a parse failure is printed and
			// ignored in the same way.
			if (cl.hasOption("waittime")) {
				waitTimeIntervalString = cl.getOption("waittime");
				if (waitTimeIntervalString != null) {
					try {
						waitTimeInterval = Integer.parseInt(waitTimeIntervalString);
					} catch (NumberFormatException nfe) {
						System.out.println(nfe.toString());
					}
				}
			}

			// Echoes the final settings so that a run's configuration shows in its output.
			if (verbose) {
				if (exploreBreadthFirst == true) {
					System.out.println("exploreBreadthFirst: true");
				} else {
					System.out.println("exploreBreadthFirst: false");
				}
				if (usePossibleExits == true) {
					System.out.println("usepossibleexits: true");
				} else {
					System.out.println("usepossibleexits: false");
				}
				if (useFallbackExits == true) {
					System.out.println("usefallbackexits: true");
				   if (fallbackExitString != null) {
						System.out.println("fallbackexits: " + fallbackExitString);
					}
				} else {
					System.out.println("usefallbackexits: false");
				}
				if (shouldExplore == true) {
					System.out.println("shouldExplore: true");
				} else {
					System.out.println("shouldExplore: false");
				}
				if (allowedToExplore == true) {
					System.out.println("allowedToExplore: true");
				} else {
					System.out.println("allowedToExplore: false");
				}
				System.out.println("waittime: " + this.waitTimeInterval);
			}

		} catch (InvalidCommandlineArgument ica) {
			System.out.println("invalid command line argument " + ica.toString());
		}

		// Each shared object is requested only while still unset, so a repeated call fills in just
		// what is missing.
		if (mudConnection == null) {
			mudConnection = (mstar.Connection) requestObject("RobotConnection");
		}

		if (commands == null) {
			commands = (mstar.Commands) requestObject("RobotCommands");
		}


	   // If no map is registered, a new MudMap is created and registered under that name so later
	   // requests for it can find it; usePossibleExits is pushed to the map only in this branch.
	   if (map == null) {
		   map = (MudMap) requestObject("MudMap");
			if (map == null) {
				map = new MudMap();
				registerObject("MudMap", map);
			}
	      map.setUsePossibleExits(usePossibleExits); // when looking at rooms to add use possible instead of real exits
	   }

      if (roomParser == null) {
		  roomParser = (ParseRoomDescription) requestObject("RoomDescriptionParser");
      }

		if (whenCanMove == null) {
  			whenCanMove = (GregorianCalendar) requestObject("WhenCanMove");
		}

		// Initialization is marked complete only when all five collaborators are present.
		if ((mudConnection != null) &&
		    (commands != null) &&
	       (map != null) &&
	       (roomParser != null) &&
	       (whenCanMove != null)) {
			setInitialized(true);
		}
	}

	public boolean isAllowedToExplore() {
		return allowedToExplore;
	}

	//*****************************************************************
	// Look in the current room.  Return a Room object of the room that
	// is seen.
	//*****************************************************************
	public Room lookHere() {
		StringBuffer rd = null;
		Room room = null;
		GregorianCalendar now = new GregorianCalendar();

		// The look command's output is read after its prefix is skipped; the parsed room gets the
		// current time as both first and last visit, plus this robot's exit settings, and null
		// comes back when the read fails.
		commands.look(""); // do an initial look
      mudConnection.findOutputPrefix(); // now look for the prefix, but throw it away
		rd = getRoomDescription();

		if (rd != null) {
		    room = roomParser.parse(rd.toString());
			 room.setFirstIn(now);
			 room.setLastIn(now);
			 room.setUsePossibleExits(getUsePossibleExits());
			 room.setUseFallbackExits(getUseFallbackExits());
	       room.setFallbackExits(getFallbackExits());
		}

		return room;
	}

	void mapARoom() {
		boolean done = false;
      // Nothing runs until the shared move time has passed; each call then runs one state method,
      // which sets the next state.
      if (whenCanMove.before(new GregorianCalendar())) {
		   switch (getState()) {
		         case 6:
			         state6();
			         done = true;
			         break;
		         case 8:
			         state8();
			         done = true;
			         break;
		         case 9:
			         state9();
			         done = true;
			         break;
		         case 10:
			         state10();
			         done = true;
		            break;
		         case 11:
			         state11();
			         done = true;
			         break;
		         case 12:
			         state12();
			         done = true;
		            break;
		         case 13:
			         state13();
			         done = true;
		            break;
					default:
					  break;
		   }
	   }
	}

	boolean moveToRoom(String direction, Room here) {
		StringBuffer rd = null;
		Room aRoom = null;
		boolean rc = true;

		// Pending output is drained first so that the description read below answers this move's
		// look.
		mudConnection.drainConnection(false);
		commands.go(direction);
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {}
		mudConnection.drainConnectionToSuffix(); // the suffix was attached to the room description...prefix is just the exit room output i.e. ---
		commands.look("");  // do an initial look
      mudConnection.findOutputPrefix(); // now look for the prefix, but throw it away
		rd = getRoomDescription();
		if (rd != null) {
	        // The parsed room is given this robot's exit settings before the map is updated.
	        aRoom = roomParser.parse(rd.toString());
			  aRoom.setUsePossibleExits(getUsePossibleExits());
     		  aRoom.setUseFallbackExits(getUseFallbackExits());
	        aRoom.setFallbackExits(getFallbackExits());
	     	  if (aRoom != null) {  // return the boolean value of the 'here.equals' after setting currentRoom
	          // The old current room becomes previous, and current becomes the map's stored room
	          // that matches the parsed one.
	          map.setPreviousRoom(map.getCurrentRoom());
		       map.setCurrentRoom(map.getRoom(aRoom));
	          // False means the room seen differs from the expected room here or nothing could be
	          // read; the map is still updated in the first case.
	          if (!aRoom.equals(here)) {
			       rc = false;
		 	    }
		     } else {
			    rc = false;
	   	}
	  } else {
			 rc = false;
	  }
  return rc;
	}

   public void run() throws OSProcessRelinquishControl {
		Vector chatterVector = null;

      // Each scheduling performs at most one mapping step, then throws OSProcessRelinquishControl
      // rather than the OSProcessDone that the one-shot processes here throw when finished.
      mapARoom();

		throw new OSProcessRelinquishControl();

	}

   public void setAllowedToExplore(boolean allowedToExplore) {
		this.allowedToExplore = allowedToExplore;
	}

   public void setDescription(String description) {
		this.description = description;
	}

	public void setExploreBreadthFirst(boolean exploreBreadthFirst) {
		this.exploreBreadthFirst = exploreBreadthFirst;
	}

	/**
	 * The map's copy is kept in step when a map is attached, as setUseFallbackExits and
	 * setUsePossibleExits also do; before initialize, only the field changes.
	 */
	public void setFallbackExits(String[] fallbackExits) {
		this.fallbackExits = fallbackExits;
		if (map != null) {
			map.setFallbackExits(fallbackExits);
		}
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

   public void setRobotName(String name) {
   	this.name = name;
   }

	void setState(int state) {
		this.state = state;
	}

	public void setUseFallbackExits(boolean useFallbackExits) {
		this.useFallbackExits = useFallbackExits;
		if (map != null) {
			map.setUseFallbackExits(useFallbackExits);
		}
	}

	public void setUsePossibleExits(boolean usePossibleExits) {
		this.usePossibleExits = usePossibleExits;
		if (map != null) {
			map.setUsePossibleExits(usePossibleExits);
		}
	}

   public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

   public boolean shouldExplore() {
		return this.shouldExplore;
	}

	//*****************************************************************
	// Main state machine for the Mapper exploring the MUD
	//*****************************************************************
	public void state10() { // look for more exits
		boolean pagedToAnotherRoom = false;
		// Debug trace only: it lists the shown exits and the good exits of the current and
		// previous rooms with their target names.
		if (debug) {
			if (map.getCurrentRoom().getShownExits() != null) {
				for (int i=0; i < map.getCurrentRoom().getShownExits().length; i++) {
					System.out.println("state10 -- " + map.getCurrentRoom().getShownExits()[i]);
				}
			}
			if (map.getCurrentRoom().getGoodExits() != null) {
				for (int i=0; i < map.getCurrentRoom().getGoodExits().length; i++) {
					String toRoomName = null;
					toRoomName = map.getRoom(map.getCurrentRoom().getGoodExits()[i].getToRoom()).getName();
					System.out.println("state10 -- ===> from " + map.getCurrentRoom().getName() + " "		+ map.getCurrentRoom().getGoodExits()[i].toString() + " (" + toRoomName  + ")");
				}
			}
			if ((map.getPreviousRoom() != null) && (map.getPreviousRoom().getGoodExits() != null)) {
				String toRoomName = null;
				for (int i=0; i < map.getPreviousRoom().getGoodExits().length; i++) {
					toRoomName = map.getRoom(map.getPreviousRoom().getGoodExits()[i].getToRoom()).getName();
					System.out.println("state10 -- ====> from " + map.getPreviousRoom().getName() + " " + map.getPreviousRoom().getGoodExits()[i].toString() + " (" + toRoomName  + ")");
				}
			}
		}

		// Depth-first keeps trying exits from the room it is in; breadth-first always hands over
		// to state 13, which may walk to another room with untried exits first.
		if (!exploreBreadthFirst) {
			if (map.getCurrentRoom().hasUnexploredExits()) {
				setState(12); // now lets try to go somewhere
			} else {
				setState(13); // saddle up cowboy
			}
		} else {
			setState(13); // saddle up cowboy
		}
	}

	public void state11() {  // Build a map
		if (debug) System.out.println("State 11");
	   // The new room takes its id from the map; an exit being tried is pointed at it, and when
	   // there is a previous room the exit also gets its source and is stored as good there.
	   map.getCurrentRoom().setId(map.getId());
     	if (theExit != null ) {
        	theExit.setToRoom(map.getCurrentRoom().getId());
		    if (map.getPreviousRoom() != null) {
	        theExit.setFromRoom(map.getPreviousRoom().getId());
		        map.getPreviousRoom().addGoodExit(theExit);
		 	  }
     	}
		 // The new room becomes previous before it is added, so state 8 compares the next look
		 // against it.
		 map.setPreviousRoom(map.getCurrentRoom());
		 map.add(map.getCurrentRoom()); // map the room
		 // set next state
		 setState(10); // return
	}

	public void state12() {  // look for an unexplored direction
		String exit = null;
		// The exit is recorded in theExit before the go so that later states can file it; the go's
		// own output is drained, and the new room is read by a fresh look in state 6.
		exit = map.getCurrentRoom().getNextUnexploredExit();
		if (exit != null) {
			if (debug) System.out.println("State 12 -- Trying '" + exit + "'");
	      theExit = new Exit();
         theExit.setDirection(exit);
			commands.go(exit);
			mudConnection.drainConnectionToSuffix();
			setState(6); // return
		} else {
			setState(18); // no unexplored exit left here
		}
	}

	public void state13() {  // go to room with unexplored exits;
		Room room = null;
		Room targetRoom = null;
		boolean done = false;
		// These local sub-states are separate from the field state, and the loop runs until
		// sub-state 6 sends the main machine back to state 6.
		int state = 1; // some labels would be nice
		int index = -1;
		if (debug) System.out.println("main state 13");
		while (!done) {
			switch (state) {
			case 1:
				if (debug) System.out.println("State13 -- state 1");
 				// A null look ends the program with status 0.
 				room = lookHere(); // we must be in a room now
				if (room == null) {
					System.out.println("State13 -- a room came back null from a look -- exiting");
					System.exit(0); // drop if null
				} else {
					if (debug) {
						System.out.println("State13 -- state 1 -- We are in: ===> " + room.toMap());
	 					try {
							Thread.sleep(1000);
		    			} catch (InterruptedException e) {}
					}
					// A room not yet in the map is added first, so getRoom(room) in sub-state 2
					// returns a stored instance.
					if (map.getRoom(room) == null) { // if the room is new to the map, add it
					map.add(room);
					}
				}
				state = 2;
				break;
			case 2:
				if (debug) System.out.println("State13 -- state 2");
				map.setCurrentRoom(map.getRoom(room));
				// Clearing the previous room makes the next pass through state 8 go straight to
				// state 9, where no stale theExit is linked to this room after a multi-step walk.
				map.setPreviousRoom(null);
				if (debug) {
					System.out.println("State13 -- state 2 -- We are in: ===> " + room.toMap());
				}
		      // the thinking is thus: if I have unexplored exits in my current room, I press on
				if (map.getCurrentRoom().hasUnexploredExits()) {
					// start exploring or we should see if we can find more exits
					state = 6;
				} else { // try to find a room with unexplored exits
					state = 3;
				}
				break;
			case 3:
				if (debug) System.out.println("State13 -- state 3");
		      // index is -1 on the first search and afterwards the id of the last target, which is
		      // passed to MudMap on each later search in this call.
		      targetRoom = map.getRoomWithUnexploredExits(index);
				if (targetRoom == null) {
					System.out.println("We have run out of rooms...");
					state = 6;
				} else {
					if (debug) {
						System.out.print("State13 -- we are going to try and get to:");
						System.out.println(targetRoom.getName());
					}
					index = targetRoom.getId();
					state = 4;
				}
				break;
			case 4:
				if (debug) System.out.println("State13 -- state 4");
				// Room 0 is reached with the home command rather than a computed path; in
				// breadth-first mode the current room is also forced to room 0, and sub-state 1
				// then looks to confirm where the robot is.
				if (targetRoom.getId() == 0) {
					moveToRoom("home", map.getRoom(0));
			 		map.setPreviousRoom(map.getRoom(0));
			 		if (exploreBreadthFirst == true) {
						 map.setCurrentRoom(map.getRoom(0));
					 }
					state=1;
				} else {
					state = 5;
				}
				break;
			case 5:
				if (debug) System.out.println("State13 -- state 5");
				try {
		   			// Whether or not a path existed, sub-state 1 then looks again and decides from
		   			// the room actually reached; a confused walk falls back to the home command.
		   			goToRoom(map.getCurrentRoom().getId(), targetRoom.getId());
					} catch (ConfusedExitException cee) {
					moveToRoom("home", map.getRoom(0));
					map.setPreviousRoom(map.getRoom(0));
					if (exploreBreadthFirst == true) {
						map.setCurrentRoom(map.getRoom(0));
					}
				}
				state = 1;
				break;
			case 6:
				if (debug) System.out.println("State13 -- state 6");
				done = true;
				setState(6); // we have nothing to do, so restart from state 6
				break;
			default:
				break;
			}
		}
	}

	public void state6() {  // initial look
		// A map is created if initialize left none; a null look result is caught by state 8, which
		// exits.
		if (map == null) {
			map = new MudMap();
		}
		map.setCurrentRoom(lookHere());
		setState(8);
	}

	public void state8() {  // did we actually move?
		String[] contents = null;
		StringBuffer description = null;
		if (debug) System.out.println("main state 8");
      // The current room's exit settings are refreshed from this robot's values before it is
      // compared with the previous room.
      if (map.getCurrentRoom() != null) {
	      map.getCurrentRoom().setUsePossibleExits(getUsePossibleExits());
     	  map.getCurrentRoom().setUseFallbackExits(getUseFallbackExits());
	      map.getCurrentRoom().setFallbackExits(getFallbackExits());
	      if (debug) System.out.println("main state 8 -- this.thisRoom != null");
	      // With no previous room, as at startup or after state 13, there is nothing to compare,
	      // so the room goes straight to state 9.
	      if (map.getPreviousRoom() == null) {
		      if (debug) System.out.println("main state 8 -- this.oldRoom == null");
			   setState(9); // We have to create a room if it was null
		    } else {
				  if (debug) System.out.println("main state 8 -- this.oldRoom != null");
				  if (debug) System.out.println("main state 8 -- comparing ===> " +  map.getCurrentRoom().toString());
				  if (debug) System.out.println("main state 8 -- to        ===> " +  map.getPreviousRoom().toString());
			     // Equal rooms mean the go from state 12 failed: the exit is stored as bad on the
			     // previous room, which takes the new last-visit time, the map is written in both
			     // forms, and the robot carries on from the previous room.
			     if (map.getCurrentRoom().equals(map.getPreviousRoom())) { // we didn't move!!
					  if (debug) System.out.println("main state 8 -- we didnt move");
	            map.getPreviousRoom().addBadExit(theExit); // add the bad exit
					  map.getPreviousRoom().setLastIn(map.getCurrentRoom().getLastIn());
					  map.WriteMap();
		          map.WriteMapAsObjects();
	  	         map.setCurrentRoom(map.getPreviousRoom());
					  setState(10);
				  } else {
					   setState(9); // We moved, see if we can associate the rooms
				  }
	        }
	    } else {
	       System.out.println("thisRoom was null! Program exiting...");
	       // The program exits with status -100 when there is no current room.
	       System.exit(-100);
	   }
	}

	public void state9() { // associate entrances and exits
		GregorianCalendar entered = null;
		if (debug) System.out.println("state 9");
	   // Every entry here pushes the shared move time forward by the wait interval, delaying the
	   // gate for the next step.
	   incrementWhenCanMove();
		if (map.roomExists(map.getCurrentRoom())) {
			// For a known room, the map's stored instance becomes current and takes the last-visit
			// time from the fresh look.
			entered = map.getCurrentRoom().getLastIn();
		 	map.setCurrentRoom(map.getRoom(map.getCurrentRoom()));
	    	map.getCurrentRoom().setLastIn(entered);
	    	// The tried exit is linked and saved only when there is a previous room; after state
	    	// 13 there is none, so no link is made.
	    	if (theExit != null && map.getPreviousRoom() != null) {
		    	if (debug) System.out.println("State 9 -- setting '" +  theExit.getDirection() + "' to go from '" + map.getPreviousRoom().getName() + "' to '" + map.getCurrentRoom().getName() + "'");
	       	theExit.setToRoom(map.getCurrentRoom().getId());
					theExit.setFromRoom(map.getPreviousRoom().getId());
					map.getPreviousRoom().addGoodExit(theExit);
					map.WriteMap();
			    	map.WriteMapAsObjects();
				}
		 	// The room becomes previous so that state 8 compares the next look against it.
		 	map.setPreviousRoom(map.getCurrentRoom());
		  	setState(10); // go back and look
	    } else { // map doesn't have this room
			setState(11); // create a new room
		}
	}
}

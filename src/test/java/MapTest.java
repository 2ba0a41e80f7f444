/*
 * Explores a two-room world with MapMud once for the whole class, then checks the MudMap it built:
 * its rooms and exits, the mudmap.txt it wrote, and a reload through LoadMudMap. Setup writes a
 * world file, starts the MUD server, makes a run folder and connects the robot. It then steps
 * MapMud until the map has both rooms and no room with unexplored exits, or until 90 seconds pass.
 * The static fields set there are read by the tests that follow, and the Respond test reuses the
 * same connected robot. The remaining tests need no connection: path finding and exit choice on a
 * hand-built map, and parsing of room text.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Stack;

import org.junit.BeforeClass;
import org.junit.Test;

import mstar.Exit;
import mstar.MudMap;
import mstar.Room;
import os.Shared;

/**
 * The mapper exploring a two-room world of the stand-in MUD, and what is
 * answered from its map.
 */
public class MapTest {
  /**
   * The first robot's run folder, which holds its robot.properties and the mudmap.txt the mapper
   * writes.
   */
  static File runFolder;
  static Shared shared;
  /**
   * The map registered under "MudMap" and filled by MapMud during setup.
   */
  static MudMap explored;

  @BeforeClass
  public static void explore() throws Exception {
    File world = File.createTempFile("world", ".txt");
    FileWriter out = new FileWriter(world);
    // Room 0 Hall has an exit north to room 1, and room 1 Attic has an exit south back to room 0.
    out.write("room 0 Hall\ndesc A bare hall.\nexit north 1\nroom 1 Attic\ndesc A dusty attic.\nexit south 0\n");
    out.close();
    RobotTests.startMud(world.getPath());
    // No wait between steps, and fallback exits are on with "out" as the only one; the world has
    // no "out" exit, so mudmap.txt is expected to list it as a bad exit.
    runFolder = RobotTests.runFolder("robot.waittimeinterval=0\nrobot.usefallbackexits=true\nrobot.fallbackexits=out\n");
    shared = RobotTests.connectRobot();
    // LoadMudMap starts before MapMud, so the map registered under "MudMap" exists when the mapper
    // starts.
    RobotTests.start(new LoadMudMap(), shared, "LoadMudMap");
    shared.addElement(new util.KeyValue("WhenCanMove", (Object)new GregorianCalendar(2000, 0, 1)));  // Respond's, long past
    // RobotTests.start runs one step at once; the loop below takes every further step by hand.
    MapMud mapMud = (MapMud)RobotTests.start(new MapMud(), shared, "MapMud");
    explored = (MudMap)RobotTests.object(shared, "MudMap");
    long end = System.currentTimeMillis() + 90000;
    // The deadline keeps a mapper that never finishes from hanging setup, and the assertions then
    // report how far it got.
    while (System.currentTimeMillis() < end
           && (explored.size() < 2 || explored.getRoomWithUnexploredExits(-1) != null)) {
      RobotTests.step(mapMud);
    }
  }

  @Test
  public void theMapperWalksEveryExitAndWritesTheMap() throws Exception {
    assertEquals(2, explored.size());
    Room hall = explored.getRoom(0);
    Room attic = explored.getRoom(1);
    assertEquals("Hall", hall.getName());
    assertEquals("Attic", attic.getName());
    assertEquals("north", hall.getGoodExits()[0].getDirection());
    assertEquals(1, hall.getGoodExits()[0].getToRoom());
    assertEquals(0, attic.getGoodExits()[0].getToRoom());
    // The text form of the map, written in the run folder.
    String text = new String(Files.readAllBytes(new File(runFolder, "mudmap.txt").toPath()));
    assertTrue(text, text.contains("bad exit: out"));

    // a restart starts from the saved map
    Shared restarted = new Shared();
    // A fresh Shared with no connection, so this map comes only from what was saved in the run
    // folder that user.dir points at.
    RobotTests.start(new LoadMudMap(), restarted, "LoadMudMap");
    MudMap loaded = (MudMap)RobotTests.object(restarted, "MudMap");
    assertEquals(2, loaded.size());
    // A lookup by the lower-case name finds a room equal to the explored attic fetched by id.
    assertEquals(explored.getRoom(1), loaded.getRoom("attic"));
    // The bad "out" exit is not counted among the attic's good exits, which leaves only the one
    // back to the hall.
    assertEquals(1, loaded.getRoom(1).getGoodExits().length);
  }

  @Test
  public void aPageWithNoMessageBringsTheRobotAndTheMapIsCounted() throws Exception {
    // Respond answers with the responders that LoadResponders registers, so that process is
    // started first.
    RobotTests.start(new LoadResponders(), shared, "LoadResponders");
    Respond respond = (Respond)RobotTests.start(new Respond(), shared, "Respond");
    TinyMudConnection connection = (TinyMudConnection)RobotTests.object(shared, "RobotConnection");
    // Reads what the MUD has sent the robot, then runs one Respond step, so a page is answered
    // while alice waits for the reply.
    Runnable robotTurn = () -> {
      connection.drainConnection(false);
      RobotTests.step(respond);
    };
    RobotTests.Player alice = new RobotTests.Player("alice");
    // Alice starts in Hall, room 0.
    alice.expect("Hall(#0)");
    alice.type("page robbie =how many rooms");
    // The count comes from the map explored in setup, which holds 2 rooms.
    alice.expect("robbie pages: I know about 2 rooms.", robotTurn);
    // the mapper left the robot in the attic
    alice.type("page robbie");
    // A page with no message brings the robot to alice, and she sees it arrive.
    alice.expect("robbie has arrived.", robotTurn);
  }

  @Test
  public void aStepThatLandsInAnotherRoomThanTheMapSaysSendsTheMapperHome() throws Exception {
    // a second robot, whose saved map has the hall's north exit lead to a cellar
    RobotTests.runFolder("robot.name=robot2\nrobot.waittimeinterval=0\n");
    // Hall's north exit is recorded as leading to room 1, which is named Cellar here, while in the
    // world room 1 is the Attic.
    MudMap saved = new MudMap();
    room(saved, "Hall", 0, "north", 1).setDescription("A bare hall.");
    saved.getRoom(0).setShownExits(new String[] {"north"});
    room(saved, "Cellar", 1, "up", 0).setShownExits(new String[] {"up", "down"});
    // Saves the map into robot2's run folder, from which LoadMudMap below loads it.
    saved.WriteMapAsObjects();
    Shared robot2 = RobotTests.connectRobot();
    RobotTests.start(new LoadMudMap(), robot2, "LoadMudMap");
    robot2.addElement(new util.KeyValue("WhenCanMove", (Object)new GregorianCalendar(2000, 0, 1)));
    MapMud mapMud = (MapMud)RobotTests.start(new MapMud(), robot2, "MapMud");

    List<String> moves = new ArrayList<>();
    long end = System.currentTimeMillis() + 60000;
    while (System.currentTimeMillis() < end && moves.size() < 2) {
      RobotTests.step(mapMud);
      // The list is rebuilt from everything the server has heard, so after each step it holds all
      // of robot2's go commands in order; the loop stops once there are two.
      moves.clear();
      for (String line : RobotTests.mud.heard.toArray(new String[0])) {
        if (line.startsWith("robot2> go ")) {
          moves.add(line);
        }
      }
    }
    // Points user.dir back at the first robot's run folder, which runFolder above changed; this is
    // done before the assertion so that a failure still restores it.
    System.setProperty("user.dir", runFolder.getPath());
    assertEquals(List.of("robot2> go north", "robot2> go home"), moves);
  }

  @Test
  public void pathsAndUnexploredExitsOfAHandMadeMap() {
    MudMap map = new MudMap();
    // A: 0 north to 1, B: 1 east to 2 and south to 0, C: 2 west to 1, D: 3 up to itself, so room 3
    // cannot be reached from room 0.
    Room a = room(map, "A", 0, "north", 1);
    Room b = room(map, "B", 1, "east", 2);
    room(map, "C", 2, "west", 1);
    room(map, "D", 3, "up", 3);
    b.addGoodExit(exit("south", 1, 0));

    // The stack has the first step on top: pop gives north, then east.
    Stack path = map.findPathToRoom(0, 2);
    assertEquals("from room 0: go north go east", map.makeDirections(0, path));
    assertEquals("north", ((Exit)path.pop()).getDirection());
    assertEquals("east", ((Exit)path.pop()).getDirection());
    assertTrue(path.empty());
    // No path to unreachable room 3 gives null, while the path from a room to itself is an empty
    // stack.
    assertNull(map.findPathToRoom(0, 3));
    assertTrue(map.findPathToRoom(a, a).empty());
    assertEquals(4, map.getId());

    // the exits still to try: shown, then possible, then fallback, less good and bad
    a.setShownExits(new String[] {"north", "up "});
    a.setPossibleExits(new String[] {"window"});
    a.setFallbackExits(new String[] {"out"});
    assertEquals("up", a.getNextUnexploredExit());
    a.addBadExit(exit("up", 0, -1));
    // With up marked bad, nothing is left, because possible and fallback exits are off for this
    // map.
    assertNull(a.getNextUnexploredExit());
    map.setUsePossibleExits(true);
    assertEquals("window", a.getNextUnexploredExit());
    // With window marked bad, the fallback "out" comes next.
    map.setUseFallbackExits(true);
    a.addBadExit(exit("window", 0, -1));
    assertEquals("out", a.getNextUnexploredExit());
    assertSame(a, map.getRoomWithUnexploredExits(-1));
    assertNull(map.getRoomWithUnexploredExits(0));
  }

  /**
   * Builds a room with one good exit from id to to, a description of its name plus " room", and
   * adds it to map.
   */
  static Room room(MudMap map, String name, int id, String direction, int to) {
    Room room = new Room();
    room.setName(name);
    room.setDescription(name + " room");
    room.setId(id);
    room.addGoodExit(exit(direction, id, to));
    map.add(room);
    return room;
  }

  static Exit exit(String direction, int from, int to) {
    Exit exit = new Exit();
    exit.setDirection(direction);
    exit.setFromRoom(from);
    exit.setToRoom(to);
    return exit;
  }

  @Test
  public void aWhereisReplyBecomesARoom() {
    // The room name is taken without its "(#0)" suffix, the exits come from the bracketed list,
    // and the contents are the lines after "Contents:".
    Room room = new TinyMudParseWhereis().parse(
        "location: Hall(#0)\nA bare hall.\n[EXITS: north, east]\nContents:\nalice\nPigeon\n");
    assertEquals("Hall", room.getName());
    // The parsed room equals one with only its name and description set.
    assertEquals(new Room() {{ setName("Hall"); setDescription("A bare hall."); }}, room);
    assertArrayEquals(new String[] {"north", "east"}, room.getShownExits());
    assertArrayEquals(new String[] {"alice", "Pigeon"}, room.getContents());
    // A reply whose location is empty yields null.
    assertNull(new TinyMudParseWhereis().parse("location: "));
  }

  @Test
  public void aLongDescriptionAndTheLastContentsAreKept() {
    // The description keeps both lines joined by a newline, and the blank line after "Contents:"
    // is skipped.
    Room room = new TinyMudParseRoomDescription().parse("Hall(#0)\nA bare hall.\nIts walls are white.\nContents:\n\nalice\nPigeon");
    assertEquals(new Room() {{ setName("Hall"); setDescription("A bare hall.\nIts walls are white."); }}, room);
    assertArrayEquals(new String[] {"alice", "Pigeon"}, room.getContents());
    room = new TinyMudParseWhereis().parse("location: Hall(#0)\nA bare hall.\n[EXITS: north]\nContents:\n\nalice\nPigeon");
    assertArrayEquals(new String[] {"alice", "Pigeon"}, room.getContents());
  }

  /**
   * The timeout fails the test if a parse never returns.
   */
  @Test(timeout = 20000)
  public void aLineNoRuleExpectsAfterTheCommandsEndsTheParse() {
    String text = "Hall(#0)\nA bare hall.\n[COMMANDS: , ring]\n\n[EXITS: north]\n";
    Room room = new TinyMudParseRoomDescription().parse(text);
    assertEquals("Hall", room.getName());
    // The empty entry in the commands list and the blank line after it end the parse, so the exits
    // line is never read.
    assertNull(room.getShownExits());
    room = new TinyMudParseWhereis().parse("location: " + text);
    assertEquals("Hall", room.getName());
    assertNull(room.getShownExits());
  }
}

/*
 * Checks LogPlayers against the MUD server with stubs/world.txt, and TinyMudParsePlayer on sample
 * text. Each LogPlayers step looks at the robot's current room and records characters with titles
 * or carried things in the PlayerMap under "PlayerMap". It also writes playermap.txt and the
 * serialized playermap.ser into the run folder. Moving the robot north between steps brings
 * gandalf into view. The parser test covers split titles, a continued title block, an empty title
 * list and a last line with no newline.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.junit.Test;

import mstar.Commands;
import mstar.MudPlayer;
import mstar.PlayerMap;
import os.Shared;

public class PlayerTest {

  @Test
  public void logPlayersKeepsCharactersWithTitlesOrThingsAndLeavesOutTheRest() throws Exception {
    RobotTests.startMud("stubs/world.txt");
    File runFolder = RobotTests.runFolder("robot.waittimeinterval=0\n");
    Shared shared = RobotTests.connectRobot();
    LogPlayers logPlayers = (LogPlayers)RobotTests.start(new LogPlayers(), shared, "LogPlayers");
    PlayerMap map = (PlayerMap)RobotTests.object(shared, "PlayerMap");
    // The property is read from the run folder's robot.properties.
    assertEquals("0", logPlayers.getProperties().getProperty("robot.waittimeinterval"));

    // the town square holds only the pigeon, which has neither
    RobotTests.step(logPlayers);
    // A step in the starting room records nothing.
    assertTrue(map.isEmpty());

    ((Commands)RobotTests.object(shared, "RobotCommands")).go("north");
    ((TinyMudConnection)RobotTests.object(shared, "RobotConnection")).drainConnectionToSuffix();
    // The robot's output from the move is read off first, so this step sees the room north of the
    // square.
    RobotTests.step(logPlayers);
    MudPlayer gandalf = (MudPlayer)map.get("gandalf");
    assertArrayEquals(new String[] {"a wooden staff", "a long pipe"}, gandalf.getCarrying());
    // Only gandalf is kept.
    assertEquals(1, map.size());

    String text = new String(Files.readAllBytes(new File(runFolder, "playermap.txt").toPath()));
    assertTrue(text, text.contains("Gandalf is an old man in a long grey cloak, leaning on a staff."));
    assertTrue(text, text.contains("Friend of Hobbits"));
    assertFalse(text, text.contains("Pigeon"));
    ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(runFolder, "playermap.ser")));
    // The serialized map reads back to an entry that prints the same as the one in memory.
    assertEquals(gandalf.toString(), ((PlayerMap)in.readObject()).get("gandalf").toString());
    in.close();

    // a description that cannot be read is empty, not missing
    ((TinyMudConnection)RobotTests.object(shared, "RobotConnection")).getInputStream().close();
    // Once the robot's input stream is closed, the description comes back as empty text.
    assertEquals("", logPlayers.getObjectDescription().toString());
  }

  @Test
  public void aPlayerSampleIsParsedIntoDescriptionTitlesAndThings() {
    MudPlayer player = new TinyMudParsePlayer().parse(
        "A dragon.\n[ Titles and Memberships: Brigand, Novice of the Blade ]\nCarrying:\nPetition\nA coil of rope\n");
    assertEquals(2, player.getTitlesAndMemberships().length);
    // Titles split on commas keep the space before the closing bracket on the last one.
    assertEquals("Novice of the Blade ", player.getTitlesAndMemberships()[1]);
    assertArrayEquals(new String[] {"Petition", "A coil of rope"}, player.getCarrying());

    MudPlayer plain = new TinyMudParsePlayer().parse("You see nothing special.\n");
    assertNull(plain.getCarrying());
    assertNull(plain.getTitlesAndMemberships());

    // titles continued in a second block, and no description
    MudPlayer continued = new TinyMudParsePlayer().parse(
        "\n[ Titles and Memberships: Brigand ] [ Continued: Novice of the Blade ]\nCarrying:\nPetition\n");
    // Only the first title block is read; the Continued block is not added.
    assertArrayEquals(new String[] {"Brigand "}, continued.getTitlesAndMemberships());
    assertArrayEquals(new String[] {"Petition"}, continued.getCarrying());

    // no titles, a blank line, and no newline after the last thing
    MudPlayer untitled = new TinyMudParsePlayer().parse(
        "A dragon.\n[ Titles and Memberships: ]\nCarrying:\n\nPetition\nA coil of rope");
    // An empty title list gives null, not an empty array.
    assertNull(untitled.getTitlesAndMemberships());
    assertArrayEquals(new String[] {"Petition", "A coil of rope"}, untitled.getCarrying());
  }
}

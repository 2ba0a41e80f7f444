/*
 * Drives the robot against a MUD started from a world file, with a player, alice, watching what
 * the robot does. The tests boot the whole scheduler with a piped console, run remote-control
 * processes on the objects Connect registers, and wait on a connection the MUD has closed. They
 * also feed raw lines to the chatter parser and check that chatter heard while looking for an
 * answer is kept. Each test that talks to the MUD waits for alice to see the robot connect before
 * acting, because later expectations need the robot in her room.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.Test;

import mstar.Chatter;
import mstar.Commands;
import os.OSProcessDone;
import os.OSScheduler;
import os.Shared;

public class ConnectionTest {

  @Test
  public void bootLogsInStartsTheProcessesAndTakesTypedCommands() throws Exception {
    RobotTests.startMud("stubs/world.txt");
    RobotTests.runFolder("robot.waittimeinterval=60000\n");
    RobotTests.Player alice = new RobotTests.Player("alice");
    alice.expect("Town Square(#0)");
    PipedOutputStream console = new PipedOutputStream();
    // Shell's initialize wraps System.in when it starts, so the pipe must be in place before the
    // scheduler begins, or typed lines never reach the console Shell.
    System.setIn(new PipedInputStream(console));
    Thread robot = new Thread(() -> new OSScheduler("./processes/", "initialize").start());
    // A daemon thread, so the running robot does not keep the test JVM alive once the test ends.
    robot.setDaemon(true);
    robot.start();

    alice.expect("robbie has connected.");
    // Respond and the responders answer through the whole start chain
    alice.type("page robbie =who are you");
    alice.expect("robbie pages: I am a robot!");
    // the console Shell: an unknown name is reported, and the robot goes on
    PrintStream typed = new PrintStream(console, true);
    typed.println("NoSuchCommand");
    typed.println("Page alice \"hi there\"");
    alice.expect("robbie pages: hi there");
    typed.println("Say \"hello all\"");
    alice.expect("robbie says \"hello all\"");
  }

  @Test
  public void remoteControlProcessesReachTheMud() throws Exception {
    RobotTests.startMud("stubs/world.txt");
    RobotTests.runFolder("");
    RobotTests.Player alice = new RobotTests.Player("alice");
    alice.expect("Town Square(#0)");
    Shared shared = RobotTests.connectRobot();
    alice.expect("robbie has connected.");

    RobotTests.start(new Whisper(), shared, "Whisper alice \"psst\"");
    alice.expect("robbie whispers \"psst\"");
    RobotTests.start(new Emote(), shared, "Emote alice waves");
    alice.expect("You sense that robbie waves");
    ((Commands)RobotTests.object(shared, "RobotCommands")).go("north");
    alice.expect("robbie has left.");
    RobotTests.start(new GoHome(), shared, "GoHome");
    alice.expect("robbie has arrived.");

    // too few arguments: the process ends without doing anything
    Emote noEmote = new Emote();
    noEmote.setShared(shared);
    noEmote.setArgs("Emote alice");
    noEmote.initialize();
    assertTrue(RobotTests.step(noEmote) instanceof OSProcessDone);
  }

  @Test(timeout = 30000)
  public void aClosedOrFailingConnectionEndsTheWaitInsteadOfHanging() throws Exception {
    RobotTests.startMud("stubs/world.txt");
    RobotTests.runFolder("");
    TinyMudConnection connection = (TinyMudConnection)RobotTests.object(RobotTests.connectRobot(), "RobotConnection");
    connection.getOutputStream().println("QUIT");
    // After QUIT the MUD closes the socket, and readLine returns null once everything is read; the
    // stream is then at its end.
    while (connection.readLine() != null) {
    }
    // At end of stream pushback.read() gives -1, which is not pushed back, so this returns instead
    // of blocking.
    connection.waitForData();  // the MUD has closed the connection
    connection.drainConnectionToSuffix();
    connection.findOutputPrefix();

    // Once the stream is closed, reads throw IOException instead of reporting the end; the
    // 30-second timeout fails the test if draining loops or blocks on that.
    connection.getInputStream().close();
    connection.drainConnectionToSuffix();  // every read fails
  }

  @Test
  public void eachKindOfLineBecomesTheRightChatter() {
    TinyMudConnection connection = new TinyMudConnection();
    String[] lines = {
      "Alice says \"hi there\"", "Alice pages: come here", "Alice whispers \"psst\"",
      "Alice mutters hmm", "Alice has arrived.", "Alice gives you a rose.",
      "You sense that Alice is looking for you in Town Square.", "You sense that Alice waves",
      "Alice waves", "Alice has left."};
    // Each row is who, how and what, with how as in Chatter: for example, "Alice gives you a
    // rose." is how 8 with what "you a rose.", and the looking-for-you page is 10 with the place
    // lowercased. Names are lowercased except for the plain emote (7), which keeps "Alice".
    Object[][] expected = {
      {"alice", 1, "hi there"}, {"alice", 3, "come here"}, {"alice", 2, "psst"},
      {"alice", 4, "hmm"}, {"alice", 5, null}, {"alice", 8, "you a rose."},
      {"alice", 10, "town square."}, {"alice", 11, "waves"}, {"Alice", 7, "waves"}};
    for (String line : lines) {
      connection.addToChatterVector(line);
    }
    Vector chatter = connection.getChatterVector();
    // Ten lines go in and nine Chatters are expected; "Alice has left." makes none.
    assertEquals(expected.length, chatter.size());  // a leaving is dropped
    for (int i = 0; i < expected.length; i++) {
      Chatter c = (Chatter)chatter.elementAt(i);
      // The raw line is the message, so a failure names the line that was parsed wrongly.
      assertEquals(lines[i], expected[i][0], c.getWho());
      assertEquals(lines[i], expected[i][1], c.getHow());
      assertEquals(lines[i], expected[i][2], c.getWhat());
    }
  }

  @Test
  public void chatterHeardBeforeAnAnswerIsKept() throws Exception {
    RobotTests.startMud("stubs/world.txt");
    RobotTests.runFolder("");
    RobotTests.Player alice = new RobotTests.Player("alice");
    alice.expect("Town Square(#0)");
    Shared shared = RobotTests.connectRobot();
    alice.expect("robbie has connected.");
    TinyMudConnection connection = (TinyMudConnection)RobotTests.object(shared, "RobotConnection");
    Commands commands = (Commands)RobotTests.object(shared, "RobotCommands");
    commands.look("");  // its answer comes after all of the login's output
    // Reading up to the suffix of this look, then clearing, leaves no login output or chatter
    // behind, so only what follows can be counted.
    connection.drainConnectionToSuffix();
    connection.clearChatterVector();

    alice.type("whisper robbie =psst");
    alice.expect("You whisper");
    commands.look("");
    // Alice's whisper arrives ahead of the second look's answer, so it is read while searching for
    // the prefix.
    connection.findOutputPrefix();
    assertEquals("Town Square(#0)", connection.readLine());
    Chatter heard = (Chatter)connection.getChatterVector().firstElement();
    assertEquals("psst", heard.getWhat());
    // Exactly one Chatter: the whisper is kept while the prefix is found, and nothing else is
    // added.
    assertEquals(1, connection.getChatterVector().size());
  }
}

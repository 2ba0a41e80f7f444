/*
 * Runs OSScheduler on a daemon thread with small OSProcess subclasses that log to events, and
 * checks how processes steer it by throwing. OSProcessLoadProcess starts another process (here in
 * the background with "&"), OSProcessWaitForProcess runs one and resumes the caller after it ends,
 * OSProcessExecProcess replaces the caller, OSProcessRelinquishControl gives up a turn, and
 * OSProcessDone ends the process. A second test runs a "#!Shell" script from processes/ and reads
 * the report of names that are not found. The rest check argument splitting, backslashes in
 * KeyValue text, and the command-line options of Respond, MapMud and LogPlayers.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import os.OSProcess;
import os.OSProcessDone;
import os.OSProcessExecProcess;
import os.OSProcessLoadProcess;
import os.OSProcessRelinquishControl;
import os.OSProcessWaitForProcess;
import os.OSScheduler;
import util.KeyValue;

public class SchedulerTest {
  /**
   * Synchronized because scheduler threads append while a test reads; it is never cleared, so one
   * test's entries stay visible in the next.
   */
  static final List<String> events = Collections.synchronizedList(new ArrayList<>());

  // the scheduler loads these by their names, SchedulerTest$NAME

  /** Loads one process in the background, waits for another, then is replaced by a third. */
  public static class TestInit extends OSProcess {
    /**
     * Counts runs: the first loads the background process, the second waits for the child, and any
     * later run logs and execs.
     */
    int state = 0;
    public void run() throws OSProcessDone, OSProcessLoadProcess, OSProcessWaitForProcess, OSProcessExecProcess {
      switch (state++) {
        case 0: events.add("init"); throw new OSProcessLoadProcess("SchedulerTest$TestBackground &");
        case 1: throw new OSProcessWaitForProcess("SchedulerTest$TestChild slowly");
        default: events.add("init resumed"); throw new OSProcessExecProcess("SchedulerTest$TestExeced");
      }
    }
  }

  /** Relinquishes control three times, then ends. */
  public static class TestBackground extends OSProcess {
    int runs = 0;
    public void run() throws OSProcessDone, OSProcessRelinquishControl {
      events.add("background " + ++runs);
      // Yields after runs 1 and 2 and ends on run 3.
      if (runs < 3) throw new OSProcessRelinquishControl();
      throw new OSProcessDone();
    }
  }

  /** Takes two turns, then ends. */
  public static class TestChild extends OSProcess {
    int runs = 0;
    public void run() throws OSProcessDone, OSProcessRelinquishControl {
      // getArgs includes the process name as its first entry, so waiting with "slowly" logs "child
      // SchedulerTest$TestChild slowly 1" and so on.
      events.add("child " + String.join(" ", getArgs()) + " " + ++runs);
      if (runs < 2) throw new OSProcessRelinquishControl();
      throw new OSProcessDone();
    }
  }

  public static class TestExeced extends OSProcess {
    public void run() throws OSProcessDone {
      events.add("execed");
      throw new OSProcessDone();
    }
  }

  /** Waits for the script processes/schedulertest.scr. */
  public static class TestScriptInit extends OSProcess {
    boolean waited = false;
    public void run() throws OSProcessDone, OSProcessWaitForProcess {
      if (!waited) {
        waited = true;
        throw new OSProcessWaitForProcess("schedulertest");
      }
      events.add("script done");
      throw new OSProcessDone();
    }
  }

  static void schedule(String init) {
    // A daemon thread keeps the scheduler from blocking the test or holding the JVM open.
    Thread t = new Thread(() -> new OSScheduler("./processes/", init).start());
    t.setDaemon(true);
    t.start();
  }

  static void awaitEvent(String event) throws InterruptedException {
    // Polls up to 200 times, 50 ms apart, about 10 seconds.
    for (int i = 0; i < 200 && !events.contains(event); i++) {
      Thread.sleep(50);
    }
    assertTrue(event + " in " + events, events.contains(event));
  }

  @Test
  public void runsProcessesThatLoadWaitForExecAndRelinquish() throws Exception {
    schedule("SchedulerTest$TestInit");
    awaitEvent("execed");
    // Gives the background process time to finish its third run, which the assertions check.
    Thread.sleep(500);

    List<String> seen = new ArrayList<>(events);
    assertEquals("init", seen.get(0));
    assertTrue(seen.toString(), seen.containsAll(List.of("child SchedulerTest$TestChild slowly 2", "background 1", "background 3")));
    // the child ran both its turns, with its arguments, before its parent went on
    assertTrue(seen.indexOf("child SchedulerTest$TestChild slowly 2") < seen.indexOf("init resumed"));
    // the background process ran beside the others, and to its end
    assertTrue(seen.indexOf("background 1") < seen.indexOf("init resumed"));
    assertTrue(seen.indexOf("init resumed") < seen.indexOf("execed"));
  }

  @Test
  public void runsAScriptThroughItsInterpreterAndReportsAnUnknownName() throws Exception {
    File script = new File("processes/schedulertest.scr");
    File empty = new File("processes/schedulertestempty.scr");
    FileWriter out = new FileWriter(script);
    // The script's first line names Shell as its interpreter; it runs the child, an empty script,
    // an unknown name, and TestExeced in the background.
    out.write("#!Shell\nSchedulerTest$TestChild\nschedulertestempty\nNoSuchProcess\nSchedulerTest$TestExeced &\n");
    out.close();
    new FileWriter(empty).close();
    try {
      // Only output printed while scheduling and waiting is captured; System.out is restored
      // afterwards.
      String printed = RobotTests.printed(() -> {
        schedule("SchedulerTest$TestScriptInit");
        try {
          awaitEvent("script done");
        } catch (InterruptedException e) {
        }
      });
      assertTrue(printed.contains("NoSuchProcess"));
      // An empty script is reported as a command that was not found.
      assertTrue(printed, printed.contains("schedulertestempty: Command not found."));
      List<String> seen = new ArrayList<>(events);
      assertTrue(seen.toString(), seen.contains("child SchedulerTest$TestChild 2"));
      // The script's child ran both turns before the waiting process resumed.
      assertTrue(seen.indexOf("child SchedulerTest$TestChild 2") < seen.indexOf("script done"));
      awaitEvent("execed");
    } finally {
      // Deleted in finally, so a failed run leaves no script in processes/.
      script.delete();
      empty.delete();
    }
  }

  @Test
  public void aBlankCommandLineHasNoArgumentsAndSharedTextKeepsItsBackslashes() {
    TestChild blank = new TestChild();
    blank.setArgs("   ");
    // A command line of spaces gives no arguments, not even a name.
    assertEquals(0, blank.getArgs().length);

    // A single trailing backslash is kept.
    assertEquals("a\\", new KeyValue("k", "a\\").getString());
    KeyValue path = new KeyValue("path", "c:\\\\temp");
    // The text c:\\temp holds two backslashes; after toString and toKeyValues only one remains.
    assertEquals("c:\\temp", KeyValue.toKeyValues(path.toString())[0].getString());
    assertEquals(0, KeyValue.toKeyValues("").length);
  }

  @Test
  public void commandLineGivesRespondAndMapMudTheirOptionsAndReportsABadOne() throws Exception {
    RobotTests.startMud("stubs/world.txt");
    RobotTests.runFolder("robot.waittimeinterval=100\n");
    Respond respond = new Respond();
    MapMud mapMud = new MapMud();
    // Short and long options set the name, owner, wait time, response wait time and verbose flag.
    RobotTests.start(respond, new os.Shared(), "Respond -n robbie2 --owner bob -w 1234 --responsewaittime 5678 -v");
    RobotTests.start(mapMud, new os.Shared(), "MapMud --waittime 700 --explore");

    assertEquals("robbie2", respond.getRobotName());
    assertEquals("bob", respond.getOwner());
    assertEquals(1234, respond.waitTimeInterval);
    assertEquals(5678, respond.responseWaitTimeInterval);
    assertTrue(respond.verbose);
    assertEquals(700, mapMud.waitTimeInterval);
    assertTrue(mapMud.shouldExplore());
    // The option overrides the wait time, while the properties still hold the 100 from
    // robot.properties.
    assertEquals("100", mapMud.getProperties().getProperty("robot.waittimeinterval"));

    String printed = RobotTests.printed(() -> RobotTests.start(new LogPlayers(), new os.Shared(), "LogPlayers -n robbie"));
    // LogPlayers rejects -n and prints a message instead.
    assertTrue(printed, printed.contains("invalid command line argument"));
  }
}

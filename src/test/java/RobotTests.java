import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import os.OSProcess;
import os.Shared;

/**
 * What the tests share: the stand-in MUD as the robot's peer, a run folder
 * with robot.properties, the robot's processes run one step at a time, and a
 * second player typing to the MUD.  Each test class runs in a JVM of its own.
 */
public class RobotTests {
  /**
   * startMud must run first, because runFolder and Player both read the port from this field.
   */
  static MudServerStandIn mud;

  /** Starts the stand-in MUD on a free port with the given world. */
  static MudServerStandIn startMud(String worldFile) throws IOException {
    // Port 0 lets the system pick a free port, which getPort reports afterwards.
    mud = new MudServerStandIn(0, worldFile);
    Thread t = new Thread(mud::serve);
    // As a daemon, the serving thread does not keep the JVM alive after the tests end.
    t.setDaemon(true);
    t.start();
    return mud;
  }

  /** Makes a run folder whose robot.properties points at the stand-in; the robot runs from it. */
  static File runFolder(String moreProperties) throws IOException {
    File dir = Files.createTempDirectory("robot").toFile();
    FileWriter out = new FileWriter(new File(dir, "robot.properties"));
    // moreProperties is appended after the fixed keys, so each of its lines needs its own newline,
    // as in "robot.waittimeinterval=100\n".
    out.write("robot.name=robbie\nrobot.password=potrzebie\nrobot.owner=alice\n"
              + "robot.host=localhost\nrobot.port=" + mud.getPort() + "\n" + moreProperties);
    out.close();
    // This stays set for every later test in the same JVM.
    System.setProperty("user.dir", dir.getPath());
    return dir;
  }

  /** Runs one step of a process, as the scheduler does; returns what it threw. */
  static Exception step(OSProcess process) {
    // Processes report their outcome by throwing, so an exception here is a normal result; null
    // means the step ended without one.
    try {
      process.run();
    } catch (Exception e) {
      return e;
    }
    return null;
  }

  /** Connects and logs the robot in through Connect; returns the objects it registered. */
  static Shared connectRobot() {
    Shared shared = new Shared();
    start(new Connect(), shared, "Connect");
    return shared;
  }

  /** What a process of the robot gets when it asks for name. */
  static Object object(Shared shared, String name) {
    // The Listen is built only to call requestObject against shared and is never initialized or
    // run.
    OSProcess asker = new Listen();
    asker.setShared(shared);
    return asker.requestObject(name);
  }

  static OSProcess start(OSProcess process, Shared shared, String commandLine) {
    process.setShared(shared);
    process.setArgs(commandLine);
    process.initialize();
    // A process whose initialize fails, for example on a bad option, is left without a step.
    if (process.isInitialized()) {
      step(process);
    }
    return process;
  }

  /** Collects what System.out prints while it runs. */
  static String printed(Runnable r) {
    PrintStream old = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Autoflush puts every println into bytes, and the finally restores System.out even when r
    // throws.
    System.setOut(new PrintStream(bytes, true));
    try {
      r.run();
    } finally {
      System.setOut(old);
    }
    return bytes.toString();
  }

  /** A second player, typing to the stand-in MUD. */
  static class Player {
    final PrintWriter out;
    final List<String> lines = new ArrayList<>();

    Player(String name) throws IOException {
      Socket socket = new Socket("localhost", mud.getPort());
      out = new PrintWriter(socket.getOutputStream(), true);
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      Thread t = new Thread(() -> {
        try {
          // The loop ends at end of stream, and a read error ends the thread silently.
          for (String line; (line = in.readLine()) != null; ) {
            synchronized (lines) {
              lines.add(line);
              lines.notifyAll();
            }
          }
        } catch (IOException e) {
        }
      });
      t.setDaemon(true);
      t.start();
      // The login is sent as soon as the socket is open.
      out.println("connect " + name + " secret");
    }

    void type(String line) {
      out.println(line);
    }

    /** Waits for a line that contains text; takes it and every line before it. */
    String expect(String text) throws InterruptedException {
      return expect(text, null);
    }

    /** The same, giving the robot a turn while it waits. */
    String expect(String text, Runnable robotTurn) throws InterruptedException {
      // The wait gives up after 20 seconds.
      long end = System.currentTimeMillis() + 20000;
      while (System.currentTimeMillis() < end) {
        synchronized (lines) {
          for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).contains(text)) {
              String line = lines.get(i);
              // The match and all earlier lines are dropped, so a second expect for the same text
              // needs a new line.
              lines.subList(0, i + 1).clear();
              return line;
            }
          }
        }
        if (robotTurn != null) {
          // The robot's turn runs outside the lock, so the reader thread can keep adding lines
          // meanwhile.
          robotTurn.run();
        }
        Thread.sleep(50);
      }
      throw new AssertionError("never saw '" + text + "' in " + lines);
    }
  }
}

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import os.OSProcess;
import os.OSProcessDone;

/**
 * Connect - opens the connection to the MUD named in robot.properties, logs
 * the robot in, marks the MUD's answers with an output prefix and suffix,
 * and registers the connection, the commands and the parsers for the other
 * processes.
 */
public class Connect extends OSProcess {
  static final String DEFAULT_ROBOT_PROPERTIES_FILENAME = "robot.properties";
  static final String OUTPUT_PREFIX = "<<<robot-begin>>>";
  static final String OUTPUT_SUFFIX = "<<<robot-end>>>";

  public void run() throws OSProcessDone {
    Properties properties = new Properties();
    TinyMudConnection mudConnection = new TinyMudConnection();
    TinyMudCommands commands = new TinyMudCommands();
    String host = null;
    int port = 0;

    // The file is read from the working directory at run time, not from the class path.
    try (FileInputStream in = new FileInputStream(System.getProperty("user.dir") + File.separator + DEFAULT_ROBOT_PROPERTIES_FILENAME)) {
      properties.load(in);
      host = properties.getProperty("robot.host", "localhost");
      // With no entries, the robot connects to localhost on port 4201.
      port = Integer.parseInt(properties.getProperty("robot.port", "4201"));
      mudConnection.open(host, port);
    } catch (IOException e) {
      // If the file could not be read, host and port still hold null and 0, and the message shows
      // them so.
      System.out.println("Connect -- cannot connect to " + host + ":" + port + ": " + e.toString());
      System.exit(-1);
    }
    commands.setConnection(mudConnection);
    mudConnection.loginToMud(properties.getProperty("robot.name"), properties.getProperty("robot.password"));
    // The commands and the connection get the same prefix and suffix, so an answer that one marks
    // is one the other can find.
    commands.setOutputPrefix(OUTPUT_PREFIX);
    commands.setOutputSuffix(OUTPUT_SUFFIX);
    mudConnection.setOutputPrefix(OUTPUT_PREFIX);
    mudConnection.setOutputSuffix(OUTPUT_SUFFIX);

    // Other processes look these objects up by these names, so a rename must be made on both
    // sides.
    registerObject("RobotConnection", mudConnection);
    registerObject("RobotCommands", commands);
    registerObject("RoomDescriptionParser", new TinyMudParseRoomDescription());
    registerObject("PlayerParser", new TinyMudParsePlayer());
    // The process ends after one run; what it registered stays for the others.
    throw new OSProcessDone();
  }
}

package mstar;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * The robot's connection to a MUD.  It opens the socket and holds the
 * output prefix and suffix that mark the MUD's answer to each command;
 * each kind of MUD says how its lines are read and how to log in.
 */
public abstract class Connection {
  Socket socket = null;
  PushbackInputStream pushback = null;
  DataInputStream in = null;
  PrintStream out = null;
  String outputPrefix = null;
  String outputSuffix = null;

  public void open(String host, int port) throws IOException {
    socket = new Socket(host, port);
    // The push-back stream lets waitForData take one byte and return it. The data stream reads
    // through the same push-back stream, so that byte is read again and not lost.
    pushback = new PushbackInputStream(new BufferedInputStream(socket.getInputStream()));
    in = new DataInputStream(pushback);
    // Auto-flush sends each println to the MUD at once.
    out = new PrintStream(socket.getOutputStream(), true);
  }

  public DataInputStream getInputStream() {
    return in;
  }

  public PrintStream getOutputStream() {
    return out;
  }

  public String getOutputPrefix() {
    return outputPrefix;
  }

  public String getOutputSuffix() {
    return outputSuffix;
  }

  public void setOutputPrefix(String outputPrefix) {
    this.outputPrefix = outputPrefix;
  }

  public void setOutputSuffix(String outputSuffix) {
    this.outputSuffix = outputSuffix;
  }

  public String readLine() throws IOException {
    return in.readLine();
  }

  /**
   * Blocks until there is something to read, or the MUD has closed the
   * connection.
   */
  public void waitForData() {
    try {
      // This read blocks. At end of stream it gives -1, and there is nothing to put back.
      int c = pushback.read();
      if (c != -1) {
        pushback.unread(c);
      }
    } catch (IOException e) {
      System.out.println(e.toString());
    }
  }

  /**
   * By default drainConnection waits and drainConnectionToSuffix does not.
   */
  public void drainConnection() {
    drainConnection(true);
  }

  public void drainConnectionToSuffix() {
    drainConnectionToSuffix(false);
  }

  public abstract void drainConnection(boolean wait);

  public abstract void drainConnectionToSuffix(boolean wait);

  public abstract void findOutputPrefix();

  public abstract Vector getChatterVector();

  public abstract void clearChatterVector();

  public abstract void loginToMud(String name, String password);

  public abstract void logOffMud();
}

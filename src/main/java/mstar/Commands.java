/*
 * Declares the robot's MUD commands as abstract methods so that each kind of MUD supplies its own
 * syntax, while sharing one Connection field whose output stream subclasses reach through
 * getOutputStream.
 */
package mstar;

import java.io.PrintStream;

/**
 * The commands the robot gives a MUD; each kind of MUD says how they are
 * written.  They are written to the connection's output.
 */
public abstract class Commands {
  Connection connection = null;

  /**
   * Must run before getOutputStream, which otherwise dereferences a null connection.
   */
  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  public PrintStream getOutputStream() {
    return connection.getOutputStream();
  }

  public abstract void describe(String description);

  public abstract void emote(String who, String what);

  /**
   * The three getHow methods return text instead of sending a command, unlike the void command
   * methods.
   */
  public abstract String getHowPages();

  public abstract String getHowSays();

  public abstract String getHowWhispers();

  public abstract void go(String where);

  public abstract void goHome();

  public abstract void inventory();

  public abstract void look(String at);

  public abstract void mutter(String who, String what);

  public abstract void page(String who, String what);

  public abstract void pose(String what);

  public abstract void quit();

  public abstract void say(String what);

  public abstract void set(String what, String flag);

  public abstract void setOutputPrefix(String what);

  public abstract void setOutputSuffix(String what);

  public abstract void whisper(String who, String what);

  public abstract void yell(String what);
}

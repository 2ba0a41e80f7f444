package mstar;

import java.util.Properties;
import java.util.Vector;

import os.ProcessTable;

/**
 * Answers a kind of Chatter.  Respond hands the first Responder that can
 * process a Chatter what it needs, calls process() and sends back the
 * actions that it added; each request hands over only its own actions.
 */
public abstract class Responder {
  Commands commands = null;
  Connection connection = null;
  String owner = null;
  Properties properties = null;
  MudMap map = null;
  PlayerMap playerMap = null;
  String who = null;
  String how = null;
  ParseRoomDescription roomParser = null;
  ProcessTable processTable = null;
  int state = 0;
  Vector actions = new Vector();

  public abstract boolean canProcess(Chatter c);

  public abstract void process();

  public abstract String serviceType();

  /**
   * Answers the default way for how the robot was addressed.
   */
  public void addResponse(String response) {
    actions.addElement(new RobotAction(null, response));
  }

  /**
   * Answers by a named action: pose, emote, mutter, pages, whispers, set, go.
   */
  public void addAction(String action, String response) {
    actions.addElement(new RobotAction(action, response));
  }

  public void addRobotAction(String action, String response) {
    addAction(action, response);
  }

  /**
   * @return the actions added since the last call, which hands them over
   */
  public RobotAction[] getActions() {
    RobotAction[] ary = new RobotAction[actions.size()];
    actions.copyInto(ary);
    actions.clear();
    return ary;
  }

  public Commands getCommands() {
    return commands;
  }

  public Connection getConnection() {
    return connection;
  }

  public MudMap getMap() {
    return map;
  }

  public String getOwner() {
    return owner;
  }

  public ParseRoomDescription getRoomParser() {
    return roomParser;
  }

  public int getState() {
    return state;
  }

  public String getWho() {
    return who;
  }

  public void setCommands(Commands commands) {
    this.commands = commands;
  }

  public void setConnection(Connection connection) {
    this.connection = connection;
  }

  public void setHow(String how) {
    this.how = how;
  }

  public void setMap(MudMap map) {
    this.map = map;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public void setPlayerMap(PlayerMap playerMap) {
    this.playerMap = playerMap;
  }

  public void setProcessTable(ProcessTable processTable) {
    this.processTable = processTable;
  }

  public void setProperties(Properties properties) {
    this.properties = properties;
  }

  public void setRoomParser(ParseRoomDescription roomParser) {
    this.roomParser = roomParser;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setWho(String who) {
    this.who = who;
  }
}

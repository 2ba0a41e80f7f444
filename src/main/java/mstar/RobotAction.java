package mstar;

/**
 * One reply of a Responder: the text, and the action that sends it (pose,
 * emote, mutter, pages, whispers, set, go), or none to answer the default
 * way for how the robot was addressed.
 */
public class RobotAction {
  String action = null;
  String response = null;

  public RobotAction(String action, String response) {
    this.action = action;
    this.response = response;
  }

  public String getAction() {
    return action;
  }

  public String getResponse() {
    return response;
  }

  public boolean shouldUseDefaultAction() {
    return action == null;
  }
}

package mstar;

/**
 * Turns a MUD's room description into a Room.
 */
public abstract class ParseRoomDescription {
  public abstract Room parse(String roomDescription);
}

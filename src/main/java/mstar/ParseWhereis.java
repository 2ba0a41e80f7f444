package mstar;

/**
 * Turns a MUD's answer to "whereis" into a Room.
 */
public abstract class ParseWhereis {
  public abstract Room parse(String text);
}

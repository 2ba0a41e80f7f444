package mstar;

/**
 * Turns what a MUD shows of a player into a MudPlayer.
 */
public abstract class ParsePlayer {
  public abstract MudPlayer parse(String text);
}

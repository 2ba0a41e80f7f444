/*
 * Stand-in: a small replacement of the org.place.pj command-line library,
 * which no registry serves.  Only what the robot calls.
 */
package org.place.pj;

/**
 * Thrown for a command-line option that the caller does not know.
 */
public class InvalidCommandlineArgument extends Exception
{
  public InvalidCommandlineArgument(String argument)
  {
    super(argument);
  }
}

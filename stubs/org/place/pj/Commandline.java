/*
 * Stand-in: a small replacement of the org.place.pj command-line library,
 * which no registry serves.  Only what the robot calls.
 */
package org.place.pj;

import java.util.Hashtable;

/**
 * Reads "-x value", "-f", "--flag" and "--option value" from a command line.
 * Words that are not options are passed over.
 */
public class Commandline
{
  Hashtable options = new Hashtable();

  /**
   * @param args          the words of the command line
   * @param valueLetters  one-letter options that take the next word as their value
   * @param flagLetters   one-letter flags
   * @param longFlags     --long flags
   * @param longOptions   --long options that take the next word as their value
   */
  public Commandline(String[] args, String valueLetters, String flagLetters,
                     String[] longFlags, String[] longOptions)
         throws InvalidCommandlineArgument
  {
    for (int i = 0; args != null && i < args.length; i++)
    {
      String name = null;
      boolean takesValue = false;

      if (args[i].startsWith("--") && args[i].length() > 2)
      {
        name = args[i].substring(2);
        takesValue = contains(longOptions, name);
        if (!takesValue && !contains(longFlags, name))
        {
          throw (new InvalidCommandlineArgument(args[i]));
        }
      }
      else if (args[i].startsWith("-") && args[i].length() == 2)
      {
        name = args[i].substring(1);
        takesValue = valueLetters.indexOf(name) != -1;
        if (!takesValue && flagLetters.indexOf(name) == -1)
        {
          throw (new InvalidCommandlineArgument(args[i]));
        }
      }
      else if (args[i].startsWith("-") && args[i].length() > 2)
      {
        throw (new InvalidCommandlineArgument(args[i]));
      }

      if (name != null)
      {
        String value = "";
        if (takesValue && i + 1 < args.length && !args[i + 1].startsWith("-"))
        {
          value = args[++i];
        }
        options.put(name, value);
      }
    }
  }

  static boolean contains(String[] names, String name)
  {
    for (int i = 0; names != null && i < names.length; i++)
    {
      if (names[i].equals(name))
      {
        return (true);
      }
    }
    return (false);
  }

  public boolean hasOption(String name)
  {
    return (options.containsKey(name));
  }

  /**
   * @return the option's value, "" for a flag or an option given no value,
   *         null when the option was not given
   */
  public String getOption(String name)
  {
    return ((String)options.get(name));
  }
}

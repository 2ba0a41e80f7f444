/*
 * Thrown from run() to yield; the scheduler requeues the process for a later turn.
 */
package os;

public class OSProcessRelinquishControl extends Exception
{
  public OSProcessRelinquishControl()
  {
    super();
  }
}

/*
 * Thrown from run() to end the process; the scheduler calls done() and drops it.
 */
package os;

public class OSProcessDone extends Exception
{
  public OSProcessDone()
  {
    super();
  }
}

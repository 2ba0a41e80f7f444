/*
 * Signal exception carrying nothing beyond the Exception it extends.
 */
package os;

public class OSProcessInitialized extends Exception
{
  public OSProcessInitialized()
  {
    super();
  }
}

/*
 * Thrown from run() to start the named command line as a child and hold the thrower until that
 * child leaves the table.
 */
package os;

public class OSProcessWaitForProcess extends Exception
{
  String processToWaitFor = null;
  
  public OSProcessWaitForProcess()
  {
    super();
  } 
  
  public OSProcessWaitForProcess(String processToWaitFor)
  {
    super();
    this.processToWaitFor = processToWaitFor;
  } 
  
  public String getProcessToWaitFor()
  {
  	return(processToWaitFor);
  }
}

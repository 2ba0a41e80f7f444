/*
 * Thrown from run() to replace the process: the scheduler starts the named command line and drops
 * the thrower.
 */
package os;

public class OSProcessExecProcess extends Exception
{
  String processToExec = null;
  
  public OSProcessExecProcess()
  {
    super();
  } 
  
  public OSProcessExecProcess(String processToExec)
  {
    super();
    this.processToExec = processToExec;
  } 

  public String getProcessToExec()
  {
    return (processToExec);
  }  
}

/*
 * Thrown from run() to start another command line with parent id 0, while the thrower stays
 * queued.
 */
package os;

public class OSProcessLoadProcess extends Exception
{
  String processToLoad = null;
  
  public OSProcessLoadProcess()
  {
    super();
  } 
  
  public OSProcessLoadProcess(String processToLoad)
  {
    super();
    this.processToLoad = processToLoad;
  } 
  
  public String getProcessToLoad()
  {
  	
  	String aProcessToLoad = processToLoad;
  	
  	// A trailing '&' is cut off and the rest trimmed, so "boot &" becomes "boot".
  	if (processToLoad.endsWith("&"))
  	{
  		aProcessToLoad = processToLoad.substring(0,processToLoad.length()-1);
  		aProcessToLoad = aProcessToLoad.trim();
  	}
  	
    return (aProcessToLoad);
  }  
}

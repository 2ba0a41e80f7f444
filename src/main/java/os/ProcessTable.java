/*
 * Holds the scheduler's processes, adding OSProcess casts to the Queue it extends.
 */
package os;

public class ProcessTable extends Queue
{
  public ProcessTable()
  {
    
  }
  
  public void addProcess(OSProcess p)
  {
    add(p);
  }
  
  public OSProcess getNextProcess()
  {
    return ((OSProcess)get());
  }
  
  /**
   * Linear search that returns the first process with that id, or null when none is in the table;
   * the scheduler relies on that null to see that a waited-on child has left.
   */
  public OSProcess getProcess(int id)
  {
    OSProcess theProcess = null;
    boolean   done = false;
    int       length = size();
    int       i = 0;
    
    while ((!done) && (i < length))
    {
      if (((OSProcess)elementAt(i)).getId() == id)
      {
      	done = true;
        theProcess = (OSProcess)elementAt(i);
      }
      else
      {
      	i++;
      }
    }
    
    return (theProcess);
  }

  public String toString()
  {
  	StringBuffer sb = null;
  	
  	sb = new StringBuffer();
  	
  	sb.append("ID\tParen ID\tWait For\tInited\n");
  	
    for (int i = 0; i < size(); i++)
    {
      sb.append(((OSProcess)elementAt(i)).toString()).append("\n");
    }
    
    return (sb.toString());
  }
}

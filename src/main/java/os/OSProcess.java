/*
 * Base class for every process the scheduler runs. It holds the id, the parent id, the id it waits
 * on, its arguments and the Shared registry through which processes hand objects to each other by
 * name. A subclass does its work in run() and tells the scheduler what comes next by throwing a
 * signal exception, such as OSProcessDone to finish or OSProcessRelinquishControl to yield. The
 * scheduler calls initialize() until isInitialized() is true and calls run() on later turns.
 */
package os;

import java.util.Vector;

import util.KeyValue;

public abstract class OSProcess
{
  int    id = -1;
  int    parentId = -1;
  /**
   * -1 means not waiting; the scheduler sets this to a child's id after OSProcessWaitForProcess.
   */
  int    waitingFor = -1;
  boolean    initialized = false;
  Object o = null;
  int    exitStatus = 0;
  String[] args = null;
  Shared shared = null;

  public OSProcess()
  {
    args = new String[1];
    args[0] = "";
  }
  
  // for now, our done() method is an empty routine
  public void done()
  {

  }
  
  /**
   * Linear scan that returns the first pair whose key equals the given key ignoring case, or null
   * when none does.
   */
  KeyValue findKeyValuePair(String key, Vector pairs)
  {
    int       i = 0;
    boolean   done = false;
    KeyValue  rc = null;
    KeyValue  thisPair = null;
    int       length = pairs.size();

    while ((i < length) && (!done))
    {
      thisPair = (KeyValue)pairs.elementAt(i);
      if (thisPair.getKey().toLowerCase().equalsIgnoreCase(key))
      {
        done = true;
        rc = thisPair;
      }
      else
      {
        i++;
      }
    }
    return (rc);
  }
  
  public String[] getArgs()
  {
    return (args);
  }
  
  public int getExitStatus()
  {
  	return (exitStatus);
  }
  
  public int getId()
  {
  	return(id);
  }

  public Object getObject()
  {
    return(o);
  }
  
  public int getParentId()
  {
  	return(parentId);
  }
  
  public Shared getShared()
  {
  	return(shared);
  }
  
  public int getWaitingFor()
  {
  	return(waitingFor);
  }
  
  /**
   * The default marks the process ready at once; an override must call setInitialized(true)
   * itself, or the scheduler keeps calling initialize() instead of run().
   */
  public void initialize()
  {
    initialized = true;
  }
  
  public boolean isInitialized()
  {
  	return(initialized);
  }
  
  public boolean isWaitingFor()
  {
  	return(waitingFor != -1);
  }
  
  /**
   * Appends without checking for the name, so after a duplicate registration requestObject still
   * returns the first object; the registry must already be set through setShared.
   */
  public void registerObject(String name, Object o)
  {
    KeyValue kv = null;
    
    kv = new KeyValue(name, o);
    shared.addElement(kv);
  }
  
  /**
   * Returns null when nothing is registered under the name.
   */
  public Object requestObject(String name)
  {
    KeyValue kv = null;
    Object o = null;
    
    kv = shared.findKeyValuePair(name, shared);
    if (kv != null)
    {
      o = kv.getObject();
    }
    
    return (o);
  }
  
  public abstract void run() throws OSProcessRelinquishControl, 
                                    OSProcessDone, 
                                    OSProcessLoadProcess, 
                                    OSProcessExecProcess, 
                                    OSProcessWaitForProcess;
  
  /**
   * Splits a command line into arguments on spaces, keeping text between
   * double quotes together as one argument.
   */
  public void setArgs(String args)
  {
    Vector vector = null;
    // State 0 reads plain text, 1 ends a word at a space, 2 reads inside quotes and 3 ends a
    // quoted argument; states 1 and 3 are entered without advancing i and consume the delimiter
    // themselves.
    int    state = 0;
    StringBuffer arg = null;
    
    for (int i = 0; i < args.length();)
    {
      switch (state)
      {
        case 0:
          {
            if (args.charAt(i) == ' ')
            {
              state = 1;
            }
            else if (args.charAt(i) == '"')
            {
              // An opening quote also ends any word in progress, so ab"cd" yields "ab" and "cd".
              if ((arg != null) && (arg.length() != 0))
              {
                if (vector == null)
                {
                  vector = new Vector();
                }
                vector.addElement(arg.toString());
                arg = new StringBuffer();
              }
              i++;
              state = 2;
            }
            else
            {
              if (arg == null)
              {
                arg = new StringBuffer();
              }
              arg.append(args.charAt(i));
              i++;
            }
            break;
          }
        case 1:
          {
            // Empty buffers are skipped, so runs of spaces or an empty pair of quotes add no
            // argument.
            if ((arg != null) && (arg.length() != 0))
            {
              if (vector == null)
              {
                vector = new Vector();
              }
              vector.addElement(arg.toString());
              arg = new StringBuffer();
            }
            i++;
            state = 0;
            break;
          }
        case 2: 
          {
            if (args.charAt(i) == '"')
            {
              state = 3;
            }
            else
            {
              if (arg == null)
              {
                arg = new StringBuffer();
              }
              arg.append(args.charAt(i));
              i++;
            } 
            break;
          }
        case 3: 
          {
            if ((arg != null) && (arg.length() != 0))
            {
              if (vector == null)
              {
                vector = new Vector();
              }
              vector.addElement(arg.toString());
              arg = new StringBuffer();
            }
            i++;
            state = 0;
            break;
          }
      }
    }
    
    // Flushes the last word or the rest of an unclosed quote; empty or all-space input gives a
    // zero-length array, not the default one-element array.
    if ((arg != null) && (arg.length() > 0))
    {
      if (vector == null)
      {
        vector = new Vector();
      }
      vector.addElement(arg.toString());
    }
    
    if (vector == null)
    {
      vector = new Vector();
    }
    // For whisper bob "hi there" the result is {"whisper", "bob", "hi there"}, with the command
    // word in args[0].
    this.args = new String[vector.size()];
    vector.copyInto(this.args);
  }
  
  public void setArgs(String[] args)
  {
    this.args = args;
  }
  
  public void setExitStatus(int exitStatus)
  {
    this.exitStatus = exitStatus;
  }
  
  public void setId(int id)
  {
  	this.id = id;
  }
  
  public void setInitialized(boolean initialized)
  {
  	this.initialized = initialized;
  }
  
  public void setObject(Object o)
  {
    this.o = o;
  }
  
  public void setParentId(int parentId)
  {
  	this.parentId = parentId;
  }
  
  public void setShared(Shared shared)
  {
  	this.shared = shared;
  }

  public void setWaitingFor(int waitingFor)
  {
  	this.waitingFor = waitingFor;
  }
  
  public String toString()
  {
  	StringBuffer sb = null;
  	
  	sb = new StringBuffer();
  	sb.append(id).
  	   append("        ").
  	   append(parentId).
  	   append("        ").
  	   append(waitingFor).
  	   append("        ").
  	   append(initialized);
  	
  	return(sb.toString());
  }
}

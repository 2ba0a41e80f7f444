/*
 * Cooperative scheduler that loads processes as classes through OSProcessLoader, keeps them in a
 * ProcessTable and runs one process per turn. A process reports back through the exception its
 * run() throws, and start() uses it to requeue the process, end it, start another beside it, start
 * a child and wait, or replace it. Every process gets the same Shared registry, which is how one
 * process hands objects such as a connection to another. Ids come from a counter that only
 * increases, so no id is handed out twice.
 */
package os;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public class OSScheduler
{
  ProcessTable   processTable = null;
  
  OSProcess      processToRun = null;

  /**
   * Last id handed out; the init process gets 1.
   */
  int            processId = 0;
  
  String         initPath = null;
  
  String         initProcessName = null;
  
  Shared         kvPairs = null;
  
  OSProcessLoader loader = null;
  

    
  /**
   * With no init path or name, start() falls back to testInit in ./processes/.
   */
  public OSScheduler()
  {
    init(null, null);
  }
  
  public OSScheduler(String initPath)
  {
    init(initPath, null);
  }
  
  public OSScheduler(String initPath, String initProcessName)
  {
    init(initPath, initProcessName);
  }
  
  public String getInitPath()
  {
  	return(initPath);
  }
  
  public String getInitProcessName()
  {
  	return(initProcessName);
  }
  
  /**
   * Takes the first whitespace-separated word and cuts one trailing '&', so "boot& now" gives
   * "boot"; in "boot &" the marker is a separate word.
   */
  String getProcessName(String processWithArgs)
  {
    StringTokenizer st = null;
    String processName = null;
    
    st = new StringTokenizer(processWithArgs);
    if (st.hasMoreTokens())
    {
      processName = st.nextToken();
    }
    if (processName.endsWith("&"))
    {
      processName = processName.substring(0,processName.length()-1);
    }
    
    return (processName);
  }
  
  void init(String initPath, String initProcessName)
  {
    processTable = new ProcessTable();
    this.initPath = initPath;
    this.initProcessName = initProcessName;
    this.kvPairs = new Shared();
  }
  
  /**
   * Returns the new process already queued with its id, arguments and registry set, or null after
   * printing why nothing could be loaded.
   */
  OSProcess loadProcess(String processName)
  {
    OSProcess      newProcess = null;
    Class          c = null;
    Object         o = null;
    
    try
    {
      c = loader.loadClass(getProcessName(processName), true);
      o = c.newInstance();
      newProcess = (OSProcess)o;
      newProcess.setId(++processId);
      // The whole command line goes to setArgs, so the command word lands in args[0] and its
      // arguments follow it.
      newProcess.setArgs(processName);
      newProcess.setShared(kvPairs);
      processTable.addProcess(newProcess);
    }
    catch (ClassNotFoundException e)
    {
      // wasn't a class, so maybe it is a file we can execute
      BufferedReader br = null;
      String interpreter = null;
      String firstLine = null;
    	
      try
      {
        // Scripts are looked up relative to the working directory, not initPath: the command
        // "greet" is read from processes/greet.scr.
        br = new BufferedReader(new FileReader("processes/" +
                                               getProcessName(processName) +
                                               ".scr"));
      	// get the first line
      	firstLine = br.readLine();
      	if (firstLine != null && firstLine.startsWith("#!"))
      	{
      		// yes, we know how to interpret this please
      		interpreter = firstLine.substring(2);
          try
          {
            c = loader.loadClass(interpreter, true);
            o = c.newInstance();
            newProcess = (OSProcess)o;
            newProcess.setId(++processId);
            // The interpreter sees its own name in args[0] and the script name in args[1]; for
            // example, #!Shell with "greet bob" gives {"Shell", "greet", "bob"}.
            newProcess.setArgs(interpreter + " " + processName);
            newProcess.setShared(kvPairs);
            processTable.addProcess(newProcess);
          }
          catch (ClassNotFoundException cnfe1)
          {
      	    System.out.println(cnfe1.toString());
          }
          catch (InstantiationException ie1)
          {
  	        System.out.println(ie1.toString());    	
          }
          catch (IllegalAccessException iae1)
          {
            System.out.println(iae1.toString());    	
          }
      	}        
        else
        {
          System.out.println(getProcessName(processName) + ": Command not found.");
        }
      }
      catch (FileNotFoundException fnf)
      {
      	System.out.println(fnf.toString());
      }
      catch (IOException ioe)
      {
      	System.out.println(ioe.toString());
      }
      finally
      {
        try
        {
          if (br != null)
          {
            br.close();
          }
        }
        catch (IOException ioe)
        {
          System.out.println(ioe.toString());
        }
      }
    }
    catch (InstantiationException ie)
    {
  	  System.out.println(ie.toString());    	
    }
    catch (IllegalAccessException iae)
    {
      System.out.println(iae.toString());    	
    }
  
    return(newProcess);
  }
  
  public static void main(String[] args)
  {
    OSScheduler rs = null;
    
    rs = new OSScheduler("./processes/", "initialize");
    rs.start();
  }
  
  public void setInitPath(String initPath)
  {
  	this.initPath = initPath;
  }
  
  public void setInitProcessName(String initProcessName)
  {
  	this.initProcessName = initProcessName;
  }
  
  /**
   * This is where it all happens.  Loads the init process, then keeps taking the
   * next process from the process table, runs or initializes it, and reacts to the
   * exception it throws, sleeping a short while between rounds.
   */
  public void start()
  {
    OSProcess initProcess = null;
    boolean done = false;
    Class c = null;
    Object o = null;
    
    // Failure to load the init class is fatal and exits with status -1, unlike later loads, which
    // only print the error.
    if ((initPath != null) && (initProcessName != null))
    {
      try
      {
        // try to instantiate our boot program
        loader = new OSProcessLoader(initPath);
        c = loader.loadClass(initProcessName, true);
        o = c.newInstance();
        initProcess = (OSProcess)o;
      }
      catch (ClassNotFoundException cnfe)
      {
        System.out.println(cnfe.toString());
        System.exit(-1);
      }
      catch (InstantiationException ie)
      {
        System.out.println(ie.toString());
        System.exit(-1);
      }
      catch (IllegalAccessException iae)
      {
        System.out.println(iae.toString());
        System.exit(-1);
      }
    }
    else 
    {
      try
      {
        // try to instantiate our boot program
        loader = new OSProcessLoader("./processes/");
        c = loader.loadClass("testInit", true);
        o = c.newInstance();
        initProcess = (OSProcess)o;
      }
      catch (ClassNotFoundException cnfe)
      {
        System.out.println(cnfe.toString());
        System.exit(-1);
      }
      catch (InstantiationException ie)
      {
        System.out.println(ie.toString());
        System.exit(-1);
      }
      catch (IllegalAccessException iae)
      {
        System.out.println(iae.toString());
        System.exit(-1);
      }
    }
      
    initProcess.setId(++processId);
    initProcess.setShared(kvPairs);
    // A fresh table replaces the one built by init, so the init process is the only entry when the
    // loop starts.
    processTable = new ProcessTable();
    processTable.addProcess(initProcess);
      
    // Nothing below sets done, so the loop keeps polling, even with an empty table, until the JVM
    // exits.
    while (!done)
    {
      // A process taken here is requeued only by the branches below that call addProcess; one
      // whose run() returns without throwing, ends, execs or throws any other exception is not.
      processToRun = processTable.getNextProcess();
        
      if (processToRun != null)
      {
        try
        {
          if (processToRun.isInitialized())
          {
            if (!processToRun.isWaitingFor())
            {
              processToRun.run();
            }
            else 
            {
              // The child is looked up by id each turn; while it is in the table the parent is
              // requeued without running, and after it leaves the parent runs on every turn, since
              // waitingFor is never reset.
              if (processTable.getProcess(processToRun.getWaitingFor()) != null)
              {
                processTable.addProcess(processToRun);
              }
              else
              {
                processToRun.run();	
              }
            }
          }
          else
          {
            // Initialization and running happen on separate turns, so a process's first run()
            // comes one round after initialize() succeeds at the earliest.
            processToRun.initialize();
            processTable.addProcess(processToRun);
          }
        }
        catch (OSProcessRelinquishControl control)
        {
          processTable.addProcess(processToRun);
        }
        catch (OSProcessDone done1)
        {
          processToRun.done();
        }
        catch (OSProcessLoadProcess rplp)
        {
          OSProcess newProcess = null;
          
          // put ourselves back on the queue
					processTable.addProcess(processToRun);
					// let's get the process to load
					newProcess = loadProcess(rplp.getProcessToLoad());
					if (newProcess != null)
					{
					  newProcess.setParentId(0);
					}
        }
        catch (OSProcessWaitForProcess rplp)
        {
          OSProcess newProcess = null;
          
          // put ourselves back on the queue
					processTable.addProcess(processToRun);
					// let's get the process to load
					newProcess = loadProcess(rplp.getProcessToWaitFor());
					if (newProcess != null)
					{
					  newProcess.setParentId(processToRun.getId());
					  // processId is the id loadProcess just gave the child; if loading failed,
					  // the parent is not marked as waiting and simply runs again on its next
					  // turn.
					  processToRun.setWaitingFor(processId);
					}
        }
        catch (OSProcessExecProcess rplp)
        {
          OSProcess newProcess = null;
          
					// The thrower is not requeued, so the loaded process takes its place; if
					// loading fails, nothing replaces it.
					newProcess = loadProcess(rplp.getProcessToExec());
					if (newProcess != null)
					{
					  newProcess.setParentId(0);
					}
        }
        // each process is wrapped within a try block to catch its transgressions
        catch (Exception e)
        {
      	  // Any other exception, including runtime errors from run() or initialize(), is printed
      	  // and the process is dropped.
      	  System.out.println(e.toString());
          e.printStackTrace();
        }
      }
        
      // wait a short bit for the next batch
      try
      {
        // Sleeps after every single turn, so with three processes in the table each gets a turn
        // about every 150 ms plus run time.
        Thread.sleep(50);
      }
      catch (InterruptedException e)
      {
    	
      }
      catch (NullPointerException npe)
      { 
      	System.out.println(npe.toString());
      	npe.printStackTrace();
      }
      catch (RuntimeException e)
      {
      	System.out.println(e.toString());
      	e.printStackTrace();
      }
    }
  }
}

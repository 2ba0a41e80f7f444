import mstar.Commands;
import mstar.Connection;

import os.OSProcess;
import os.OSProcessDone;

/**
 * a simple OSProcess to tell the bot to yell a message.  This allows
 * some remote control of the bot.
 */
public class Yell extends OSProcess
{
	Connection mudConnection = null;
	Commands   commands = null;
	
	int        state = 0;
	String[]   args = null;
	
	public Yell()
  {
	  
  }
  
  /**
   * May run on several scheduler rounds. The process is marked initialized, and run() called, only
   * once both shared objects are found.
   */
  public void initialize()
  {
  	if (args == null)
    {
      args = getArgs();
      if (args.length < 2)
      {
        System.out.println("nothing to yell");
      }
    }
    
    // connect to our connection
    if (mudConnection == null)
    {
      mudConnection = (Connection)requestObject("RobotConnection");
    }
    
    if (commands == null)
    {
      commands = (Commands)requestObject("RobotCommands");
    }	  
    
    if ((mudConnection != null) &&
        (commands != null))
    {
      setInitialized(true);
    }
  }
  
  public void run() 
         throws OSProcessDone
  {
    // args[0] is the process name, so the message is args[1]. Quote a message with spaces to keep
    // it as one argument.
    if (args.length < 2)
    {
      throw new OSProcessDone();
    }
    // write our output
    commands.yell(args[1]);
    
    // drain the connection
    mudConnection.drainConnectionToSuffix();
    
    // and exit
    throw new OSProcessDone();  
  }
}

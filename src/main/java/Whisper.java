import mstar.Commands;
import mstar.Connection;

import os.OSProcess;
import os.OSProcessDone;

/**
 * a simple OSProcess to tell the bot to whisper to someone.  This allows
 * some remote control of the bot.
 */
public class Whisper extends OSProcess
{
	Connection mudConnection = null;
	Commands   commands = null;
	
	int        state = 0;
	String[]   args = null;
	
	public Whisper()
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
      if (args.length < 3)
      {
        System.out.println("nothing to whisper");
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
    // args[0] is the process name, so the recipient is args[1] and the text is args[2]. With fewer
    // than three the process just exits.
    if (args.length < 3)
    {
      throw new OSProcessDone();
    }
    // write our output
    commands.whisper(args[1],args[2]);
    
    // drain the connection
    mudConnection.drainConnectionToSuffix();
    
    // and exit
    throw new OSProcessDone();  
  }
}

import gnu.regexp.RE;
import gnu.regexp.REException;

import java.io.IOException;

import mstar.Chatter;
import mstar.Responder;
import mstar.Room;

/**
 * A specialized bot responder - this one can tell you where the bot is
 * in the mud.
 */
public class WhereAreYouResponder extends Responder
{
  /**
   * Set by canProcess() and read by process(), so process() relies on canProcess() having run
   * first for the same chatter.
   */
  Chatter c = null;
  
  public WhereAreYouResponder()
  {

  }
  
  /**
   * We have to determine if we can process this chatter by overriding
   * the canProcess() method
   */
  public boolean canProcess(Chatter c)
  {
    boolean rc = false;
	    
	    // bounds checking
	    if (c.getWhat() != null)
	    {
	      // save our chatter
	      this.c = c;
	      
	      // isMatch() must match the whole text, hence the .* on both sides; lowercasing first
	      // lets "Where Are You?" match the lowercase pattern.
	      try
	      {
	        // this RE will only match if the Chatter has said "where are you" somewhere.
	        // we convert his speech to lowercase to simplify our RE
	        RE re = new RE(".*where are you.*");
	        
	        // is this a match?  we should say something
	        rc = re.isMatch(c.getWhat().toLowerCase());
	      
	      }
	      catch (REException e)
	      {
	        rc = false;
	      }
	    }
	
	    return (rc);
  }
  
  /**
   * Reads the room description that the MUD sends back, up to the
   * connection's output suffix.
   */
  StringBuffer getRoomDescription()
  {
  	// this will vary by MUD, so be careful with something this robot specific!
  	StringBuffer rd = null;
  	String aLine = null;
  	
	  try
    {
      // Returns null only if reading fails before the first line. Otherwise it holds every line up
      // to the suffix line, each ending in a newline.
      getConnection().waitForData();
      aLine = getConnection().readLine();
	    
	    if (rd == null)
	    {
	      rd = new StringBuffer();
	    }
	    
	    // The suffix line ends the description. It is read but not appended.
	    while (!aLine.startsWith(getConnection().getOutputSuffix()))
	    {
		    rd.append(aLine + "\n");
		    aLine = getConnection().readLine();
	    }
    }
    catch (IOException e)
    {
  	
    }
   
   return rd;
  }
  
  Room lookHere()
  {
  	// buffer up the room description
    StringBuffer rd = null;
    Room         room = null;
    
  	// ask the Mud for a room 'look'
    getCommands().look("");
	    
    // we should get the prefix marker here
    getConnection().findOutputPrefix();
    rd = getRoomDescription();
    
    // if we got that description, then parse it
    if (rd != null)
    {
  	  room = getRoomParser().parse(rd.toString());
    }
    
    // Null when the description could not be read; otherwise whatever the room parser returns.
    return (room);
  }
    
  /**
   * we override this so this module is operational.
   */
  public void process()
  {
  	// strategy - the bot will 'look', retrieve the room description (in its entirety)
  	// and create a Room object for it.  Then he will use his name for that room to 
  	// describe where he is
  	
  	Room here = null;
  	// For how 1 or 2 the bot answers without asking the MUD. Any other value sends a look and
  	// parses the reply.
  	int  how = c.getHow();
  	
  	// if the bot has been asked directly (how 1 or 2), he answers by name
  	if ((how == 1) ||
         (how == 2))
    {
  	  addAction("pose","looks at " + c.getWho() + " very confused like");
    	addResponse("I am right here with you " + c.getWho());
  	}
    else
    {
      // everyone else wants to know where the bot is
      here = lookHere();
      if (here != null)
      {
        addResponse("I am in " + here.getName());
      }
      else
      {
      	addResponse("I am not sure where I am.");
      }
    }
  }
  
  public String serviceType()
  {
    return("ROOM INFORMATION");
  }
}

/*
 * Decides which Chatter the robot reacts to from the numeric code returned by getHow(). Some codes
 * always pass, codes 1 and 7 pass only when the robot's name appears in the text, and the rest
 * fail. initialize(robotName) must run before accept(), because it stores the name, reads the
 * owner from the properties when there are any, and builds the name-matching pattern.
 */
import gnu.regexp.RE;
import gnu.regexp.REException;

import mstar.Chatter;

/**
 * this class defines which Chatter we care about
 */
public class defaultChatterFilter extends ChatterFilter
{
  RE     botEcho = null;
  RE     botMentioned = null;
  RE     botPaged = null;
  RE     botWhisperedTo = null;
  RE     botPagedTo = null;
  String robotName = null;
  String owner = null;
  
  public defaultChatterFilter()
  {
  	
  }
  
  public boolean accept(Chatter c)
  {
    boolean sr = false;
    boolean rc = false;
    
    // Codes 2, 3, 8, 10 and 11 pass; 9 and any code not listed leave rc false.
    switch (c.getHow())
    {
      // Both the text and the name are lowercased and the pattern ignores case, so "hi BOT"
      // matches a robot named "Bot".
      case 1:
        {
          // only interesting when the bot is mentioned
          rc = botMentioned.isMatch(c.getWhat().toLowerCase());
          break;
        }

      case 2:
        {
          rc = true;
          break;
        }
      case 3:
        {
          rc = true;
          break;
        }

      case 7:
        {
          // only interesting when the bot is mentioned
          rc = botMentioned.isMatch(c.getWhat().toLowerCase());
          break;
        }
      case 8:
        {
          rc = true;
          break;
        }
        
      case 9:
        {
          rc = false;
          break;
        }

      case 10:
        {
          rc = true;
          break;
        }
        
      case 11:
        {
          rc = true;
          break;
        }
    }
    
    return (rc);
  }
  
  public String getDescription()
  {
    return ("a filter for tween");
  }
  
  public String getOwner()
  {
  	return(owner);
  }
  
  public String getRobotName()
  {
  	return(robotName);
  }
  
  public void initialize(String robotName)
  {
    setRobotName(robotName);
    
    if (getProperties() != null)
    {
      setOwner(getProperties().getProperty("robot.owner"));
    }
    
    try
    {
      // The name goes into the pattern as is, so any regex characters in it act as pattern syntax;
      // the surrounding .* let it match anywhere in the text.
      botMentioned = new RE(".*" + getRobotName().toLowerCase() + ".*", RE.REG_ICASE);
    }
    catch (REException e)
    {
    	
    }
  }
  
  public void setOwner(String owner)
  {
  	this.owner = owner;
  }
  
  public void setRobotName(String robotName)
  {
  	this.robotName = robotName;
  }
}

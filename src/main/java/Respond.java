/*
 * Answers chatter collected on the robot connection. initialize merges settings from a properties
 * file with command-line overrides, loads a ChatterFilter plugin, and requests the connection,
 * commands, responders, maps and room parser by name. It marks itself initialized only once all
 * six are present. Each run passes every queued line through the filter, and accepted lines go to
 * sendResponse. There the first responder whose canProcess succeeds builds actions that become
 * say, page, whisper, emote, mutter, pose, go or @set output. After any reply the registered
 * WhenCanMove time is pushed later, and responder state carries from one handled line to the next.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import mstar.Chatter;
import mstar.Commands;
import mstar.Connection;
import mstar.MudMap;
import mstar.MudPlayer;
import mstar.ParseRoomDescription;
import mstar.PlayerMap;
import mstar.Responder;
import mstar.RobotAction;

import org.place.pj.Commandline;
import org.place.pj.InvalidCommandlineArgument;

import os.OSProcess;
import os.OSProcessRelinquishControl;
import os.ProcessTable;

public class Respond extends OSProcess
{
	/**
	 * Used when no properties option is given: looked for first in the working directory, then in
	 * the home directory.
	 */
	final static String		DEFAULT_ROBOT_PROPERTIES_FILENAME	= "robot.properties";
	/**
	 * Milliseconds added to the current time for the first WhenCanMove value; replaced in turn by
	 * robot.waittimeinterval, the w option and the waittime option.
	 */
	final static int			STANDARD_TIME_INTERVAL						= 10000;
	/**
	 * Milliseconds added to WhenCanMove after each run that sent a reply; replaced in turn by
	 * robot.responsewaittimeinterval, the r option and the responsewaittime option.
	 */
	final static int			WAITING_TIME_INTERVAL							= 60000;

	Connection						mudConnection											= null;
	Commands							commands													= null;
	/**
	 * Tried in array order for every accepted line; only the first whose canProcess returns true
	 * handles it.
	 */
	Responder[]						responders												= null;
	int										state															= 0;
	/**
	 * Collects chatter drained from the connection while replies are being sent; stays null until
	 * addChatter sees its first element.
	 */
	Vector								chatterVector											= null;
	MudMap								map																= null;
	ParseRoomDescription	roomParser												= null;
	ProcessTable					processTable											= null;
	/**
	 * Registered as WhenCanMove, so whoever requests that object sees the later times set here.
	 */
	GregorianCalendar			whenCanMove												= null;
	int										waitTimeInterval									= Respond.STANDARD_TIME_INTERVAL;
	int										responseWaitTimeInterval					= Respond.WAITING_TIME_INTERVAL;
	boolean								verbose														= false;
	String								owner															= null;
	/**
	 * Loaded from plugins/chatterfilters by robot name, with the default filter as fallback.
	 */
	ChatterFilter					chatterFilter											= null;
	String								robotName													= null;
	PlayerMap							playerMap													= null;
	/**
	 * Handed to the responder that handles a line and read back from it afterwards, so the next
	 * handled line starts from that value even if a different responder takes it.
	 */
	int										responderState										= 0;
	/**
	 * Stays null when no properties file could be read.
	 */
	Properties						properties												= null;

	/**
	 * Appends the elements of cv to chatterVector in order. A null or empty cv changes nothing,
	 * and the list is created only when there is an element to add, so chatterVector can stay
	 * null.
	 */
	public void addChatter (Vector cv)
	{
		if (cv != null)
		{
			for (int i = 0, length = cv.size (); i < length; i++)
			{
				if (this.chatterVector == null)
				{
					this.chatterVector = new Vector () ;
				}
	
				this.chatterVector.add (cv.elementAt (i));
			}
		}
	}

	public String getOwner ()
	{
		return this.owner;
	}

	public String getRobotName ()
	{
		return this.robotName;
	}

	/**
	 * Later assignments win, so settings resolve as defaults, then properties, then short options,
	 * then long options. For example, robot.waittimeinterval=5000 with w 20000 and waittime 30000
	 * ends as 30000. Objects already obtained are not requested again, but settings and the filter
	 * are reloaded on every call.
	 */
	public void initialize ()
	{
		String[]		args										= null;
		Commandline	cl										= null;
		final String[]	longOptions						= 
		{
			"name", "owner", "properties", "waittime", "responsewaittime"
		};
		final String[]	longFlags							= 
		{
			"explore", "verbose"
		};
		String				fallbackExitString		= null;
		FileInputStream			in										= null;
		String				waitTimeIntervalString	= null;
		String				responseWaitTimeIntervalString	= null;

		// Get the command line args and process them as necessary
		args = getArgs ();

		try
		{
			// The short options n, o, w, r and v set the same values as name, owner, waittime,
			// responsewaittime and verbose; properties has no short form.
			cl = new Commandline (args, "nowrv", "", longFlags, longOptions);

			// A properties file named on the command line must load: any IOException prints a
			// message and exits the JVM with status -1.
			if (cl.hasOption ("properties"))
			{
				try
				{
					in = new FileInputStream (cl.getOption ("properties"));

					this.properties = new Properties ();
					this.properties.load (in);
					in.close ();
				}
				catch (IOException e)
				{
					System.out.println ("Properties file '" + cl.getOption ("properties") + "' not found.");
					System.exit (-1);
				}
			}
			else
			{
				// If the working-directory copy fails, the home-directory copy is tried; if both
				// fail, properties stays null and startup continues.
				try
				{
					in = new FileInputStream (System.getProperty ("user.dir") + File.separator + Respond.DEFAULT_ROBOT_PROPERTIES_FILENAME);

					this.properties = new Properties ();
					this.properties.load (in);
					in.close ();
				}
				catch (IOException e)
				{
					// ignore
					try
					{
						in = new FileInputStream (System.getProperty ("user.home") + File.separator + Respond.DEFAULT_ROBOT_PROPERTIES_FILENAME);

						this.properties = new Properties ();
						this.properties.load (in);
						in.close ();
					}
					catch (IOException e1)
					{
						// ignore
					}
				}
			}

			if (this.properties != null)
			{
				// set defaults from properties
				this.verbose = this.properties.getProperty ("asc.verbose", "false").toLowerCase ().equals ("true");

				waitTimeIntervalString = this.properties.getProperty ("robot.waittimeinterval");

				if (waitTimeIntervalString != null)
				{
					try
					{
						// A value that is not an integer is printed and ignored, leaving the
						// previous interval in place; every interval parse below follows the same
						// rule.
						this.waitTimeInterval = Integer.parseInt (waitTimeIntervalString);
					}
					catch (NumberFormatException nfe)
					{
						System.out.println (nfe.toString ());
					}
				}
	
				responseWaitTimeIntervalString = this.properties.getProperty ("robot.responsewaittimeinterval");

				if (responseWaitTimeIntervalString != null)
				{
					try
					{
						this.responseWaitTimeInterval = Integer.parseInt (responseWaitTimeIntervalString);
					}
					catch (NumberFormatException nfe)
					{
						System.out.println (nfe.toString ());
					}
				}
	
				// A missing key passes null, so the name and owner stay unset unless options
				// supply them.
				setRobotName (this.properties.getProperty ("robot.name"));
				setOwner (this.properties.getProperty ("robot.owner"));
			}

			// override defaults with command line options
			if (cl.hasOption ("v"))
			{
				this.verbose = true;
			}

			if (cl.hasOption ("verbose"))
			{
				this.verbose = true;
			}

			if (cl.hasOption ("w"))
			{
				waitTimeIntervalString = cl.getOption ("w");

				if (waitTimeIntervalString != null)
				{
					try
					{
						this.waitTimeInterval = Integer.parseInt (waitTimeIntervalString);
					}
					catch (NumberFormatException nfe)
					{
						System.out.println (nfe.toString ());
					}
				}
			}
	
			if (cl.hasOption ("waittime"))
			{
				waitTimeIntervalString = cl.getOption ("waittime");

				if (waitTimeIntervalString != null)
				{
					try
					{
						this.waitTimeInterval = Integer.parseInt (waitTimeIntervalString);
					}
					catch (NumberFormatException nfe)
					{
						System.out.println (nfe.toString ());
					}
				}
			}
	
			if (cl.hasOption ("r"))
			{
				responseWaitTimeIntervalString = cl.getOption ("r");

				if (responseWaitTimeIntervalString != null)
				{
					try
					{
						this.responseWaitTimeInterval = Integer.parseInt (responseWaitTimeIntervalString);
					}
					catch (NumberFormatException nfe)
					{
						System.out.println (nfe.toString ());
					}
				}
			}
	
			if (cl.hasOption ("responsewaittime"))
			{
				responseWaitTimeIntervalString = cl.getOption ("responsewaittime");

				if (responseWaitTimeIntervalString != null)
				{
					try
					{
						this.responseWaitTimeInterval = Integer.parseInt (responseWaitTimeIntervalString);
					}
					catch (NumberFormatException nfe)
					{
						System.out.println (nfe.toString ());
					}
				}
			}
	
			if (cl.hasOption ("n"))
			{
				setRobotName (cl.getOption ("n"));
			}
	
			if (cl.hasOption ("name"))
			{
				setRobotName (cl.getOption ("name"));
			}
	
			if (cl.hasOption ("o"))
			{
				setOwner (cl.getOption ("o"));
			}
	
			if (cl.hasOption ("owner"))
			{
				setOwner (cl.getOption ("owner"));
			}
	
			if (this.verbose)
			{
				System.out.println ("Respond -- waittime: " + this.waitTimeInterval);
				System.out.println ("Respond -- responsewaittime: " + this.responseWaitTimeInterval);
				System.out.println ("Respond -- owner: " + getOwner ());
			}
		}
		catch (InvalidCommandlineArgument ica)
		{
			// A bad argument is only reported; initialization goes on with whatever settings were
			// assigned before it.
			System.out.println ("invalid command line argument " + ica.toString ());
		}

		// The class name is the robot name followed by ChatterFilter; a null name is concatenated
		// as the text null.
		this.chatterFilter = loadChatterFilter (getRobotName ());

		if (this.chatterFilter == null)
		{
			this.chatterFilter = loadChatterFilter ("default");
		}

		// The filter receives the properties even when they are null, and is initialized with the
		// robot name, which may also be null.
		this.chatterFilter.setProperties (this.properties);
		this.chatterFilter.initialize (getRobotName ());

		if (this.properties == null)
		{
			System.out.println ("properties were null");
		}

		// Each lookup runs only while its field is still null.
		if (this.mudConnection == null)
		{
			this.mudConnection = (Connection)requestObject ("RobotConnection");
		}

		if (this.commands == null)
		{
			this.commands = (Commands)requestObject ("RobotCommands");
		}

		if (this.responders == null)
		{
			this.responders = (Responder[])requestObject ("RobotResponders");
		}

		if (this.map == null)
		{
			this.map = (MudMap)requestObject ("MudMap");
		}

		// PlayerMap is the only dependency created here when the lookup finds nothing, and it is
		// registered under that name for other processes to request.
		if (this.playerMap == null)
		{
			this.playerMap = (PlayerMap)requestObject ("PlayerMap");

			if (this.playerMap == null)
			{
				playerMap = new PlayerMap ();
				registerObject ("PlayerMap", this.playerMap);
			}
		}

		if (this.roomParser == null)
		{
			this.roomParser = (ParseRoomDescription)requestObject ("RoomDescriptionParser");
		}

		// When any of the six is missing, the method returns without registering WhenCanMove or
		// marking itself initialized.
		if (
			(this.mudConnection != null) &&
			(this.commands != null) &&
			(this.responders != null) &&
			(this.map != null) &&
			(this.playerMap != null) &&
			(this.roomParser != null))
		{
			// WhenCanMove becomes now plus waitTimeInterval with the milliseconds cleared: at
			// 12:00:00.750 with 10000 it becomes 12:00:10.000.
			this.whenCanMove = new GregorianCalendar ();
			this.whenCanMove.clear (Calendar.MILLISECOND);
			this.whenCanMove.add (Calendar.MILLISECOND, this.waitTimeInterval);

			registerObject ("WhenCanMove", this.whenCanMove);

			setInitialized (true);
			System.out.println ("Respond has initialized");
		}
	}

	/**
	 * Loads the class name + ChatterFilter through a ChatterFilterClassLoader over
	 * plugins/chatterfilters and creates it with its no-argument constructor. A missing class, an
	 * inaccessible constructor or a failed instantiation is printed and yields null, which makes
	 * initialize fall back to the default filter.
	 */
	ChatterFilter loadChatterFilter (String name)
	{
		ChatterFilterClassLoader	loader									= null;
		String										className								= null;
		Class											c												= null;
		Object										o												= null;
		StringBuffer							commandsPath						= null;
		ChatterFilter							chatterFilter						= null;

		try
		{
			commandsPath = new StringBuffer ();
			commandsPath.append ("plugins").append (File.separator).append ("chatterfilters");
			loader = new ChatterFilterClassLoader (commandsPath.toString ());

			if (loader == null)
			{
				System.exit (-1);
			}

			className = name + "ChatterFilter";

			System.out.println ("loading: '" + className + "'");
			c = loader.loadClass (className, true);
			o = c.newInstance ();
			chatterFilter = (ChatterFilter)o;
		}
		catch (java.lang.ClassNotFoundException cnfe)
		{
			System.out.println (cnfe.toString ());
		}
		catch (IllegalAccessException iae)
		{
			System.out.println (iae.toString ());
		}
		catch (InstantiationException ie)
		{
			System.out.println (ie.toString ());
		}

		return chatterFilter;
	}

	/**
	 * Emotes response to who. After every piece sent, the connection is drained to its suffix, its
	 * gathered chatter is copied into chatterVector, and the connection's list is cleared.
	 */
	void returnByEmoting (String who, String response)
	{
		int position = 0;
		// Exactly 400 characters takes the single-send branch. For 950, the loop sends 0-400 and
		// 400-800, then 800-950 through the else branch.
		if (response.length () > 400)
		{
			// long responses are sent in pieces of 400 characters
			for (; position < response.length (); position += 400)
			{
				if (position + 400 < response.length ())
				{
					this.commands.emote (who, response.substring (position, position + 400));
					this.mudConnection.drainConnectionToSuffix ();
					addChatter (this.mudConnection.getChatterVector ());
					this.mudConnection.clearChatterVector ();
				}
				else
				{
					this.commands.emote (who, response.substring (position));
					this.mudConnection.drainConnectionToSuffix ();
					addChatter (this.mudConnection.getChatterVector ());
					this.mudConnection.clearChatterVector ();
				}
			}
		}
		else
		{
			this.commands.emote (who, response);
			this.mudConnection.drainConnectionToSuffix ();
			addChatter (this.mudConnection.getChatterVector ());
			this.mudConnection.clearChatterVector ();
		}
	}

	/**
	 * Mutters response to who, using the same 400-character split and drain-and-collect steps as
	 * returnByEmoting.
	 */
	void returnByMuttering (String who, String response)
	{
		int position = 0;
		if (response.length () > 400)
		{
			for (; position < response.length (); position += 400)
			{
				if (position + 400 < response.length ())
				{
					this.commands.mutter (who, response.substring (position, position + 400));
					this.mudConnection.drainConnectionToSuffix ();
					addChatter (this.mudConnection.getChatterVector ());
					this.mudConnection.clearChatterVector ();
				}
				else
				{
					this.commands.mutter (who, response.substring (position));
					this.mudConnection.drainConnectionToSuffix ();
					addChatter (this.mudConnection.getChatterVector ());
					this.mudConnection.clearChatterVector ();
				}
			}
		}
		else
		{
			this.commands.mutter (who, response);
			this.mudConnection.drainConnectionToSuffix ();
			addChatter (this.mudConnection.getChatterVector ());
			this.mudConnection.clearChatterVector ();
		}
	}

	/**
	 * Pages response to who, split and drained the same way as returnByEmoting.
	 */
	void returnByPaging (String who, String response)
	{
		int position = 0;

		if (response.length () > 400)
		{
			for (position = 0; position < response.length (); position += 400)
			{
				if ((position + 400) < response.length ())
				{
					this.commands.page (who, response.substring (position, position + 400));
					this.mudConnection.drainConnectionToSuffix ();
					addChatter (this.mudConnection.getChatterVector ());
					this.mudConnection.clearChatterVector ();
				}
				else
				{
					this.commands.page (who, response.substring (position));
					this.mudConnection.drainConnectionToSuffix ();
					addChatter (this.mudConnection.getChatterVector ());
					this.mudConnection.clearChatterVector ();
				}
			}
		}
		else
		{
			this.commands.page (who, response);
			this.mudConnection.drainConnectionToSuffix ();
			addChatter (this.mudConnection.getChatterVector ());
			this.mudConnection.clearChatterVector ();
		}
	}

	/**
	 * Says response to the room with no target, split and drained the same way as returnByEmoting.
	 */
	void returnBySaying (String response)
	{
		int position = 0;

		if (response.length () > 400)
		{
			for (; position < response.length (); position += 400)
			{
				if ((position + 400) < response.length ())
				{
					this.commands.say (response.substring (position, position + 400));
					this.mudConnection.drainConnectionToSuffix ();
					addChatter (this.mudConnection.getChatterVector ());
					this.mudConnection.clearChatterVector ();
				}
				else
				{
					this.commands.say (response.substring (position));
					this.mudConnection.drainConnectionToSuffix ();
					addChatter (this.mudConnection.getChatterVector ());
					this.mudConnection.clearChatterVector ();
				}
			}
		}
		else
		{
			this.commands.say (response);
			this.mudConnection.drainConnectionToSuffix ();
			addChatter (this.mudConnection.getChatterVector ());
			this.mudConnection.clearChatterVector ();
		}
	}

	/**
	 * Whispers response to who, split and drained the same way as returnByEmoting.
	 */
	void returnByWhispering (String who, String response)
	{
		int position = 0;

		if (response.length () > 400)
		{
			for (; position < response.length (); position += 400)
			{
				if ((position + 400) < response.length ())
				{
					this.commands.whisper (who, response.substring (position, position + 400));
					this.mudConnection.drainConnectionToSuffix ();
					addChatter (this.mudConnection.getChatterVector ());
					this.mudConnection.clearChatterVector ();
				}
				else
				{
					this.commands.whisper (who, response.substring (position));
					this.mudConnection.drainConnectionToSuffix ();
					addChatter (this.mudConnection.getChatterVector ());
					this.mudConnection.clearChatterVector ();
				}
			}
		}
		else
		{
			this.commands.whisper (who, response);
			this.mudConnection.drainConnectionToSuffix ();
			addChatter (this.mudConnection.getChatterVector ());
			this.mudConnection.clearChatterVector ();
		}
	}

	/**
	 * Handles each line queued on the connection, front first, and always ends by throwing
	 * OSProcessRelinquishControl instead of returning.
	 */
	public void run () throws OSProcessRelinquishControl
	{
		Vector				chatterVector						= null;
		boolean				responded								= false;

		chatterVector = this.mudConnection.getChatterVector ();

		if (chatterVector != null)
		{
			Chatter				aLine								= null;

			while (0 < chatterVector.size ())
			{
				// The head is read, not removed, so it stays in the list while sendResponse runs.
				aLine = (Chatter)chatterVector.firstElement ();

				if (aLine == null)
				{
					System.out.println ("aLine was null");
				}
				else
				{
					System.out.println (aLine.getWhat ());
				}

				// Only lines the filter accepts get a reply; each line is removed either way.
				if (this.chatterFilter.accept (aLine))
				{
					System.out.print ("CHATTER FILTER ACCEPTED INPUT");
					responded = true;
					sendResponse (aLine);
				}

				// Sending replies calls clearChatterVector on the connection, so the list may
				// already be empty here.
				if (chatterVector.size () > 0)
				{
					chatterVector.remove (0);
				}
			}
		}

		// The delay is added to the existing WhenCanMove value, not to the current time:
		// 12:00:10.000 plus 60000 becomes 12:01:10.000. Runs with no accepted line leave it
		// unchanged.
		if (responded)
		{
			this.whenCanMove.clear (Calendar.MILLISECOND);
			this.whenCanMove.add (Calendar.MILLISECOND, this.responseWaitTimeInterval);
		}

		throw new OSProcessRelinquishControl ();
	}

	void sendResponse (Chatter aLine)
	{
		Vector chatterVector = new Vector ();
		String	token = null;
		String[]	ary									= null;
		String[]	contentAry						= null;
		Stack			s											= null;
		Stack			dirs										= null;
		String		directions							= null;
		Vector		rooms										= null;
		String		stringDocument					= null;
		boolean		done										= false;
		String		response								= null;
		int				position								= 0;
		String		how											= null;
		String		who											= null;
		String		what										= null;
		RobotAction[]	actions							= null;
		int				j										= 0;
		MudPlayer	player									= null;
		StringBuffer	description					= null;

		// how goes to responders as text, while the numeric code is compared below to pick a
		// channel.
		who = aLine.getWho ();
		how = String.valueOf (aLine.getHow ());
		what = aLine.getWhat ();

		if (! done)
		{
			System.out.println ("about to process");
			System.out.println ("aLine " + aLine.getWhat ());
			System.out.println ("who  " + who);
			System.out.println ("what " + what);
		}

		// the first responder that can process the line handles it
		for (int i = 0; i < this.responders.length && ! done; i++)
		{
			// Commands and owner are set before canProcess because a check may depend on them;
			// SetResponder, for example, only claims lines from the owner.
			this.responders[i].setCommands (this.commands);

			System.out.println ("Checking " + this.responders[i].serviceType ());
			System.out.println ("setting owner to: '" + getOwner () + "'");
			this.responders[i].setOwner (getOwner ());

			if (this.responders[i].canProcess (aLine))
			{
				done = true;
				System.out.println ("service " + i + " claims to handle this service request.");
				System.out.println ("service is: " + this.responders[i].serviceType ());

				// The rest of the context is given only to the responder that claimed the line.
				this.responders[i].setProperties (this.properties);
				this.responders[i].setMap (this.map);
				this.responders[i].setPlayerMap (this.playerMap);
				this.responders[i].setWho (who);
				this.responders[i].setHow (how);
				this.responders[i].setRoomParser (this.roomParser);
				this.responders[i].setConnection (this.mudConnection);
				this.responders[i].setProcessTable (this.processTable);
				this.responders[i].setState (this.responderState);
				this.responders[i].process ();

				actions =	this.responders[i].getActions ();

				// Actions run in order; a null actions array, or a null or empty response, sends
				// nothing.
				for (j = 0; actions != null && j < actions.length; j++)
				{
					response = actions[j].getResponse ();

					if (response != null && ! response.equals (""))
					{
						// The default action answers on the channel the line came in on: how 3
						// pages back, 2 whispers back, 11 emotes back, and 1, 7 or 8 say to the
						// room; any other code sends nothing.
						if (actions[j].shouldUseDefaultAction ())
						{
							System.out.println ("Should use default action");
							System.out.println ("how = " + aLine.getHow ());
							if (aLine.getHow () == 3)
							{
								returnByPaging (aLine.getWho (), response);
							}
							else if (aLine.getHow () == 1)
							{
								returnBySaying (response);
							}
							else if (aLine.getHow () == 2)
							{
								returnByWhispering (aLine.getWho (), response);
							}
							else if (aLine.getHow () == 7)
							{
								returnBySaying (response);
							}
							else if (aLine.getHow () == 8)
							{
								returnBySaying (response);
							}
							else if (aLine.getHow () == 11)
							{
								returnByEmoting (aLine.getWho (), response);
							}
						}
						else
						{
							System.out.println ("Should not use default action");

							// Otherwise the prefix of the action text, in lower case, picks the
							// command, checked in this order: emote, mutter, pages, whispers, set,
							// go.
							if (actions[j].getAction ().toLowerCase ().startsWith ("emote"))
							{
								returnByEmoting (aLine.getWho (), response);
							}
							else if (actions[j].getAction ().toLowerCase ().startsWith ("mutter"))
							{
								returnByMuttering (aLine.getWho (), response);
							}
							else if (actions[j].getAction ().toLowerCase ().startsWith ("pages"))
							{
								returnByPaging (aLine.getWho (), response);
							}
							else if (actions[j].getAction ().toLowerCase ().startsWith ("whispers"))
							{
								returnByWhispering (aLine.getWho (), response);
							}
							else if (actions[j].getAction ().toLowerCase ().startsWith ("set"))
							{
								// A set action is written as a raw @set line; the connection is
								// drained, but its chatter is not collected.
								this.commands.getOutputStream ().println ("@set " + response);
								this.mudConnection.drainConnectionToSuffix ();
							}
							else if (actions[j].getAction ().toLowerCase ().startsWith ("go"))
							{
								this.commands.go (response);
								this.mudConnection.drainConnectionToSuffix ();
							}
							else if ((aLine.getHow () == 3) || (aLine.getHow () == 2))
							{
								if (aLine.getHow () == 3 && actions[j].getAction ().toLowerCase ().startsWith ("pose"))
								{
									returnByEmoting (aLine.getWho (), response);
								}
							}
							else if (actions[j].getAction ().toLowerCase ().startsWith ("pose"))
							{
								this.commands.pose (response);
								this.mudConnection.drainConnectionToSuffix ();
								addChatter (this.mudConnection.getChatterVector ());
								this.mudConnection.clearChatterVector ();
							}
							else if ((actions[j].getAction ().toLowerCase ().startsWith ("pages")) || (actions[j].getAction ().toLowerCase ().startsWith ("whispers")))
							{
							}
							else
							{
								// default action is to say, hardcoded
								returnBySaying (response);
							}
						}
					}
				}

				// Only the claiming responder's state is kept, and the loop stops because done is
				// set.
				this.responderState = this.responders[i].getState ();
			}
		}
	}

	/**
	 * initialize may pass null here when robot.owner is absent, and a null owner keeps
	 * SetResponder from claiming any line.
	 */
	public void setOwner (String owner)
	{
		this.owner = owner;
	}

	public void setRobotName (String robotName)
	{
		this.robotName = robotName;
	}
}

import mstar.Commands;

/**
 * Overrides the Commands class.
 * 
 */
public class TinyMudCommands extends Commands {

	/**
	 * Override API method.
	 * 
	 * @param description
	 *            The object to set as my description.
	 */
	public void describe(String description) {
		// example: @describe a picture-perfect model
		getOutputStream().println(
				new StringBuffer("@describe ").append(description).toString());
		// Every command is flushed right after println so it reaches the server at once. A null
		// argument is appended as the text "null" and sent as is.
		getOutputStream().flush();
	}

	/**
	 * Override API method.
	 * 
	 * @param who
	 *            The name of the thing who's doing the emoting.
	 * @param what
	 *            The thing to emote.
	 */
	public void emote(String who, String what) {
		// example: em tommy =gives a high-five
		getOutputStream().println(
				new StringBuffer("em ").append(who).append(" =").append(what)
						.toString());
		// Target and text are split by " =", a space before the equals sign. The same shape is
		// used by page, whisper and mutter.
		getOutputStream().flush();
	}

	/**
	 * @return The string to use to recognize page messages.
	 */
	public String getHowPages() {
		// TinyMudConnection.addToChatterVector tests its own literal copies of these markers
		// ("pages:", "says \"", "whispers \""), so changing a value here does not change that
		// parsing. Keep the two in step.
		return "pages: ";
	}

	/**
	 * @return The string to use to recognize public say messages.
	 */
	public String getHowSays() {
		return "says \"";
	}

	/**
	 * @return The string to use to recognize private whisper messages.
	 */
	public String getHowWhispers() {
		return "whispers \"";
	}

	/**
	 * Override API method.
	 * 
	 * @param where
	 *            The destination to go to.
	 */
	public void go(String where) {
		// example: go out
		getOutputStream().println(new StringBuffer("go ").append(where)
				.toString());
		getOutputStream().flush();
	}

	/**
	 * Override API method.
	 */
	public void goHome() {
		// goHome() should only be used to go to my home, and doesn't need to
		// specify where home is.
		go("home");

		getOutputStream().flush();
	}

	/**
	 * Override API method.
	 */
	public void inventory() {
		// example: inv
		getOutputStream().println("inv");
		getOutputStream().flush();
	}

	/**
	 * Override API method.
	 * 
	 * @param at
	 *            The thing to look at.
	 */
	public void look(String at) {
		// example: look me
		getOutputStream().println(new StringBuffer("look ").append(at)
				.toString());
		getOutputStream().flush();
	}

	/**
	 * Override API method.
	 * 
	 * @param who
	 *            The victim of the mutter.
	 * @param what
	 *            The private message to mutter.
	 */
	public void mutter(String who, String what) {
		// example: mutter tommy =I love you!
		getOutputStream().println(
				new StringBuffer("mutter ").append(who).append(" =").append(
						what).toString());
		getOutputStream().flush();
	}

	/**
	 * Override API method.
	 * 
	 * @param who
	 *            The person to page.
	 * @param what
	 *            The message to page.
	 */
	public void page(String who, String what) {
		// example: page tommy =I love you!
		getOutputStream().println(
				new StringBuffer("page ").append(who).append(" =").append(what)
						.toString());
		getOutputStream().flush();
	}

	/**
	 * Override API method.
	 * 
	 * @param what
	 *            The subject of the pose.
	 */
	public void pose(String what) {
		// example: :slams the door behind him
		getOutputStream().println(new StringBuffer(":").append(what).toString());
		getOutputStream().flush();
	}

	/**
	 * Implementation specific method. Generally, most servers need a "quit"
	 * command. TinyMud does. This posts a quit command.
	 */
	public void quit() {
		// example: go QUIT
		go("QUIT");

		// go() has already flushed, so QUIT goes out as an ordinary "go QUIT" command.
		getOutputStream().flush();
	}

	/**
	 * Override API method.
	 * 
	 * @param what
	 *            The message to say.
	 */
	public void say(String what) {
		// example: say Are you there?
		getOutputStream()
				.println(new StringBuffer("say ").append(what).toString());
		getOutputStream().flush();
	}

	/**
	 * Override API method.
	 * 
	 * @param what
	 *            The object to set the flag on.
	 * @param flag
	 *            The flag to set.
	 */
	public void set(String what, String flag) {
		// example: @set New Guy=CHOWN_OK
		getOutputStream().println(
				new StringBuffer("@set ").append(what).append("=").append(flag)
						.toString());
		// Unlike emote, page, whisper and mutter, @set joins object and flag with a bare "=" and
		// no space.
		getOutputStream().flush();
	}

	/**
	 * Override API method for tinyMud and Oktoberfest. Automatically prefixes
	 * what with OUTPUTPREFIX.
	 * 
	 * @param what
	 *            The value of the OUTPUTPREFIX
	 */
	public void setOutputPrefix(String what) {
		// OutputPrefix and OutputSuffix are strings that will be sent to the
		// bot whenever it is expected to return something huge from the server,
		// like a list of all senscribe for pnp or a warrior's short
		// description. Their main use is probably to be able to quickly scan
		// for them to find the end of a message, even if the message is
		// logically chunked up into separate smaller responses.
		getOutputStream().println(
				new StringBuffer("OUTPUTPREFIX ").append(what).toString());
		// The connection compares whole lines against its output prefix in
		// drainConnectionToSuffix, and only the start of a line in findOutputPrefix. The marker
		// sent here should be something that cannot show up as ordinary chat.
		getOutputStream().flush();
	}

	/**
	 * Override API method for tinyMud and Oktoberfest. Automatically prefixes
	 * what with OUTPUTSUFFIX.
	 * 
	 * @param what
	 *            The value of Oktoberfest's OUTPUTSUFFIX
	 */
	public void setOutputSuffix(String what) {
		// OutputPrefix and OutputSuffix are strings that will be sent to the
		// bot whenever it is expected to return something huge from the server,
		// like a list of all senscribe for pnp or a warrior's short
		// description. Their main use is probably to be able to quickly scan
		// for them to find the end of a message, even if the message is
		// logically chunked up into separate smaller responses.
		getOutputStream().println(
				new StringBuffer("OUTPUTSUFFIX ").append(what).toString());
		getOutputStream().flush();
	}

	/**
	 * Override API method.
	 * 
	 * @param who
	 *            The person I'm whispering to.
	 * @param what
	 *            The *secret* stuff I'm telling to who.
	 */
	public void whisper(String who, String what) {
		// example: whisper tommy =a secret
		getOutputStream().println(
				new StringBuffer("whisper ").append(who).append(" =").append(
						what).toString());
		getOutputStream().flush();
	}

	/**
	 * Override API method.
	 * 
	 * @param what
	 *            The stuff to yell.
	 */
	public void yell(String what) {
		// example: yell LOOK AT ME! LOOK AT MEEEEE!
		getOutputStream().println(
				new StringBuffer("yell ").append(what).toString());
		getOutputStream().flush();
	}

}

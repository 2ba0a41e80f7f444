/*
 * Runs Respond with the responders loaded by LoadResponders against the MUD server, with alice as
 * a second player typing to it. Setup starts an HTTP server serving stubs/news.html and points
 * Java's http.proxyHost and http.proxyPort settings at it, so the news responder fetches from it
 * over HTTP. Each conversation test types as alice and waits in expect, which runs robotTurn
 * between polls so the robot reads and answers. The other tests check the chatter filter, the time
 * and news responders directly, flag setting by the owner, splitting of long pages, and that a
 * reply is sent once per request. The static robot, connection and alice persist across tests, and
 * expect throws away the lines before each match.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import mstar.Chatter;
import mstar.Connection;
import os.Shared;

/**
 * Respond with its real responders, loaded by LoadResponders, and its
 * chatter filter, answering a second player through the stand-in MUD.
 */
public class RespondTest {
  static Shared shared;
  static Respond respond;
  static Connection connection;
  static RobotTests.Player alice;
  /**
   * Reads what the MUD has sent the robot, then gives Respond one step.
   */
  static Runnable robotTurn = () -> {
    connection.drainConnection(false);
    RobotTests.step(respond);
  };

  @BeforeClass
  public static void startRobot() throws Exception {
    RobotTests.startMud("stubs/world.txt");
    // Port 0 lets the system pick a free port, which is then read back from the server.
    int newsPort = NewsStandIn.start(0, "stubs/news.html").getAddress().getPort();
    System.setProperty("http.proxyHost", "localhost");
    System.setProperty("http.proxyPort", String.valueOf(newsPort));
    RobotTests.runFolder("");
    alice = new RobotTests.Player("alice");
    // Alice connects before the robot does, so she hears it arrive.
    alice.expect("Town Square(#0)");
    shared = RobotTests.connectRobot();
    RobotTests.start(new LoadMudMap(), shared, "LoadMudMap");
    RobotTests.start(new LoadResponders(), shared, "LoadResponders");
    respond = (Respond)RobotTests.start(new Respond(), shared, "Respond");
    connection = (Connection)RobotTests.object(shared, "RobotConnection");
    alice.expect("robbie has connected.");
  }

  @Test
  public void eachPhraseIsAnsweredOnTheChannelItCameBy() throws Exception {
    assertTrue(respond.isInitialized());
    alice.type("say robbie, what time is it");
    alice.expect("robbie says \"It is ", robotTurn);
    alice.type("page robbie =who are you");
    alice.expect("robbie pages: I am a robot!", robotTurn);
    alice.type("whisper robbie =help");
    alice.expect("robbie whispers \"If you are new to the Mud", robotTurn);
    alice.type("em robbie =wants to know what time is it");
    // A request sent with em is answered as a pose, "robbie" followed by the time text.
    assertTrue(alice.expect("You sense that robbie It is ", robotTurn).endsWith("where I am."));
    alice.type("say robbie, where are you");
    alice.expect("robbie looks at alice very confused like", robotTurn);
    // Said without naming... no, naming the robot gives two replies: a pose, then a say.
    alice.expect("robbie says \"I am right here with you alice\"", robotTurn);
    alice.type("page robbie =where are you");
    alice.expect("robbie pages: I am in Town Square", robotTurn);
  }

  @Test
  public void whatsNewTellsAHeadlineAndItsSummaryFromTheNewsPage() throws Exception {
    alice.type("page robbie =what's new");
    // The reply is a pose, a page with the headline, a page with its summary, and a closing pose.
    alice.expect("You sense that robbie pulls out his newspaper -- here it is", robotTurn);
    String headline = alice.expect("robbie pages: ", robotTurn);
    // Either headline is accepted.
    assertTrue(headline, headline.endsWith("Robot maps every room of the town")
                         || headline.endsWith("Library opens its reading room"));
    alice.expect("robbie pages: ", robotTurn);
    alice.expect("You sense that robbie puts his newspaper away", robotTurn);
  }

  @Test
  public void aSayIsAnsweredOnlyWhenItNamesTheRobot() {
    defaultChatterFilter filter = new defaultChatterFilter();
    filter.setProperties(new Properties());
    filter.initialize("robbie");
    GregorianCalendar now = new GregorianCalendar();
    // A say (channel 1) is accepted only when it names the robot, and the match ignores case:
    // "Robbie" passes.
    assertFalse(filter.accept(new Chatter(now, "alice", 1, "what time is it")));
    assertTrue(filter.accept(new Chatter(now, "alice", 1, "Robbie, what time is it")));
    // Channel 3 is accepted without the name, while channel 5 with null text is rejected.
    assertTrue(filter.accept(new Chatter(now, "alice", 3, "what time is it")));
    assertFalse(filter.accept(new Chatter(now, "alice", 5, null)));
  }

  @Test
  public void respondersTellATwelveHourTimeAStoryWithoutSummaryAndPassOverAnArrival() {
    int utcHour = new GregorianCalendar(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
    TimeZone old = TimeZone.getDefault();
    // Sets the local hour to 15; for example, at 9 UTC the zone is GMT+6 and 9 + 6 = 15, which
    // prints as 03:mm PM.
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 15 - utcHour)));
    TimeResponder time = new TimeResponder();
    time.process();
    // GMT minus the UTC hour makes the local hour 0, which prints as 12:mm AM.
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", -utcHour)));
    time.process();
    TimeZone.setDefault(old);
    // Both calls' answers are kept in order.
    mstar.RobotAction[] times = time.getActions();
    assertTrue(times[0].getResponse().matches("It is 03:\\d\\d PM where I am."));
    assertTrue(times[1].getResponse().matches("It is 12:\\d\\d AM where I am."));

    WhatsNewResponder news = new WhatsNewResponder();
    news.buildResponse("<a href=\"x\"><b>Town news</b></a> <font size=-1><i>more</i></font>");
    mstar.RobotAction[] story = news.getActions();
    // The headline is the text inside the first bold tag, and it is the fourth of five actions.
    assertEquals(5, story.length);
    assertEquals("Town news", story[3].getResponse());
    news.buildResponse("<b>Town <i>news</i> < 1 day old</b> <font>x</font>");
    // Tags and a "<" inside the bold text stay in the headline.
    assertEquals("Town <i>news</i> < 1 day old", news.getActions()[3].getResponse());
    news.buildResponse("<b></b> <font>x</font>");
    assertEquals("", news.getActions()[3].getResponse());

    // a page without stories tells none, not the last page's
    String[] page = {"stubs/news.html"};
    // Reads a local file instead of the network; the one-element array lets the test change the
    // file between calls.
    WhatsNewResponder reader = new WhatsNewResponder() {
      protected String getURL() {
        return new File(page[0]).toURI().toString();
      }
    };
    reader.process();
    assertEquals(6, reader.getActions().length);
    page[0] = "stubs/world.txt";
    reader.process();
    // A page with no stories yields no actions, not the 6 left from the previous page.
    assertEquals(0, reader.getActions().length);

    assertFalse(new RobotInformationResponder().canProcess(new Chatter(new GregorianCalendar(), "alice", 5, null)));
  }

  @Test
  public void onlyTheOwnerHasAFlagSet() throws Exception {
    RobotTests.Player bob = new RobotTests.Player("bob");
    // Bob is not the owner, so his set request must not become an @set command.
    bob.type("page robbie =set me=DARK");
    bob.type("page robbie =who are you");
    // The "who are you" answer arrives after bob's set was read, so the check below covers it.
    bob.expect("robbie pages: I am a robot!", robotTurn);  // bob's set was heard before it
    assertFalse(RobotTests.mud.heard.toString(), RobotTests.mud.heard.toString().contains("@set"));

    alice.type("page robbie =set me=DARK");
    alice.type("page robbie =who are you");
    alice.expect("robbie pages: I am a robot!", robotTurn);
    // The owner's request is sent as @set, with DARK in lower case.
    assertTrue(RobotTests.mud.heard.contains("robbie> @set me=dark"));
  }

  @Test
  public void aLongReplyArrivesInPiecesOf400Characters() throws Exception {
    // 900 characters: pages of 400, 400 and 100.
    respond.returnByPaging("alice", "a".repeat(400) + "b".repeat(400) + "c".repeat(100));
    assertEquals("robbie pages: " + "a".repeat(400), alice.expect("robbie pages: a"));
    assertEquals("robbie pages: " + "b".repeat(400), alice.expect("robbie pages: b"));
    assertEquals("robbie pages: " + "c".repeat(100), alice.expect("robbie pages: c"));
  }

  @Test
  public void aSecondRequestDoesNotRepeatTheFirstOnesReply() throws Exception {
    long before = pagesHeard("robbie> page alice =I am a robot!");
    alice.type("page robbie =who are you");
    alice.expect("robbie pages: I am a robot!", robotTurn);
    alice.type("page robbie =who are you");
    alice.expect("robbie pages: I am a robot!", robotTurn);
    // Each request produced exactly one page.
    assertEquals(2, pagesHeard("robbie> page alice =I am a robot!") - before);
  }

  static long pagesHeard(String line) {
    // Holds heard's lock while streaming it, so the count is taken from one consistent list.
    synchronized (RobotTests.mud.heard) {
      return RobotTests.mud.heard.stream().filter(line::equals).count();
    }
  }
}

/*
 * Stand-in: a plain TinyMUD server, so that the robot has a MUD to live in.
 * It is not a rebuilt TinyMUD: it answers on a loopback port the lines that
 * TinyMudCommands sends, in the form TinyMudConnection and the parsers read,
 * in a small world read from a data file (stubs/world.txt).  A person plays
 * along with "nc localhost PORT" and "connect NAME PASSWORD".
 *
 *   java -cp target/classes MudServerStandIn [PORT [WORLDFILE]]
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MudServerStandIn {

  static class Room {
    int id;
    String name;
    String description = "";
    Map<String, Integer> exits = new LinkedHashMap<>();
  }

  static class Player {
    String name;
    String password;
    String description = "You see nothing special.";
    List<String> titles = new ArrayList<>();
    List<String> carrying = new ArrayList<>();
    int room;
    PrintWriter out;          // null while not connected
    String prefix;
    String suffix;
  }

  final Map<Integer, Room> rooms = new LinkedHashMap<>();
  final Map<String, Player> players = new LinkedHashMap<>();
  final ServerSocket serverSocket;
  /** Every line heard, as "NAME> line". */
  public final List<String> heard = java.util.Collections.synchronizedList(new ArrayList<>());

  public MudServerStandIn(int port, String worldFile) throws IOException {
    readWorld(worldFile);
    serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
  }

  public int getPort() {
    return serverSocket.getLocalPort();
  }

  void readWorld(String worldFile) throws IOException {
    BufferedReader in = new BufferedReader(new FileReader(worldFile));
    Room room = null;
    Player npc = null;
    for (String line; (line = in.readLine()) != null; ) {
      String[] words = line.trim().split(" ", 3);
      String rest = line.trim().length() > words[0].length() ? line.trim().substring(words[0].length() + 1) : "";
      switch (words[0]) {
        case "room":
          room = new Room();
          room.id = Integer.parseInt(words[1]);
          room.name = words[2];
          rooms.put(room.id, room);
          npc = null;
          break;
        case "npc":
          npc = new Player();
          npc.name = words[1];
          npc.room = Integer.parseInt(words[2]);
          players.put(npc.name.toLowerCase(), npc);
          break;
        case "desc":
          if (npc != null) npc.description = rest; else room.description = rest;
          break;
        case "exit":
          room.exits.put(words[1], Integer.valueOf(words[2]));
          break;
        case "title":
          npc.titles.add(rest);
          break;
        case "carry":
          npc.carrying.add(rest);
          break;
        default:
          break;
      }
    }
    in.close();
  }

  /** Accepts players until the server socket is closed. */
  public void serve() {
    try {
      while (true) {
        Socket socket = serverSocket.accept();
        Thread t = new Thread(() -> talk(socket));
        t.setDaemon(true);
        t.start();
      }
    } catch (IOException e) {
      // closed
    }
  }

  void talk(Socket socket) {
    Player player = null;
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
      PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
      out.println("Welcome to the stand-in MUD.  Type: connect NAME PASSWORD");
      for (String line; (line = in.readLine()) != null; ) {
        line = line.trim();
        heard.add((player == null ? "?" : player.name) + "> " + line);
        System.out.println(heard.get(heard.size() - 1));
        synchronized (this) {
          if (player == null) {
            player = connect(line, out);
          } else if (line.equals("QUIT")) {
            break;
          } else if (line.startsWith("OUTPUTPREFIX ")) {
            player.prefix = line.substring(13);
          } else if (line.startsWith("OUTPUTSUFFIX ")) {
            player.suffix = line.substring(13);
          } else if (line.length() > 0) {
            List<String> reply = new ArrayList<>();
            command(player, line, reply);
            if (player.prefix != null) out.println(player.prefix);
            reply.forEach(out::println);
            if (player.suffix != null) out.println(player.suffix);
          }
        }
      }
    } catch (IOException e) {
      // the player went away
    }
    synchronized (this) {
      if (player != null) {
        player.out = null;
        toRoom(player.room, player, player.name + " has disconnected.");
      }
    }
    try {
      socket.close();
    } catch (IOException e) {
    }
  }

  Player connect(String line, PrintWriter out) {
    String[] words = line.split(" +");
    if (words.length != 3 || !words[0].equals("connect")) {
      out.println("Type: connect NAME PASSWORD");
      return null;
    }
    Player player = players.get(words[1].toLowerCase());
    // An unknown name is created here on connect, whereas TinyMUD refuses connect for a player
    // that does not exist and makes new players with create.
    if (player == null) {
      player = new Player();
      player.name = words[1];
      player.password = words[2];
      players.put(player.name.toLowerCase(), player);
    } else if (player.password == null || !player.password.equals(words[2]) || player.out != null) {
      out.println("Either that player does not exist, or has a different password.");
      return null;
    }
    player.out = out;
    player.prefix = null;
    player.suffix = null;
    toRoom(player.room, player, player.name + " has connected.");
    look(player, out::println);
    return player;
  }

  void command(Player player, String line, List<String> reply) {
    String verb = line.startsWith(":") ? ":" : line.split(" ")[0];
    String arg = line.substring(verb.length()).trim();
    String target = arg.contains("=") ? arg.substring(0, arg.indexOf('=')).trim() : arg;
    String message = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
    Player other = players.get(target.toLowerCase());
    boolean reachable = other != null && other.out != null;
    switch (verb) {
      case "look":
      case "l":
        if (arg.isEmpty() || arg.equalsIgnoreCase("here")) {
          look(player, reply::add);
        } else if (target.equals("me")) {
          lookAt(player, reply);
        } else if (other != null && other.room == player.room) {
          lookAt(other, reply);
        } else {
          reply.add("I don't see that here.");
        }
        break;
      case "go":
      case "goto":
        // home always leads to room 0 here, while in TinyMUD home is the room linked as each
        // player's home.
        Integer to = arg.equalsIgnoreCase("home") ? Integer.valueOf(0) : rooms.get(player.room).exits.get(arg.toLowerCase());
        if (to == null) {
          reply.add("You can't go that way.");
        } else {
          toRoom(player.room, player, player.name + " has left.");
          player.room = to;
          toRoom(player.room, player, player.name + " has arrived.");
          look(player, reply::add);
        }
        break;
      case "say":
        toRoom(player.room, player, player.name + " says \"" + arg + "\"");
        reply.add("You say \"" + arg + "\"");
        break;
      case ":":
        toRoom(player.room, player, player.name + " " + arg);
        reply.add(player.name + " " + arg);
        break;
      case "yell":
        for (Player p : players.values()) {
          if (p != player) tell(p, player.name + " yells \"" + arg + "\"");
        }
        reply.add("You yell \"" + arg + "\"");
        break;
      case "page":
      case "whisper":
      case "mutter":
      case "em":
        if (!reachable) {
          reply.add("I don't recognize that name.");
        } else if (verb.equals("page") && message.trim().isEmpty()) {
          tell(other, "You sense that " + player.name + " is looking for you in " + rooms.get(player.room).name + ".");
          reply.add("Your message has been sent.");
        } else {
          tell(other, verb.equals("page") ? player.name + " pages: " + message
                    : verb.equals("whisper") ? player.name + " whispers \"" + message + "\""
                    : verb.equals("mutter") ? player.name + " mutters " + message
                    : "You sense that " + player.name + " " + message);
          reply.add(verb.equals("whisper") ? "You whisper \"" + message + "\" to " + other.name + "."
                                           : "Your message has been sent.");
        }
        break;
      // @set is only acknowledged and changes nothing, unlike TinyMUD, which sets or clears the
      // named flag.
      case "@set":
        reply.add("Set.");
        break;
      case "@describe":
        // Text without me= still becomes the player's own description here, while TinyMUD's
        // @describe takes object=text and describes the named object.
        player.description = arg.startsWith("me=") ? arg.substring(3) : arg;
        reply.add("Description set.");
        break;
      case "inv":
      case "inventory":
        reply.add(player.carrying.isEmpty() ? "You aren't carrying anything." : "You are carrying:");
        reply.addAll(player.carrying);
        break;
      default:
        reply.add("Huh?  (Type \"help\" for help.)");
    }
  }

  void look(Player player, java.util.function.Consumer<String> reply) {
    Room room = rooms.get(player.room);
    reply.accept(room.name + "(#" + room.id + ")");
    reply.accept(room.description);
    reply.accept("[EXITS: " + String.join(", ", room.exits.keySet()) + "]");
    List<String> contents = new ArrayList<>();
    for (Player p : players.values()) {
      if (p != player && p.room == player.room && (p.out != null || p.password == null)) contents.add(p.name);
    }
    if (!contents.isEmpty()) {
      reply.accept("Contents:");
      contents.forEach(reply);
    }
  }

  void lookAt(Player player, List<String> reply) {
    reply.add(player.description);
    if (!player.titles.isEmpty()) {
      reply.add("[ Titles and Memberships: " + String.join(", ", player.titles) + " ]");
    }
    if (!player.carrying.isEmpty()) {
      reply.add("Carrying:");
      reply.addAll(player.carrying);
    }
  }

  void toRoom(int room, Player from, String text) {
    for (Player p : players.values()) {
      if (p != from && p.room == room) tell(p, text);
    }
  }

  void tell(Player player, String text) {
    if (player.out != null) player.out.println(text);
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 4201;
    MudServerStandIn server = new MudServerStandIn(port, args.length > 1 ? args[1] : "stubs/world.txt");
    System.out.println("stand-in MUD listening on localhost:" + server.getPort());
    server.serve();
  }
}

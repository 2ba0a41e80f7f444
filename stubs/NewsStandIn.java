/*
 * Stand-in: the news pages that WhatsNewResponder reads.  It serves one page
 * from a data file (stubs/news.html) for any address it is asked for.  The
 * robot reaches it as its HTTP proxy, through Java's standard settings on the
 * start command: -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT
 *
 *   java -cp target/classes NewsStandIn [PORT [PAGEFILE]]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class NewsStandIn {

  public static HttpServer start(int port, String pageFile) throws IOException {
    byte[] page = Files.readAllBytes(Paths.get(pageFile));
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    // Every address gets this one page, unlike a real news site.
    server.createContext("/", exchange -> {
      exchange.getResponseHeaders().set("Content-Type", "text/html");
      exchange.sendResponseHeaders(200, page.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(page);
      }
    });
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
    HttpServer server = start(port, args.length > 1 ? args[1] : "stubs/news.html");
    System.out.println("stand-in news page on localhost:" + server.getAddress().getPort());
  }
}

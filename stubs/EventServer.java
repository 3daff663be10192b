/*
 * Stand-in for the event's server, which can't be had here. JDK only; start it from the project
 * root with `java stubs/EventServer.java`. It listens on localhost:8080 and answers from the files
 * beside it:
 *   GET /speakers, GET /videos  header "token" must be a line of stubs/tokens.txt (else 401 with the
 *                               session-expired text); header "eid" names stubs/events/<eid>/ (else
 *                               404); the reply is that folder's speakers.json or videos.json, or
 *                               {"data":[]} where the file is missing.
 *   GET /images/<name>          stubs/images/<name>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class EventServer {

    /** The app's "sessionexpired" string: it recognises an expired session by this text. */
    static final String SESSION_EXPIRED = "Session expired";
    static final Path ROOT = Paths.get("stubs");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/speakers", exchange -> eventFile(exchange, "speakers.json"));
        server.createContext("/videos", exchange -> eventFile(exchange, "videos.json"));
        server.createContext("/images/", exchange -> {
            Path image = ROOT.resolve("images").resolve(exchange.getRequestURI().getPath().substring("/images/".length()));
            if (Files.isRegularFile(image)) {
                send(exchange, 200, "image/png", Files.readAllBytes(image));
            } else {
                send(exchange, 404, "text/plain", utf8("No such image"));
            }
        });
        server.start();
        System.out.println("Event server stand-in on http://localhost:8080");
    }

    static void eventFile(HttpExchange exchange, String name) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("token");
        String eid = exchange.getRequestHeaders().getFirst("eid");
        Path event = ROOT.resolve("events").resolve(eid == null ? "" : eid);
        if (token == null || token.isEmpty() || !Files.readAllLines(ROOT.resolve("tokens.txt")).contains(token)) {
            send(exchange, 401, "application/json", utf8("{\"error\":\"" + SESSION_EXPIRED + "\"}"));
        } else if (eid == null || eid.isEmpty() || !Files.isDirectory(event)) {
            send(exchange, 404, "application/json", utf8("{\"error\":\"No such event\"}"));
        } else if (Files.isRegularFile(event.resolve(name))) {
            send(exchange, 200, "application/json", Files.readAllBytes(event.resolve(name)));
        } else {
            send(exchange, 200, "application/json", utf8("{\"data\":[]}"));
        }
    }

    static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}

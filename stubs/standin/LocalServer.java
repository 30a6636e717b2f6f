package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in base for the social networks' servers: an HTTP server on 127.0.0.1, at a free port,
 * that keeps the text each request to its path posts and answers with JSON made from it.
 */
abstract class LocalServer {

    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    LocalServer(String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request to the path gets status 200, whatever its method or credentials, unlike
        // the real Facebook and Twitter APIs.
        server.createContext(path, exchange -> {
            String text = take(exchange);
            received.add(text);
            byte[] reply = answer(text).getBytes(UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The text that the request posts. */
    abstract String take(HttpExchange exchange) throws IOException;

    /** The JSON answer to a post of that text. */
    abstract String answer(String text);

    static String param(String form, String name) {
        for (String pair : form.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            if (nameAndValue[0].equals(name)) {
                return URLDecoder.decode(nameAndValue[1], UTF_8);
            }
        }
        return null;
    }

    static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

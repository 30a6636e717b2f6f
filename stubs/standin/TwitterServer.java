package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for Twitter's REST server: takes the POST of statuses/update.json, keeps the status
 * and answers with a status carrying that text. It points twitter4j at itself through the system
 * property twitter4j.restBaseURL.
 */
public class TwitterServer extends LocalServer {

    public TwitterServer() throws IOException {
        super("/1.1/statuses/update.json");
        System.setProperty("twitter4j.restBaseURL", "http://127.0.0.1:" + port() + "/1.1/");
    }

    @Override
    String take(HttpExchange exchange) throws IOException {
        // Only the status field is read. Any OAuth signature is ignored, while Twitter's API
        // refuses a request that is not validly signed.
        return param(new String(exchange.getRequestBody().readAllBytes(), UTF_8), "status");
    }

    @Override
    String answer(String status) {
        String now = json(new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date()));
        String user = "{\"id\":1,\"name\":\"Stand-in\",\"screen_name\":\"standin\",\"created_at\":" + now + "}";
        return "{\"created_at\":" + now + ",\"id\":" + received.size() + ",\"text\":" + json(status)
                + ",\"user\":" + user + "}";
    }
}

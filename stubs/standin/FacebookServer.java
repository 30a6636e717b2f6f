package standin;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;

/**
 * Stand-in for Facebook: its sign-in opens the active Session from a made-up access token, and its
 * Graph server takes the POST of me/feed, keeps the message and answers with a new post id. The
 * SDK's fixed https Graph address reaches it through a URL handler that maps https to http on
 * this machine (set once per JVM).
 */
public class FacebookServer extends LocalServer {

    public FacebookServer() throws IOException {
        super("/v2.2/me/feed");
        System.setProperty("standin.https", "127.0.0.1:" + port());
        try {
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http://" + System.getProperty("standin.https") + url.getFile()).openConnection();
                }
            } : null);
        } catch (Error alreadySet) {
            // An earlier run in this JVM set it; it reads the port from the property above.
        }
    }

    public static void signIn(Context context) {
        Session.openActiveSessionWithAccessToken(context, AccessToken.createFromExistingAccessToken(
                "standin-token", null, null, AccessTokenSource.TEST_USER, Arrays.asList("publish_actions")), null);
    }

    @Override
    String take(HttpExchange exchange) {
        return param(exchange.getRequestURI().getRawQuery(), "message");
    }

    @Override
    String answer(String message) {
        return "{\"id\":\"1_" + received.size() + "\"}";
    }
}

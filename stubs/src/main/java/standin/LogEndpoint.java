// Stand-in for the error log endpoint: on 127.0.0.1, prints the query of each /sendLogs request and answers OKAY.
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

public class LogEndpoint {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Starts the endpoint on the port, or on a free one for 0. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sendLogs", exchange -> {
            System.out.println("[sendLogs] " + exchange.getRequestURI().getQuery());
            byte[] reply = "OKAY".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }
}

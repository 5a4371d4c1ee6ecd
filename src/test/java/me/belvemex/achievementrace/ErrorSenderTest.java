/*
 * Loads the plug-in on a new server with error sending switched on. It checks where a queued error
 * goes after 500 ticks: to a local HTTP endpoint, or, when nothing listens, to a failure line on
 * the console. Standard output is replaced by a buffer for each test, since both the endpoint and
 * the console print there, and is put back afterwards so later tests print normally.
 */
package me.belvemex.achievementrace;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import standin.LogEndpoint;
import standin.Server;

class ErrorSenderTest {
    @TempDir
    File folder;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final PrintStream stdout = System.out;

    @BeforeEach
    void captureOutput() {
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void restoreOutput() {
        System.setOut(stdout);
    }

    /** Loads the plug-in with error sending on and the log address in its config, then queues one error. */
    Server loadAndAddError(final String errorLogUrl) throws Exception {
        File config = new File(folder, "plugins/AchievementRace/config.yml");
        config.getParentFile().mkdirs();
        // Written before load so that enabling the plug-in reads these values.
        Files.writeString(config.toPath(), "allowErrorSending: true\nerrorLogUrl: " + errorLogUrl + "\n");
        Server server = new Server(folder);
        server.load(getClass().getClassLoader());
        // Title, text and exception; the endpoint later shows them as form fields in this order.
        Main.getPlugin().addErrorToSender(new ErrorSender.Error("Race broke", "Round two", new IllegalStateException("no goal")));
        return server;
    }

    boolean printed(final String text) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, since the post may arrive after tick
        // returns.
        for (int i = 0; i < 100 && !out.toString().contains(text); i++) Thread.sleep(50);
        return out.toString().contains(text);
    }

    @Test
    void errorReachesTheLogEndpointAfter500Ticks() throws Exception {
        // Port 0 takes a free port, which is read back below to build the address.
        HttpServer endpoint = LogEndpoint.start(0);
        try {
            Server server = loadAndAddError("http://127.0.0.1:" + endpoint.getAddress().getPort() + "/sendLogs");
            // 499 ticks send nothing; the 500th sends.
            server.tick(499);
            assertFalse(out.toString().contains("[sendLogs]"));
            server.tick(1);
            assertTrue(printed("[sendLogs] title=Race broke&text=Round two&"));
            assertTrue(printed("&exception=java.lang.IllegalStateException: no goal"));
            assertFalse(out.toString().contains("Failed to send error logs!"));
        } finally {
            endpoint.stop(0);
        }
    }

    @Test
    void unreachableEndpointIsReportedOnTheConsole() throws Exception {
        int closedPort;
        // Opening a socket on port 0 and closing it yields a port with nothing listening, so the
        // post fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        loadAndAddError("http://127.0.0.1:" + closedPort + "/sendLogs").tick(500);
        assertTrue(printed("[console] §4Failed to send error logs!"));
    }
}

package me.belvemex.achievementrace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.belvemex.achievementrace.utils.Utils;

import org.bukkit.Bukkit;

/**
 * Queues errors and reports each one as a single GET request, sent on its own background thread.
 */
public class ErrorSender {
    private List<Error> errors;

    public ErrorSender() {
        errors = new ArrayList<>();
    }

    public void addError(final Error error) {
        errors.add(error);
    }

    public List<Error> getErrors() { return errors; }

    public void clearErrors() { errors.clear(); }

    public void sendErrors() {
        for (Error error : errors) {
            StringBuilder urlBuilder = new StringBuilder();

            urlBuilder.append(Main.getPlugin().getConfig().getString("errorLogUrl"));

            urlBuilder.append("?title=").append(error.title);
            urlBuilder.append("&text=").append(error.text);
            urlBuilder.append("&javaVersion=").append(error.javaVersion);
            urlBuilder.append("&osName=").append(error.osName);
            urlBuilder.append("&osArch=").append(error.osArch);
            urlBuilder.append("&osVersion=").append(error.osVersion);
            urlBuilder.append("&coreCount=").append(error.coreCount);
            urlBuilder.append("&bukkitVersion=").append(error.bukkitVersion);
            urlBuilder.append("&bukkitName=").append(error.bukkitName);
            urlBuilder.append("&exception=").append(error.exception.toString());

            // The network call runs off the server thread so a slow reply cannot stall the server
            // tick.
            Thread t = new Thread(() -> {
                try {
                    // Spaces are the only characters escaped before the request is built.
                    URL url = new URL(urlBuilder.toString().replace(" ", "%20"));
                    BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

                    // The first response line must begin with "OKAY"; any other reply is reported
                    // on the console.
                    if (!in.readLine().startsWith("OKAY")) {
                        Bukkit.getConsoleSender().sendMessage(Utils.chat("&4Failed to send error logs!"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Bukkit.getConsoleSender().sendMessage(Utils.chat("&4Failed to send error logs!"));
                }
            });

            // Daemon threads do not keep the JVM alive during shutdown.
            t.setDaemon(true);
            t.start();
        }

        // The queue is cleared as soon as the threads start, whatever the outcome, so failed
        // reports are never resent.
        clearErrors();
    }

    /**
     * Environment details are captured when the Error is constructed.
     */
    public static class Error {
        public final String
                title,
                text,
                javaVersion = System.getProperty("java.version"),
                osName = System.getProperty("os.name"),
                osArch = System.getProperty("os.arch"),
                osVersion = System.getProperty("os.version"),
                bukkitVersion = Bukkit.getVersion(),
                bukkitName = Bukkit.getName();

        public final int coreCount = Runtime.getRuntime().availableProcessors();

        public final Exception exception;

        public Error(final String title, final String text, final Exception exception) {
            this.title = title;
            this.text = text;
            this.exception = exception;
        }
    }
}

/*
 * Queues error reports and sends them as HTTP GET query strings to the address in the errorLogUrl
 * setting. addError collects reports. sendErrors, which Main runs on a timer, builds one URL per
 * report, starts a daemon thread to fetch it, and then clears the queue. Each Error records the
 * Java, OS and server details at the moment it is constructed.
 */
package me.belvemex.achievementrace;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import me.belvemex.achievementrace.utils.Utils;

import org.bukkit.Bukkit;

public class ErrorSender {
    /**
     * Pending reports, filled by addError and emptied at the end of each sendErrors call.
     */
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

            // The base address is read from config for each report, and the query parameters are
            // appended after it.
            urlBuilder.append(Main.getPlugin().getConfig().getString("errorLogUrl"));

            urlBuilder.append("?title=").append(encode(error.title));
            urlBuilder.append("&text=").append(encode(error.text));
            urlBuilder.append("&javaVersion=").append(encode(error.javaVersion));
            urlBuilder.append("&osName=").append(encode(error.osName));
            urlBuilder.append("&osArch=").append(encode(error.osArch));
            urlBuilder.append("&osVersion=").append(encode(error.osVersion));
            urlBuilder.append("&coreCount=").append(encode(error.coreCount));
            urlBuilder.append("&bukkitVersion=").append(encode(error.bukkitVersion));
            urlBuilder.append("&bukkitName=").append(encode(error.bukkitName));
            urlBuilder.append("&exception=").append(encode(error.exception));

            // Network I/O runs off the calling thread, and each thread reads only its own builder,
            // so each thread sends exactly one report.
            Thread t = new Thread(() -> {
                try {
                    // The values are encoded above; spaces left in the address are escaped here.
                    URL url = new URL(urlBuilder.toString().replace(" ", "%20"));
                    try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
                        // The first response line must begin with "OKAY"; any other reply, or none,
                        // is reported on the console.
                        String reply = in.readLine();
                        if (reply == null || !reply.startsWith("OKAY")) {
                            Bukkit.getConsoleSender().sendMessage(Utils.chat("&4Failed to send error logs!"));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Bukkit.getConsoleSender().sendMessage(Utils.chat("&4Failed to send error logs!"));
                }
            });

            // As daemon threads, they do not keep the JVM alive at shutdown.
            t.setDaemon(true);
            t.start();
        }

        // The queue is cleared right after the threads start, so a failed send is reported on the
        // console but not retried.
        clearErrors();
    }

    /** URL-encodes a query value, spaces as %20. */
    private static String encode(final Object value) {
        // String.valueOf turns null into the text "null" and an exception into its toString, and
        // URLEncoder writes spaces as +, which is why the plus signs are replaced.
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8).replace("+", "%20");
    }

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

        /**
         * Processor count at construction time; it is sent as text through encode.
         */
        public final int coreCount = Runtime.getRuntime().availableProcessors();

        public final Exception exception;

        public Error(final String title, final String text, final Exception exception) {
            this.title = title;
            this.text = text;
            this.exception = exception;
        }
    }
}

package me.belvemex.achievementrace.utils;

import org.bukkit.ChatColor;

public class Utils {
    /**
     * Turns the '&' colour codes of a message into the server's colour codes.
     */
    public static String chat(final String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}

// Stand-in for Bukkit's HandlerList.
package org.bukkit.event;

import standin.Server;

/**
 * Unlike Bukkit's per-event lists, one shared list.
 */
public class HandlerList {
    public static void unregisterAll(Listener listener) {
        Server.current.handlers.removeIf(handler -> handler.listener() == listener);
    }
}

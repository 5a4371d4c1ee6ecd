// Stand-in for Bukkit's World; the stand-in server's world keeps the blocks.
package org.bukkit;

public interface World {
}

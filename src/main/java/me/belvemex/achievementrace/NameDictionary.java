/*
 * Maps the materials that achievements can target to the phrases shown in task messages, and every
 * material in the Achievement pools has an entry. init must run before any randomize, as
 * Main.onEnable arranges; otherwise lookups return null and the message reads "null".
 */
package me.belvemex.achievementrace;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class NameDictionary {
    public static Map<Material, String> map = new HashMap<>();

    /**
     * Calling init again only overwrites the same keys with the same phrases.
     */
    public static void init() {
        map.put(Material.PAINTING, "a painting");
        map.put(Material.ITEM_FRAME, "an item frame");
        map.put(Material.IRON_INGOT, "a iron ingot");
        map.put(Material.WHITE_BED, "a bed");
        map.put(Material.GRASS_BLOCK, "a grass block");
        map.put(Material.OAK_LEAVES, "oak leaves");
        map.put(Material.IRON_ORE, "iron ore");
        map.put(Material.EGG, "an egg");
        map.put(Material.SUGAR_CANE, "sugar cane");
        map.put(Material.RED_DYE, "red dye");
        map.put(Material.BLUE_DYE, "blue dye");
        map.put(Material.YELLOW_DYE, "yellow dye");
        map.put(Material.ORANGE_DYE, "orange dye");
        map.put(Material.PINK_DYE, "pink dye");
        map.put(Material.LIME_DYE, "lime dye");
        map.put(Material.LEATHER_LEGGINGS, "leather leggings");
        map.put(Material.DRIED_KELP_BLOCK, "a dried kelp block");
        map.put(Material.BRICKS, "a brick block (Bricks)");
    }
}

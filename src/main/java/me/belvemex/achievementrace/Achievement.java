/*
 * Defines the tasks a racer must complete, each as an event listener with its own target. Each
 * entry of Achievements wraps one anonymous subclass. Race creates a fresh object of the chosen
 * entry's class for each player, calls randomize to pick the target and fill header and message,
 * then calls listen to bind the race and player and register the object with the plugin manager.
 * Each handler ignores events from other players. On success it reports to race.finishAchievement
 * and then unregisters itself, so later events are no longer delivered to it.
 */
package me.belvemex.achievementrace;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;

/**
 * message and header stay null until randomize runs, and Race reads both straight after calling
 * it.
 */
public abstract class Achievement implements Listener {
    public String message, header;
    /**
     * Race calls this before listen, so the target is fixed before any event reaches a handler.
     */
    public abstract void randomize();
    /**
     * Stores the race and the player whose events count, then registers this object with the
     * plugin manager; until this runs, none of its handlers receive events.
     */
    public abstract void listen(final Race race, final Player player);

    /**
     * Each constant holds one template instance, and the enum's values are the pool Race draws
     * from, each with equal chance.
     */
    public enum Achievements {
        HOLD_ITEM(new Achievement() {
            // Pool of target items; randomize picks one with equal chance, and each has a phrase
            // in NameDictionary.
            List<Material> items = Arrays.asList(Material.PAINTING, Material.ITEM_FRAME, Material.IRON_INGOT, Material.EGG, Material.SUGAR_CANE);
            // AIR until randomize replaces it with an item from the pool.
            Material item = Material.AIR;

            Race race = null;
            Player player = null;

            public void randomize() {
                item = items.get(new Random().nextInt(items.size()));
                header = "I want my nickel back!";
                message = "Hold " + NameDictionary.map.get(item) + ".";
            }

            public void listen(final Race race, final Player player) {
                this.race = race;
                this.player = player;

                Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
            }

            // Fires only when the player switches hotbar slot, so an item already in hand at the
            // start counts only after the player moves off that slot and back.
            @EventHandler
            public void slotSwitch(final PlayerItemHeldEvent e) {
                if (e.getPlayer() != player) return;

                // getItem gives null for an empty slot, so the null check comes before getType;
                // only the material is compared, not the amount or other item data.
                if (e.getPlayer().getInventory().getItem(e.getNewSlot()) != null && e.getPlayer().getInventory().getItem(e.getNewSlot()).getType() == this.item) {
                    race.finishAchievement(player);
                    HandlerList.unregisterAll(this);
                }
            }
        }),

        JUMP_ON_BLOCK(new Achievement() {
            // Every bed material; when WHITE_BED is the chosen target, any of these counts, so a
            // bed of any colour is accepted.
            List<Material> beds = Arrays.asList(Material.BLACK_BED, Material.BLUE_BED, Material.BROWN_BED, Material.LIGHT_BLUE_BED, Material.CYAN_BED,
                    Material.GRAY_BED, Material.GREEN_BED, Material.LIGHT_GRAY_BED, Material.LIME_BED, Material.MAGENTA_BED, Material.ORANGE_BED, Material.PINK_BED,
                    Material.PURPLE_BED, Material.RED_BED, Material.WHITE_BED, Material.YELLOW_BED, Material.LEGACY_BED, Material.LEGACY_BED_BLOCK);
            // Possible targets; choosing WHITE_BED switches move to the bed rule instead of the
            // block-below rule.
            List<Material> blocks = Arrays.asList(Material.WHITE_BED, Material.GRASS_BLOCK, Material.OAK_LEAVES, Material.IRON_ORE);

            Material block = Material.GRASS;
            Race race = null;
            Player player = null;
            // times is the number of jumps needed and count the jumps seen so far; both start from
            // these initial values on each new object Race creates.
            int times = 1, count = 0;
            // Time in milliseconds of the last counted jump, used to ignore repeated move events
            // from the same jump.
            long timestamp = 0;

            public void randomize() {
                block = blocks.get(new Random().nextInt(blocks.size()));
                // nextInt(10) gives 0 to 9, so times is 1 to 10.
                times = new Random().nextInt(10) + 1;

                header = "Monkey see monkey do!";
                message = "Jump on " + NameDictionary.map.get(block) + " " + times + " time(s).";
            }

            public void listen(final Race race, final Player player) {
                this.race = race;
                this.player = player;

                Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
            }

            @EventHandler
            public void move(PlayerMoveEvent e) {
                if (e.getPlayer() != player) return;
                // Only upward movement counts, so walking or falling across the block never adds
                // to count.
                if (e.getTo().getY() <= e.getFrom().getY()) return;

                // Material one block below the starting position, which is what the player stands
                // on when the jump begins.
                Material underBlock = new Location(e.getFrom().getWorld(), e.getFrom().getX(), e.getFrom().getY() - 1, e.getFrom().getZ()).getBlock().getType();

                // For beds, the block at the starting position itself is checked instead of the
                // one below, since a player standing on a bed is inside its lower-than-full block
                // space.
                if (block == Material.WHITE_BED) {
                    if (!beds.contains(e.getFrom().getBlock().getType())) return;
                } else {
                    if (block != underBlock) return;
                }

                // One jump produces several upward move events, and any within 400 ms of the last
                // counted one are ignored; events at 0, 50 and 100 ms count once, and one at 450
                // ms counts again.
                if (System.currentTimeMillis() - timestamp < 400) return;
                timestamp = System.currentTimeMillis();

                count++;
                // Completes exactly when count reaches times; with times 3 it returns on counts 1
                // and 2 and finishes on 3.
                if (times - count != 0) return;

                race.finishAchievement(player);
                HandlerList.unregisterAll(this);
            }
        }),

        GET_TO_Y_LEVEL(new Achievement() {
            // Target height; randomize sets it to 200 or 5 with equal chance.
            int y = 0;

            Race race = null;
            Player player = null;

            public void randomize() {
                if (new Random().nextBoolean()) {
                    y = 200;
                } else {
                    y = 5;
                }

                header = "Height is my thing!";
                message = "Get to Y level " + y + ".";
            }

            public void listen(final Race race, final Player player) {
                this.race = race;
                this.player = player;

                Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
            }

            @EventHandler
            public void move(final PlayerMoveEvent e) {
                if (e.getPlayer() != player) return;

                // Matches only while the new position lies in [y, y+1); with y = 5, heights 5.0 to
                // 5.99 count and 6.0 does not, so a move that passes over the band without landing
                // in it does not count.
                if (e.getTo().getY() >= y && e.getTo().getY() < y + 1) {
                    race.finishAchievement(player);
                    HandlerList.unregisterAll(this);
                }
            }
        }),

        BREED(new Achievement() {
            Race race = null;
            Player player = null;

            public void randomize() {
                header = "What a cute little baby!";
                message = "Breed two animals.";
            }

            public void listen(final Race race, final Player player) {
                this.race = race;
                this.player = player;

                Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
            }

            @EventHandler
            public void breed(EntityBreedEvent e) {
                // Only breeding done by a player counts; other breeders are skipped before the
                // cast.
                if (!(e.getBreeder() instanceof Player)) return;
                Player p = (Player) e.getBreeder();

                if (p != player) return;

                race.finishAchievement(player);
                HandlerList.unregisterAll(this);
            }
        }),

        KILL_VILLAGER(new Achievement() {
            Race race = null;
            Player player = null;

            public void randomize() {
                header = "Are you sure you wanna do this?";
                message = "Kill a Villager.";
            }

            public void listen(final Race race, final Player player) {
                this.race = race;
                this.player = player;

                Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
            }

            @EventHandler
            public void kill(EntityDamageByEntityEvent e) {
                // The victim type is checked first, then that the damager itself is a player,
                // before casting; a projectile is its own damager entity, so its hits are ignored.
                if (e.getEntityType() != EntityType.VILLAGER) return;
                if (e.getDamager().getType() != EntityType.PLAYER) return;

                Player p = (Player) e.getDamager();

                if (p != player) return;

                // The hit counts as a kill when the victim's current health minus this event's
                // damage is zero or less; health 4 and damage 5 give -1, which completes.
                if (((LivingEntity) e.getEntity()).getHealth() - e.getDamage() <= 0) {
                    race.finishAchievement(player);
                    HandlerList.unregisterAll(this);
                }
            }
        }),

        DRINK_MILK(new Achievement() {
            Race race = null;
            Player player = null;

            public void randomize() {
                header = "It's good for your bones!";
                message = "Drink Milk.";
            }

            public void listen(final Race race, final Player player) {
                this.race = race;
                this.player = player;

                Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
            }

            @EventHandler
            public void drink(PlayerItemConsumeEvent e) {
                if (e.getPlayer() != player) return;
                // Only a milk bucket consumed by this player completes it; other foods and potions
                // are ignored.
                if (e.getItem().getType() != Material.MILK_BUCKET) return;

                race.finishAchievement(player);
                HandlerList.unregisterAll(this);
            }
        }),

        GET_LAVA(new Achievement() {
            Race race = null;
            Player player = null;

            public void randomize() {
                header = "It's getting pretty hot here!";
                message = "Fill a bucket with lava.";
            }

            public void listen(final Race race, final Player player) {
                this.race = race;
                this.player = player;

                Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
            }

            @EventHandler
            public void fill(PlayerBucketFillEvent e) {
                if (e.getPlayer() != player) return;
                // The filled block's material must be LAVA, so filling with water does not count.
                if (e.getBlock().getType() != Material.LAVA) return;

                race.finishAchievement(player);
                HandlerList.unregisterAll(this);
            }
        }),

        SHEAR_SHEEP(new Achievement() {
            Race race = null;
            Player player = null;

            public void randomize() {
                header = "I need it for my carpet!";
                message = "Shear a sheep.";
            }

            public void listen(final Race race, final Player player) {
                this.race = race;
                this.player = player;

                Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
            }

            @EventHandler
            public void shear(PlayerShearEntityEvent e) {
                if (e.getPlayer() != player) return;
                // The sheared entity's type is checked, so shearing anything other than a sheep
                // does not count.
                if (e.getEntity().getType() != EntityType.SHEEP) return;

                race.finishAchievement(player);
                HandlerList.unregisterAll(this);
            }
        }),

        CRAFT_DYE(new Achievement() {
            // Dye colours randomize may pick; each has a NameDictionary phrase.
            List<Material> items = Arrays.asList(Material.RED_DYE, Material.YELLOW_DYE, Material.LIME_DYE, Material.ORANGE_DYE, Material.PINK_DYE, Material.BLUE_DYE);
            Material item = Material.AIR;

            Race race = null;
            Player player = null;

            public void randomize() {
                item = items.get(new Random().nextInt(items.size()));
                header = "\"Somewhere over the rainbow...\"";
                message = "Craft " + NameDictionary.map.get(item) + ".";
            }

            public void listen(final Race race, final Player player) {
                this.race = race;
                this.player = player;

                Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
            }

            @EventHandler
            public void craft(CraftItemEvent e) {
                if (!(e.getWhoClicked() instanceof Player)) return;
                Player p = (Player) e.getWhoClicked();
                if (p != player) return;
                // getCurrentItem is the crafting result; a null result is skipped before its type
                // is read.
                if (e.getCurrentItem() == null) return;

                // Only the result's material is compared with the chosen dye.
                if (e.getCurrentItem().getType() != this.item) return;

                race.finishAchievement(player);
                HandlerList.unregisterAll(this);
            }
        }),

        KILL_WOLF(new Achievement() {
            Race race = null;
            Player player = null;

            public void randomize() {
                header = "I'm really sorry for making you do this.";
                message = "Kill a Wolf.";
            }

            public void listen(final Race race, final Player player) {
                this.race = race;
                this.player = player;

                Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
            }

            @EventHandler
            public void kill(EntityDamageByEntityEvent e) {
                // Same kill rule as KILL_VILLAGER, applied to wolves.
                if (e.getEntityType() != EntityType.WOLF) return;
                if (e.getDamager().getType() != EntityType.PLAYER) return;

                Player p = (Player) e.getDamager();

                if (p != player) return;

                if (((LivingEntity) e.getEntity()).getHealth() - e.getDamage() <= 0) {
                    race.finishAchievement(player);
                    HandlerList.unregisterAll(this);
                }
            }
        }),

        CRAFTING(new Achievement() {
            // Possible crafting targets; randomize picks one, and only the result's material is
            // compared.
            List<Material> items = Arrays.asList(Material.LEATHER_LEGGINGS, Material.DRIED_KELP_BLOCK, Material.BRICKS);
            Material item = Material.AIR;

            Race race = null;
            Player player = null;

            public void randomize() {
                item = items.get(new Random().nextInt(items.size()));
                header = "Should be easy, right?";
                message = "Craft " + NameDictionary.map.get(item) + ".";
            }

            public void listen(final Race race, final Player player) {
                this.race = race;
                this.player = player;

                Bukkit.getPluginManager().registerEvents(this, Main.getPlugin());
            }

            @EventHandler
            public void craft(CraftItemEvent e) {
                if (!(e.getWhoClicked() instanceof Player)) return;
                Player p = (Player) e.getWhoClicked();
                if (p != player) return;
                if (e.getCurrentItem() == null) return;

                if (e.getCurrentItem().getType() != this.item) return;

                race.finishAchievement(player);
                HandlerList.unregisterAll(this);
            }
        });

        /**
         * Template instance for this entry; Race reads only its class to create a new object for
         * each racer.
         */
        public final Achievement achievement;

        Achievements(final Achievement achievement) { this.achievement = achievement; }
    }
}

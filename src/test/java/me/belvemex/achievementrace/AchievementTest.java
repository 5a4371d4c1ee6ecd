/*
 * Checks each achievement kind against hand-built Bukkit events by counting Alice's completion
 * lines. startRace begins a real race so that completing a goal goes through Race, then drops
 * every registered handler. goal() then builds a fresh goal of the wanted kind and registers only
 * its handlers, for Alice. onlyLastCounts fires a list of events one by one, proving that each but
 * the last leaves the count unchanged and that the last adds one.
 */
package me.belvemex.achievementrace;

import static me.belvemex.achievementrace.Achievement.Achievements.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Server.Mob;
import standin.Server.StandInPlayer;

/**
 * Each goal of a running race between Alice and Bob, made for Alice; Bob's events never count.
 */
class AchievementTest extends ServerTest {
    Race race;

    @BeforeEach
    void startRace() {
        type(alice, "achievementrace start Bob");
        // Kept for goal.listen, which ties each goal to this race and to Alice.
        race = Main.races.get(alice);
        // The race's own random goals stop listening, so only the goal under test does.
        server.handlers.clear();
    }

    /** Makes Alice's goal as Race does, drawn again until its message asks for the wanted thing. */
    @SuppressWarnings("deprecation")
    void goal(final Achievement.Achievements kind, final String wanted) throws Exception {
        Achievement goal;
        // Draws again until the message holds the wanted text. If randomize can never produce it,
        // the loop never ends, so wanted must match the goal's wording exactly.
        do {
            goal = kind.achievement.getClass().newInstance();
            goal.randomize();
        } while (!goal.message.contains(wanted));
        goal.listen(race, alice);
    }

    int done() {
        // The chat keeps every line of the test, so a second completed goal makes this 2.
        return count(alice, "§a§lAlice §a§lcompleted their achievement!");
    }

    static void fire(final Event... events) {
        for (Event event : events) Bukkit.getPluginManager().callEvent(event);
    }

    /** Fires the events in turn: only the last one meets the goal. */
    void onlyLastCounts(final Event... events) {
        for (Event event : events) {
            // Checked before each event, so an event that counts too early fails here and not only
            // at the end.
            assertEquals(0, done());
            fire(event);
        }
        assertEquals(1, done());
    }

    PlayerMoveEvent move(final StandInPlayer player, final double x, final double fromY, final double toY) {
        // From and to share x and z, both equal to the given x, and differ only in Y. For example,
        // 64 to 64.4 is a rise of 0.4 and 64 to 63.6 is a fall.
        return new PlayerMoveEvent(player, new Location(server.world, x, fromY, x), new Location(server.world, x, toY, x));
    }

    @Test
    void holdItem() throws Exception {
        goal(HOLD_ITEM, "Hold an egg.");
        alice.getInventory().setItem(1, new ItemStack(Material.PAINTING));
        // Slot 0 is empty, slot 1 holds a painting and slot 2 the egg; Bob holding an egg in slot
        // 2 must not count.
        alice.getInventory().setItem(2, new ItemStack(Material.EGG));
        bob.getInventory().setItem(2, new ItemStack(Material.EGG));
        onlyLastCounts(new PlayerItemHeldEvent(bob, 2), new PlayerItemHeldEvent(alice, 0), new PlayerItemHeldEvent(alice, 1), new PlayerItemHeldEvent(alice, 2));
    }

    @Test
    void jumpOnBlock() throws Exception {
        server.world.getBlockAt(0, 63, 0).setType(Material.IRON_ORE);
        goal(JUMP_ON_BLOCK, "Jump on iron ore 2 time(s).");
        // Bob's jump and a fall do not count, and the last jump comes inside 400 ms of the one before.
        fire(move(bob, 0, 64, 64.4), move(alice, 0, 64, 63.6), move(alice, 0, 64, 64.4), move(alice, 0, 64, 64.4));
        // The quick jumps above must count as one, since done() is still 0 below. Waiting past 400
        // ms lets the next jump be the second.
        Thread.sleep(450);
        onlyLastCounts(move(alice, 0, 64, 64.4));

        // A bed counts at the feet, inside the bed's own block space.
        server.world.getBlockAt(5, 64, 5).setType(Material.RED_BED);
        goal(JUMP_ON_BLOCK, "Jump on a bed 1 time(s).");
        fire(move(alice, 5, 64.5625, 65));
        // This is 2, as the first goal's completion line is still in Alice's chat.
        assertEquals(2, done());
    }

    @Test
    void getToYLevel() throws Exception {
        goal(GET_TO_Y_LEVEL, "Get to Y level 5.");
        // Bob at 5.5 is ignored, and Alice at 6 and at 4.9 both miss, so passing below Y 5 does
        // not count; only the move to 5 does.
        onlyLastCounts(move(bob, 0, 64, 5.5), move(alice, 0, 64, 6), move(alice, 0, 64, 4.9), move(alice, 0, 64, 5));
    }

    @Test
    void breed() throws Exception {
        goal(BREED, "Breed two animals.");
        // A null breeder, a sheep and Bob are all refused; only Alice as breeder counts.
        onlyLastCounts(new EntityBreedEvent(null), new EntityBreedEvent(new Mob(EntityType.SHEEP, 8)), new EntityBreedEvent(bob), new EntityBreedEvent(alice));
    }

    @Test
    void killVillager() throws Exception {
        kill(KILL_VILLAGER, "Kill a Villager.", EntityType.VILLAGER, EntityType.WOLF);
    }

    @Test
    void killWolf() throws Exception {
        kill(KILL_WOLF, "Kill a Wolf.", EntityType.WOLF, EntityType.VILLAGER);
    }

    void kill(final Achievement.Achievements kind, final String wanted, final EntityType prey, final EntityType other) throws Exception {
        goal(kind, wanted);
        Mob target = new Mob(prey, 10);
        // Against a target with health 10, 9.5 damage misses while 10 counts. The wrong type, a
        // wolf as damager and Bob are refused.
        onlyLastCounts(
                new EntityDamageByEntityEvent(alice, target, 9.5),
                new EntityDamageByEntityEvent(alice, new Mob(other, 10), 10),
                new EntityDamageByEntityEvent(new Mob(EntityType.WOLF, 8), target, 10),
                new EntityDamageByEntityEvent(bob, target, 10),
                new EntityDamageByEntityEvent(alice, target, 10));
    }

    @Test
    void drinkMilk() throws Exception {
        goal(DRINK_MILK, "Drink Milk.");
        ItemStack milk = new ItemStack(Material.MILK_BUCKET);
        onlyLastCounts(new PlayerItemConsumeEvent(alice, new ItemStack(Material.EGG)), new PlayerItemConsumeEvent(bob, milk), new PlayerItemConsumeEvent(alice, milk));
    }

    @Test
    void getLava() throws Exception {
        goal(GET_LAVA, "Fill a bucket with lava.");
        Block lava = server.world.getBlockAt(0, 10, 0);
        // Filling from the block before it is lava must not count; the first check in
        // onlyLastCounts proves it.
        fire(new PlayerBucketFillEvent(alice, lava));
        lava.setType(Material.LAVA);
        onlyLastCounts(new PlayerBucketFillEvent(bob, lava), new PlayerBucketFillEvent(alice, lava));
    }

    @Test
    void shearSheep() throws Exception {
        goal(SHEAR_SHEEP, "Shear a sheep.");
        Mob sheep = new Mob(EntityType.SHEEP, 8);
        // A sheared wolf and Bob's shear are refused.
        onlyLastCounts(new PlayerShearEntityEvent(alice, new Mob(EntityType.WOLF, 8)), new PlayerShearEntityEvent(bob, sheep), new PlayerShearEntityEvent(alice, sheep));
    }

    @Test
    void craftDye() throws Exception {
        craft(CRAFT_DYE, "Craft red dye.", Material.RED_DYE, Material.BLUE_DYE);
    }

    @Test
    void crafting() throws Exception {
        craft(CRAFTING, "Craft a brick block (Bricks).", Material.BRICKS, Material.DRIED_KELP_BLOCK);
    }

    void craft(final Achievement.Achievements kind, final String wanted, final Material item, final Material other) throws Exception {
        goal(kind, wanted);
        ItemStack crafted = new ItemStack(item);
        // A null result, another item and Bob's craft are refused before Alice's matching craft.
        onlyLastCounts(new CraftItemEvent(alice, null), new CraftItemEvent(alice, new ItemStack(other)), new CraftItemEvent(bob, crafted), new CraftItemEvent(alice, crafted));
    }
}

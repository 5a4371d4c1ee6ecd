/*
 * Drives a Race by advancing server ticks and calling finishAchievement directly, then reads the
 * players' chat. A round here ends at tick 3620, and racers who have not finished are eliminated.
 * Once one racer or none is left, the game is over and Main.races is empty. When all racers finish
 * early, the next round begins at once with a new goal line.
 */
package me.belvemex.achievementrace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import standin.Server.StandInPlayer;

class RaceTest extends ServerTest {
    /**
     * Sent at the start of each round, so counting it counts rounds.
     */
    static final String GOAL = "You must complete the advancement:";

    @Test
    void roundClockWarnsAtItsSeconds() {
        type(alice, "achievementrace start Bob");
        // At 20 ticks a second, the clock starts at tick 20 with 180 seconds. For example, 3440 is
        // 3620 minus 9 × 20.
        arrivesAtTick(20, "§c§lYou have 3m to complete your achievement!");
        arrivesAtTick(1220, "§c§lYou have 2m to complete your achievement!");
        arrivesAtTick(2420, "§c§lYou have 1m to complete your achievement!");
        arrivesAtTick(3440, "§c§lYou have 9 seconds to complete your achievement!");
        arrivesAtTick(3620, "§c§lYou have 0 seconds to complete your achievement!");
    }

    private long tick;

    private void arrivesAtTick(final long at, final String line) {
        // One tick short of the wanted tick the line is absent; then it appears exactly once.
        server.tick(at - tick - 1);
        assertEquals(0, count(bob, line));
        server.tick(1);
        assertEquals(1, count(bob, line));
        tick = at;
    }

    @Test
    void nobodyWinsWhenBothFail() {
        type(alice, "achievementrace start Bob");
        server.tick(3620);

        for (StandInPlayer racer : Set.of(alice, bob)) {
            assertTrue(chat(racer).endsWith("§6§lGame over!\n§6§lNo one won!"));
        }
        assertTrue(Main.races.isEmpty());
    }

    @Test
    void bothLearnWhoWon() {
        type(alice, "achievementrace start Bob");
        Main.races.get(alice).finishAchievement(alice);
        server.tick(3620);

        for (StandInPlayer racer : Set.of(alice, bob)) {
            assertTrue(chat(racer).endsWith("§6§lGame over!\nAlice §6§lwon!"));
        }
        assertTrue(Main.races.isEmpty());
    }

    @Test
    void whoFailsAmongThreeIsEliminated() {
        StandInPlayer carol = server.join("Carol");
        type(alice, "achievementrace start Bob Carol");
        Race race = Main.races.get(alice);
        race.finishAchievement(alice);
        race.finishAchievement(bob);
        server.tick(3620);

        assertTrue(chat(carol).endsWith("§4§lYou are eliminated from the race!"));
        assertEquals(Set.of(alice, bob), Main.races.keySet());
        assertEquals(2, count(alice, GOAL));
        assertEquals(2, count(bob, GOAL));
    }

    @Test
    void nextRoundStartsOnceAllAreDone() {
        type(alice, "achievementrace start Bob");
        Race race = Main.races.get(alice);
        race.finishAchievement(alice);
        // Alice finishing alone starts nothing; the round waits for Bob.
        assertEquals(1, count(bob, GOAL));
        race.finishAchievement(bob);

        assertEquals(2, count(alice, GOAL));
        assertEquals(2, count(bob, GOAL));
        server.tick(3620);
        assertTrue(chat(alice).endsWith("No one won!"));
    }
}

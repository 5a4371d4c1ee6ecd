/*
 * Sends achievementrace command lines through the server's dispatcher and checks Main.races and
 * each player's chat. It covers a start, a stop by the named player rather than the starter, and
 * each refusal, which must leave the race map unchanged.
 */
package me.belvemex.achievementrace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

import standin.Server.StandInPlayer;

class AchievementRaceCommandTest extends ServerTest {
    @Test
    void startRacesTheNamedPlayers() {
        type(alice, "achievementrace start Bob");

        assertSame(Main.races.get(alice), Main.races.get(bob));
        // Each racer is told the other's name, in bold gold, followed by the goal line.
        assertTrue(chat(alice).contains("started against §6§lBob\n§aYou must complete the advancement:"));
        assertTrue(chat(bob).contains("started against §6§lAlice\n§aYou must complete the advancement:"));
    }

    @Test
    void stopEndsTheRaceForEveryone() {
        type(alice, "achievementrace start Bob");
        type(bob, "achievementrace stop");

        assertTrue(Main.races.isEmpty());
        // The stop notice reaches each racer exactly once, though Bob did not start the race.
        assertEquals(1, count(alice, "§4§lBob §4§lstopped the race!"));
        assertEquals(1, count(bob, "§4§lBob §4§lstopped the race!"));
    }

    @Test
    void refusalsChangeNoRace() {
        List<String> console = new ArrayList<>();
        // A sender that is not a Player, whose replies are collected in console.
        Bukkit.dispatchCommand(new CommandSender() {
            public String getName() { return "CONSOLE"; }

            public void sendMessage(final String message) { console.add(message); }
        }, "achievementrace start Bob");
        type(alice, "achievementrace stop");
        // Bob passes the checks before Dave fails them, yet no entry is written.
        type(alice, "achievementrace start Bob Dave");
        assertTrue(Main.races.isEmpty());

        // From here Alice and Bob race, so Carol's start naming Bob is refused. The bare command,
        // start without names and the unknown join each return false and get the usage.
        StandInPlayer carol = server.join("Carol");
        type(alice, "achievementrace start Bob");
        type(alice, "achievementrace start Carol");
        type(carol, "achievementrace start Bob");
        type(carol, "achievementrace");
        type(carol, "achievementrace start");
        type(carol, "achievementrace join Bob");

        assertEquals(Set.of(alice, bob), Main.races.keySet());
        assertEquals(List.of("§cOnly players can race!"), console);
        assertEquals(List.of("§cYou are not in a race!", "§cDave is not online!"), alice.chat.subList(0, 2));
        // Alice's second start comes after her race messages, so the refusal is her last line.
        assertTrue(chat(alice).endsWith("§cYou are already in a race!"));
        String usage = "/achievementrace start <player>... | /achievementrace stop";
        assertEquals(List.of("§cBob is already in a race!", usage, usage, usage), carol.chat);
    }
}

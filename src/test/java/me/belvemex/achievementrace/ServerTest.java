/*
 * Gives each test a fresh server and two players, plus helpers that dispatch a command line and
 * read a player's chat.
 */
package me.belvemex.achievementrace;

import java.io.File;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;
import standin.Server.StandInPlayer;

/**
 * Loads the plug-in on a new stand-in server from its plugin.yml, with Alice and Bob online.
 */
abstract class ServerTest {
    @TempDir
    File folder;
    Server server;
    StandInPlayer alice, bob;

    @BeforeEach
    void load() throws Exception {
        // Main.races is static and outlives each server, so it is cleared to keep one test's races
        // out of the next.
        Main.races.clear();
        server = new Server(folder);
        server.load(getClass().getClassLoader());
        alice = server.join("Alice");
        bob = server.join("Bob");
    }

    void type(final StandInPlayer player, final String line) {
        Bukkit.dispatchCommand(player, line);
    }

    static String chat(final StandInPlayer player) {
        // Joined with newlines so one check can span two lines.
        return String.join("\n", player.chat);
    }

    static int count(final StandInPlayer player, final String text) {
        return (int) player.chat.stream().filter(line -> line.contains(text)).count();
    }
}

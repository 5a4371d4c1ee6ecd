/*
 * Runs one achievement race among a set of players in timed rounds. Each round gives every
 * remaining racer a fresh random achievement and a three-minute timer, and finishAchievement
 * starts the next round early once all have completed. When the timer runs out, racers who did not
 * complete are eliminated, and the race ends once no more than one racer would remain. endRace
 * stops the race on demand.
 */
package me.belvemex.achievementrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import me.belvemex.achievementrace.utils.Utils;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Race {
    public static class RacePlayer {
        public final Player player;
        /**
         * Set by finishAchievement and reset to false at the start of each round.
         */
        public boolean completed = false;
        public Achievement achievement;

        public RacePlayer(final Player player) {
            this.player = player;
        }
    }

    private List<RacePlayer> players = new ArrayList<>();
    /**
     * Current once-a-second countdown task; it is replaced on each nextRound and cancelled by
     * endRace or at game over.
     */
    private BukkitTask timer;

    public Race(final Player... players) {
        for (Player p : players) {
            this.players.add(new RacePlayer(p));
        }

        // The opponent announcement is sent only when there are exactly two players.
        if (players.length == 2) {
            for (Player p : players) {
                if (p == players[0]) p.sendMessage(Utils.chat("&aAchievement Hunt started against &6&l" + players[1].getName()));
                else p.sendMessage(Utils.chat("&aAchievement Hunt started against &6&l" + players[0].getName()));
            }
        }

        // The first round starts as soon as the race is built.
        nextRound();
    }

    List<Achievement.Achievements> ach = Arrays.asList(Achievement.Achievements.values());

    public void nextRound() {
        for (RacePlayer p : players) {
            p.completed = false;

            // The previous round's listener is unregistered first, so it can no longer report
            // completions.
            HandlerList.unregisterAll(p.achievement);
            p.achievement = null;

            try {
                // A new object of the chosen entry's class gives each racer its own target and
                // counters; the same entry may be drawn for several racers and rounds.
                p.achievement = ach.get(new Random().nextInt(ach.size())).achievement.getClass().newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                // The failure is queued for error sending, which Main drops when sending is off.
                Main.getPlugin().addErrorToSender(new ErrorSender.Error(
                        "Error starting next round",
                        "Line 55, Race.java, generating new achievement to complete.",
                        e
                ));

                e.printStackTrace();
            }

            p.achievement.randomize();

            p.player.sendMessage(Utils.chat("&aYou must complete the advancement:"));
            p.player.sendMessage(Utils.chat("&a➜ &e" + p.achievement.header));
            p.player.sendMessage(Utils.chat("&a➜ &e" + p.achievement.message));

            p.achievement.listen(this, p.player);
        }

        // Cancelling the old timer keeps only one countdown running per race.
        if (timer != null) timer.cancel();

        // Runs every 20 ticks, about once a second, after a 20-tick delay; seconds counts these
        // runs.
        timer = new BukkitRunnable() {
            int seconds = 0;

            @Override
            public void run() {
                if (seconds == 0) sendMessage("&c&lYou have 3m to complete your achievement!");
                if (seconds == 60) sendMessage("&c&lYou have 2m to complete your achievement!");
                if (seconds == 120) sendMessage("&c&lYou have 1m to complete your achievement!");

                // From 171 to 180 this counts down 9, 8 and so on to 0 seconds.
                if (seconds > 170) sendMessage("&c&lYou have " + (180 - seconds) + " seconds to complete your achievement!");

                if (seconds == 180) {
                    List<RacePlayer> toBeEliminated = new ArrayList<>();

                    for (RacePlayer p : players) {
                        if (!p.completed) {
                            sendMessage(Utils.chat("&4&l" + p.player.getName() + " &4&lfailed to find their achievement!"));
                            toBeEliminated.add(p);
                        }
                    }

                    // The game is over when everyone failed or exactly one racer completed; 3
                    // racers with 2 failures give 2 + 1 = 3, so the third wins, while 1 failure
                    // leaves two racers for another round.
                    if (toBeEliminated.size() + 1 == players.size() || toBeEliminated.size() == players.size()) {
                        cancel();

                        sendMessage("&6&lGame over!");

                        for (RacePlayer p : players) {
                            HandlerList.unregisterAll(p.achievement);
                            Main.races.remove(p.player);
                        }

                        // The result goes out while every racer is still in the list.
                        if (toBeEliminated.size() == players.size()) sendMessage("&6&lNo one won!");
                        else for (RacePlayer p : players) if (!toBeEliminated.contains(p)) sendMessage(p.player.getDisplayName() + " &6&lwon!");

                        for (RacePlayer p : toBeEliminated) {
                            players.remove(p);
                        }
                    } else {
                        for (RacePlayer p : toBeEliminated) {
                            p.player.sendMessage(Utils.chat("&4&lYou are eliminated from the race!"));
                            players.remove(p);
                            Main.races.remove(p.player);
                            HandlerList.unregisterAll(p.achievement);
                        }

                        // nextRound cancels this task and starts a new timer from zero for the
                        // remaining racers.
                        nextRound();
                        seconds = 0;
                    }
                }

                seconds++;
            }
        }.runTaskTimer(Main.getPlugin(), 20, 20);
    }

    /**
     * Marks the matching racer complete and announces it; when every racer in the list has
     * completed, the next round starts at once.
     */
    public void finishAchievement(final Player player) {
        for (RacePlayer p : players) {
            if (p.player == player) {
                p.completed = true;

                sendMessage(Utils.chat("&a&l" + p.player.getName() + " &a&lcompleted their achievement!"));
            }
        }

        int completions = 0;

        for (RacePlayer p : players) {
            if (p.completed) completions++;
        }

        if (completions == players.size()) {
            nextRound();
        }
    }

    /**
     * Sends to every racer still in the list, so eliminated players no longer receive race
     * messages.
     */
    public void sendMessage(final String message) {
        for (RacePlayer p : players) {
            p.player.sendMessage(Utils.chat(message));
        }
    }

    /**
     * Does nothing unless the given player is in this race. Otherwise it unregisters every racer's
     * listener, removes all racers from Main.races, cancels the timer and announces who stopped
     * the race, leaving the racer list intact so the announcement reaches everyone.
     */
    public void endRace(final Player player) {
        for (RacePlayer p : players) {
            if (p.player != player) continue;
            for (RacePlayer pl : players) {
                HandlerList.unregisterAll(pl.achievement);
                Main.races.remove(pl.player);
            }

            if (timer != null) timer.cancel();
            sendMessage(Utils.chat("&4&l" + p.player.getName() + " &4&lstopped the race!"));
            return;
        }
    }
}

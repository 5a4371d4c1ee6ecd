/*
 * Checks that enabling the plug-in writes config.yml and registers the command with its plugin.yml
 * usage.
 */
package me.belvemex.achievementrace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class MainTest extends ServerTest {
    @Test
    void enableWritesConfigAndTakesTheCommand() {
        File config = new File(folder, "plugins/AchievementRace/config.yml");
        // The default given is true, so this passes only if the file holds allowErrorSending as
        // false.
        assertFalse(YamlConfiguration.loadConfiguration(config).getBoolean("allowErrorSending", true));

        type(alice, "achievementrace");
        assertEquals("/achievementrace start <player>... | /achievementrace stop", chat(alice));
    }
}

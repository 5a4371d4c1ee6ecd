// Stand-in for Bukkit's JavaPlugin: takes its description and data folder from the stand-in server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.Server;

public abstract class JavaPlugin implements Plugin {
    private final PluginDescriptionFile description = Server.current.description;
    private final File dataFolder = Server.current.dataFolder;
    private FileConfiguration config;

    public void onEnable() {}

    public void onDisable() {}

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        // Unlike Bukkit's, this sets no defaults from the jar's config.yml.
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    public PluginCommand getCommand(String name) { return Server.current.commands.get(name); }

    public File getDataFolder() { return dataFolder; }

    public boolean isEnabled() { return Server.current.plugin == this; }

    /**
     * A plain logger, not Bukkit's PluginLogger, which puts the plug-in name before each line.
     */
    public Logger getLogger() { return Logger.getLogger(getClass().getName()); }

    public PluginDescriptionFile getDescription() { return description; }
}

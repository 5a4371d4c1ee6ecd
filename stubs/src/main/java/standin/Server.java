// Stand-in for a Bukkit server: loads the plug-in from plugin.yml, dispatches events and commands, keeps players, a world and a tick clock.
package standin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class Server implements PluginManager, BukkitScheduler, ConsoleCommandSender {
    public static Server current;

    public final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    public final List<Handler> handlers = new CopyOnWriteArrayList<>();
    public final Map<String, StandInCommand> commands = new HashMap<>();
    public final StandInWorld world = new StandInWorld();
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final File folder;
    private long tick;
    public PluginDescriptionFile description;
    public File dataFolder;
    public JavaPlugin plugin;

    /** A server whose plugins folder lies in the given folder; Bukkit's calls go to it from now on. */
    public Server(File folder) {
        this.folder = folder;
        current = this;
    }

    /** Loads and enables the plug-in whose plugin.yml the loader holds, as a server does at start. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        description = new PluginDescriptionFile(String.valueOf(yml.get("version")));
        dataFolder = new File(folder, "plugins/" + yml.get("name"));
        ((Map<String, Map<String, Object>>) yml.get("commands")).forEach((name, entry) -> commands.put(name, new StandInCommand(String.valueOf(entry.get("usage")))));
        plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
        plugin = null;
    }

    public StandInPlayer join(String name) {
        StandInPlayer player = new StandInPlayer(name);
        players.put(name.toLowerCase(), player);
        return player;
    }

    /** Advances the clock tick by tick, running each task that is due. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            tick++;
            for (Task task : tasks) {
                if (task.next > tick || !tasks.contains(task)) continue;
                if (task.period > 0) task.next += task.period;
                else tasks.remove(task);
                task.runnable.run();
            }
        }
    }

    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // The name must match exactly, so aliases and letter case are not handled as Bukkit's
        // command map handles them.
        StandInCommand command = commands.get(words[0]);
        if (command == null) return false;
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, so a private @EventHandler is never registered, unlike
        // Bukkit, which also reads declared methods; handlers run in registration order, with no
        // priorities or ignoreCancelled.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
                // A handler's exception reaches the caller wrapped here, where Bukkit logs it and
                // goes on to the next handler.
                throw new IllegalStateException(e);
            }
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 1, 0); }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, tick + delay, period);
        tasks.add(task);
        return task;
    }

    public String getName() { return "CONSOLE"; }

    public void sendMessage(String message) { System.out.println("[console] " + message); }

    public record Handler(Listener listener, Method method) {}

    private class Task implements BukkitTask {
        final Runnable runnable;
        final long period;
        long next;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        public void cancel() { tasks.remove(this); }
    }

    public static class StandInCommand extends PluginCommand {
        final String usage;

        StandInCommand(String usage) { this.usage = usage; }

        void execute(CommandSender sender, String label, String[] args) {
            if (!executor.onCommand(sender, this, label, args)) sender.sendMessage(usage.replace("<command>", label));
        }
    }

    public static class StandInWorld implements World {
        private final Map<List<Integer>, Block> blocks = new HashMap<>();

        public Block getBlockAt(int x, int y, int z) {
            return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block() {
                Material type = Material.AIR;

                public Material getType() { return type; }

                public void setType(Material type) { this.type = type; }
            });
        }
    }

    /** An entity that is not a player: a type and a health. */
    public static class Mob implements LivingEntity {
        private final EntityType type;
        private final double health;

        public Mob(EntityType type, double health) {
            this.type = type;
            this.health = health;
        }

        public EntityType getType() { return type; }

        public double getHealth() { return health; }

        public String getName() { return type.name(); }

        public void sendMessage(String message) {}
    }

    /** A player that keeps and prints each chat line it gets. */
    public static class StandInPlayer extends Mob implements Player {
        public final List<String> chat = new ArrayList<>();
        private final String name;
        private final ItemStack[] items = new ItemStack[41];
        private final PlayerInventory inventory = new PlayerInventory() {
            public ItemStack getItem(int index) { return items[index]; }

            public void setItem(int index, ItemStack item) { items[index] = item; }
        };

        StandInPlayer(String name) {
            super(EntityType.PLAYER, 20);
            this.name = name;
        }

        public String getName() { return name; }

        public String getDisplayName() { return name; }

        public PlayerInventory getInventory() { return inventory; }

        public void sendMessage(String message) {
            chat.add(message);
            System.out.println("[" + name + "] " + message);
        }
    }
}

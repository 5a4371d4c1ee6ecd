// Stand-in for a server's part in one race: loads the plug-in jar, lets two players join, starts a race and runs the clock past 180 seconds.
package standin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import org.bukkit.Bukkit;

public class Example {
    public static void main(String[] args) throws Exception {
        Server server = new Server(Files.createTempDirectory("server").toFile());
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Example.class.getClassLoader()));
        Server.StandInPlayer alice = server.join("Alice");
        server.join("Bob");
        Bukkit.dispatchCommand(alice, "achievementrace start Bob");
        server.tick(20 * 182);
        server.stop();
        System.exit(0);
    }
}

// Stand-in for a Minecraft server with one world, whose console plays the players (see README.md).
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {

	public final File plugins;
	private final PrintStream out;
	private final World world = new World("world");
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<JavaPlugin> enabled = new ArrayList<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();

	public Server(File plugins, PrintStream out) {
		this.plugins = plugins;
		this.out = out;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"), System.out);
		for (String jar : args) {
			server.load(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, Server.class.getClassLoader()));
		}
		Scanner console = new Scanner(System.in);
		for (String line; console.hasNextLine() && !(line = console.nextLine()).equals("stop");) {
			server.run(line);
		}
		for (JavaPlugin plugin : server.enabled) {
			plugin.onDisable();
		}
	}

	// Enables the plug-in that the loader's plugin.yml names, and routes the commands it declares to it.
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
			commands.put((String) command, plugin);
		}
		// Bukkit calls a plug-in's onLoad before enabling it; no such step exists here.
		plugin.onEnable();
		enabled.add(plugin);
	}

	public void run(String line) {
		String[] words = line.split(" ");
		Player player = players.get(words[0]);
		try {
			if (line.startsWith("/")) {
				dispatch(this, words);
			} else if (words[0].equals("wait")) {
				for (int tick = 0; tick < 20 * Integer.parseInt(words[1]); tick++) {
					scheduler.tick();
				}
			} else if (words[1].startsWith("/")) {
				dispatch(player, Arrays.copyOfRange(words, 1, words.length));
			} else {
				switch (words[1]) {
				case "join" -> {
					players.put(words[0], player = new Player(words[0], world.getSpawnLocation()));
					pluginManager.callEvent(new PlayerJoinEvent(player));
				}
				case "perm" -> player.permissions.add(words[2]);
				case "move" -> {
					double[] n = Arrays.stream(words, 2, words.length).mapToDouble(Double::parseDouble).toArray();
					Location from = player.getLocation();
					Location to = new Location(world, n[0], n[1], n[2], n.length > 4 ? (float) n[3] : from.getYaw(),
							n.length > 4 ? (float) n[4] : from.getPitch());
					pluginManager.callEvent(new PlayerMoveEvent(player, from, to));
					player.location = to;
				}
				case "damage" -> pluginManager.callEvent(new EntityDamageEvent(player));
				default -> out.println("Unknown line: " + line);
				}
			}
		} catch (Exception e) {
			out.println("Error: " + (e.getCause() != null ? e.getCause() : e));
		}
	}

	// Hands "/COMMAND ARGS" to the plug-in that declares COMMAND.
	private void dispatch(CommandSender sender, String[] words) {
		String name = words[0].substring(1);
		JavaPlugin plugin = commands.get(name);
		if (plugin == null) {
			out.println("Unknown command: " + name);
		} else if (!plugin.onCommand(sender, new Command(name), name, Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage("/" + name);
		}
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public List<World> getWorlds() {
		return List.of(world);
	}

	public Player getPlayer(String name) {
		// Only an exact name matches here. Bukkit's getPlayer also falls back to the closest
		// online name starting with the given text, ignoring case.
		return players.get(name);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	/**
	 * The console is granted every permission here; Bukkit's Server is no command sender at all.
	 */
	public boolean hasPermission(String node) {
		return true;
	}
}

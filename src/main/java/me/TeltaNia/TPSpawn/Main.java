/*
 * Bukkit plugin that keeps one spawn point in its config and teleports players to it. /setspawn
 * writes the player's position into the config, and /spawn teleports to that point. With the
 * instant permission the teleport happens at once; otherwise a sync task is scheduled after
 * Spawn_Delay seconds and its id is kept in tasks under the player's name. The move and damage
 * listeners cancel that task while it is still queued. /tpspawn shows a help list or reloads the
 * config.
 */
package me.TeltaNia.TPSpawn;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Location of each player at the moment they asked for a delayed spawn, keyed by name. The
	 * entry is removed when that request is cancelled by moving or by damage.
	 */
	public static HashMap<String, Location> ploc = new HashMap<String, Location>();
	/**
	 * Scheduler task id of each player's delayed teleport, keyed by name. The entry is not removed
	 * when the task runs, so the listeners call isQueued before treating it as pending.
	 */
	public static HashMap<String, Integer> tasks = new HashMap<String, Integer>();

	public void onEnable() {

		// Defaults are added and saved before any handler reads the message keys.
		loadConfig();
		this.getConfig().options().copyHeader(true);

		getServer().getPluginManager().registerEvents(this, this);
		log("Has Been Enabled!");

	}

	public void onDisable() {

		log("Has Been Disabled!");
	}

	/**
	 * addDefault followed by copyDefaults(true) and saveConfig writes only missing keys into
	 * config.yml and keeps values already there. The Spawn.World default is the first loaded
	 * world's name, so at least one world must be loaded or get(0) throws.
	 */
	public void loadConfig() {

		FileConfiguration config = this.getConfig();
		config.options()
				.header("TPSpawn Configuration File\nCreated By: ExampleDev\nEdit the Messages below!");

		this.getConfig().addDefault("Messages.SetSpawn_Message",
				"&aYou have now set spawn!");
		this.getConfig().addDefault("Messages.Spawn_Message",
				"&aYou have been teleported to spawn!");
		this.getConfig().addDefault("Messages.No_Permission",
				"&4You do not have permission to use this command!");
		this.getConfig().addDefault("Messages.Delay_Message",
				"&6&lYou'll be teleported to spawn in %delay% seconds!");
		this.getConfig().addDefault("Messages.TP_Cancelled",
				"&cTeleport cancelled!");

		this.getConfig()
				.addDefault("Spawn.World", Bukkit.getWorlds().get(0).getName());
		this.getConfig().addDefault("Spawn.X", 100.0);
		this.getConfig().addDefault("Spawn.Y", 100.0);
		this.getConfig().addDefault("Spawn.Z", 100.0);
		// Pitch and yaw are stored as floats; every reader uses getDouble and casts back to float.
		this.getConfig().addDefault("Spawn.Pitch", 100.0F);
		this.getConfig().addDefault("Spawn.Yaw", 100.0F);

		// Delay in seconds; it is turned into ticks (times 20) when the task is scheduled.
		this.getConfig().addDefault("Spawn_Delay", 5);

		this.getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		this.saveConfig();
	}

	/**
	 * All three commands are handled here, each in its own independent if block. Non-players are
	 * rejected before any command runs, and it always returns true, so Bukkit never prints the
	 * usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		if (!(sender instanceof Player)) {
			sender.sendMessage("This is a player command!");
			return true;
		}

		Player p = (Player) sender;

		if (cmd.getName().equalsIgnoreCase("setspawn")) {

			if (sender.hasPermission("tpspawn.setspawn")) {

				// Each axis is written from the player's current location, then saved and reread
				// from disk.
				this.getConfig().set("Spawn.World",
						p.getLocation().getWorld().getName());
				this.getConfig().set("Spawn.X", p.getLocation().getX());
				this.getConfig().set("Spawn.Y", p.getLocation().getY());
				this.getConfig().set("Spawn.Z", p.getLocation().getZ());
				this.getConfig().set("Spawn.Pitch",
						p.getLocation().getPitch());
				this.getConfig().set("Spawn.Yaw", p.getLocation().getYaw());
				this.saveConfig();
				reloadConfig();

				p.sendMessage(getConfig().getString("Messages.SetSpawn_Message")
						.replaceAll("&", "§"));

			} else {

				p.sendMessage(getConfig().getString("Messages.No_Permission")
						.replaceAll("&", "§"));

			}

		}

		if (cmd.getName().equalsIgnoreCase("spawn")) {

			if (sender.hasPermission("tpspawn.spawn")) {

				// spawn w/o args
				if (args.length == 0) {

					// The fallback world is set only in memory and not saved, so a later
					// reloadConfig drops it.
					if (this.getConfig().getString("Spawn.World") == null) {

						this.getConfig().set("Spawn.World",
								Bukkit.getWorlds().get(0).getName());

					}

					// The instant permission skips the delay, the tasks map and the cancel checks.
					if (sender.hasPermission("tpspawn.spawn.instant")) {

						// The constructor takes yaw before pitch.
						Location Spawn = new Location(Bukkit.getServer()
								.getWorld(getConfig().getString("Spawn.World")),
								getConfig().getDouble("Spawn.X"), getConfig()
										.getDouble("Spawn.Y"), getConfig()
										.getDouble("Spawn.Z"), (float) getConfig()
										.getDouble("Spawn.Yaw"), (float) getConfig()
										.getDouble("Spawn.Pitch"));
						p.teleport(Spawn);
						p.sendMessage(getConfig().getString("Messages.Spawn_Message")
								.replaceAll("&", "§"));

					} else {

						// The delay message is sent only when delay is positive; the task is
						// scheduled either way, with 20 * delay ticks, e.g. 5 gives 100 ticks,
						// about five seconds at 20 ticks per second.
						int delay = getConfig().getInt("Spawn_Delay");
						if (delay > 0) {

							p.sendMessage(ChatColor.translateAlternateColorCodes(
									'&',
									getConfig()
											.getString(
													"Messages.Delay_Message")
											.replace("%delay%",
													String.valueOf(delay))));
						}

						ploc.put(p.getName(), p.getLocation());

						int t = Bukkit
								.getServer()
								.getScheduler()
								.scheduleSyncDelayedTask(this, new Runnable() {
									// The spawn is read from the config when the task fires, so a
									// /setspawn or reload during the wait changes where the player
									// lands.
									public void run() {

										Location Spawn = new Location(Bukkit
												.getServer()
												.getWorld(
														getConfig()
																.getString(
																		"Spawn.World")),
												getConfig().getDouble(
														"Spawn.X"), getConfig()
														.getDouble("Spawn.Y"),
												getConfig().getDouble(
														"Spawn.Z"), (float) getConfig()
														.getDouble("Spawn.Yaw"),
												(float) getConfig().getDouble(
														"Spawn.Pitch"));

										p.teleport(Spawn);
										p.sendMessage(getConfig()
												.getString(
														"Messages.Spawn_Message")
												.replaceAll("&", "§"));
									}
								}, 20 * delay);

						// A second /spawn while one is pending cancels the older task, so only the
						// newest one teleports; its id then replaces the old id.
						if (tasks.containsKey(p.getName())) {
							Bukkit.getServer().getScheduler().cancelTask(tasks.get(p.getName()));
						}
						tasks.put(p.getName(), t);
					}
				}

				// spawn <player>
				else if (args.length == 1) {

					if (sender.hasPermission("tpspawn.spawn.others")) {

						// Resolves the name to an online player; null when none matches.
						Player pt = Bukkit.getServer().getPlayer(args[0]);

						if (pt == null) {

							p.sendMessage(ChatColor.RED + "Error: "
									+ ChatColor.GRAY
									+ "That player is not online!");
							return true;

						}

						// The target is moved without a message to either player.
						World world = Bukkit.getServer().getWorld(
								getConfig().getString("Spawn.World"));
						double X = getConfig().getDouble("Spawn.X"); // get
																		// X
						double Y = getConfig().getDouble("Spawn.Y"); // get
																		// Y
						double Z = getConfig().getDouble("Spawn.Z"); // get
																		// Z
						float Yaw = (float) getConfig().getDouble("Spawn.Yaw");
						float Pitch = (float) getConfig()
								.getDouble("Spawn.Pitch");
						Location Spawn = new Location(world, X, Y, Z, Yaw,
								Pitch); // Final Location
						pt.teleport(Spawn);

					} else {

						p.sendMessage(getConfig().getString("Messages.No_Permission")
								.replaceAll("&", "§"));

					}
				}

			} else {

				p.sendMessage(getConfig().getString("Messages.No_Permission")
						.replaceAll("&", "§"));

			}

		}

		if (cmd.getName().equalsIgnoreCase("tpspawn")) {

			if (sender.hasPermission("tpspawn.staff")) {

				// No arguments also shows help. Any other single argument than reload does
				// nothing, and two or more arguments give no reply.
				if (args.length == 0 || args[0].equalsIgnoreCase("help")) {

					p.sendMessage("§8§l-=(§6§l§m*§8§l)=-§e§l§m--§8§l-=(§6§l§m*§8§l)=- §e§lTP§6§lSpawn §8§l-=(§6§l§m*§8§l)=-§e§l§m--§8§l-=(§6§l§m*§8§l)=-");
					p.sendMessage(" ");
					p.sendMessage("§b§lCommands:");
					p.sendMessage("§c§l/setspawn help §8§l» §7Set the World Spawn");
					p.sendMessage("§c§l/spawn §8§l+ §7Teleport to the World Spawn.");
					p.sendMessage("§c§l/tpspawn help §8§l+ §7List of TPSpawn commands.");
					p.sendMessage("§c§l/tpspawn reload §8§l+ §7Reload the config.yml!.");
					p.sendMessage(" ");
					p.sendMessage("§8§l-=(§6§l§m*§8§l)=-§e§l§m--§8§l-=(§6§l§m*§8§l)=- §e§lTP§6§lSpawn §8§l-=(§6§l§m*§8§l)=-§e§l§m--§8§l-=(§6§l§m*§8§l)=-");

				} else if (args.length == 1) {

					if (args[0].equalsIgnoreCase("reload")) {

						// Rereads config.yml, discarding in-memory changes such as the fallback
						// world set by /spawn.
						this.reloadConfig();

						p.sendMessage(ChatColor.GREEN + "TPSPAWN: "
								+ ChatColor.GRAY
								+ "You have reloaded the config.yml!");

					}

				}
			}

		}

		return true;
	}

	/**
	 * On join, a missing Spawn.World sends the player to their current world's own spawn.
	 * TP_on_Join is not among the defaults, so getBoolean yields false unless the key is added to
	 * config.yml by hand.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {

		Player p = event.getPlayer();

		if (getConfig().getString("Spawn.World") == null) {

			p.teleport(p.getWorld().getSpawnLocation());

		}

		if (getConfig().getBoolean("TP_on_Join")) {

			World world = Bukkit.getServer().getWorld(
					getConfig().getString("Spawn.World"));
			double X = getConfig().getDouble("Spawn.X"); // get
															// X
			double Y = getConfig().getDouble("Spawn.Y"); // get
															// Y
			double Z = getConfig().getDouble("Spawn.Z"); // get
															// Z
			float Yaw = (float) getConfig().getDouble("Spawn.Yaw");
			float Pitch = (float) getConfig().getDouble("Spawn.Pitch");
			Location Spawn = new Location(world, X, Y, Z, Yaw, Pitch); // Final
																		// Location
			p.teleport(Spawn);
		}
	}

	/**
	 * Only a change of block coordinates counts as moving, so turning the head or stepping from x
	 * 10.2 to 10.8 (both block 10) keeps a pending teleport.
	 */
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent e) {

		Location f = e.getFrom();
		Location t = e.getTo();

		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		if ((f.getBlockX() != t.getBlockX()) || (f.getBlockY() != t.getBlockY())
				|| (f.getBlockZ() != t.getBlockZ())) {

			Player p = e.getPlayer();

			if (tasks.containsKey(p.getName())) {

				// After the task has run, its id stays in tasks, but it is no longer queued, so no
				// cancel message is sent.
				if (scheduler.isQueued(tasks.get(p.getName()))) {

					if (tasks.containsKey(p.getName())) {

						scheduler.cancelTask(tasks.get(p.getName()));
						ploc.remove(p.getName());
						tasks.remove(p.getName());
						p.sendMessage(ChatColor.translateAlternateColorCodes(
								'&',
								getConfig().getString("Messages.TP_Cancelled")));
					}
				}
			}
		}

	}

	/**
	 * Damage cancels a queued teleport the same way a move does; entities other than players are
	 * ignored.
	 */
	@EventHandler
	public void onPlayerDamage(EntityDamageEvent e) {
		if (!(e.getEntity() instanceof Player)) {
			return;
		}
		Player p = (Player) e.getEntity();
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		if (tasks.containsKey(p.getName())) {
			if (scheduler.isQueued(tasks.get(p.getName()))) {
				if (tasks.containsKey(p.getName())) {
					scheduler.cancelTask(tasks.get(p.getName()));
					ploc.remove(p.getName());
					tasks.remove(p.getName());
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',
							getConfig().getString("Messages.TP_Cancelled")));
				}
			}
		}
	}

	/**
	 * Writes through the plugin's own logger, which prefixes the plugin name.
	 */
	public void log(String msg) {

		getLogger().info(msg);

	}

}

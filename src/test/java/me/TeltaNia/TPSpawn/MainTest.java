/*
 * Drives the TPSpawn plug-in end to end by feeding scripted console lines to Server, then checks
 * both the text it prints and the config.yml it writes under a temporary plugins folder. Each test
 * starts from enable(), which empties Main's static ploc and tasks so that nothing is carried over
 * from an earlier test, and then loads a fresh server. run() clears the captured output before
 * each batch, so an assertion sees only that batch's text. A script line names a player and then
 * an action (join, perm, move, damage or a slash command), or it is a bare wait of some seconds.
 */
package me.TeltaNia.TPSpawn;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

	/**
	 * A move gives x, y, z, yaw and pitch, as the saved Yaw 12.7 and Pitch -5.5 show. The player
	 * then steps away to 0 64 0, so a later /spawn visibly brings them back.
	 */
	static final String[] SPAWN_SET = { "Al join", "Al perm tpspawn.setspawn", "Al move 10.2 70 -3.5 12.7 -5.5",
			"Al /setspawn", "Al move 0 64 0", "Al perm tpspawn.spawn" };
	static final String AT_SPAWN = "Al at world 10.2 70.0 -3.5 12.7 -5.5\nAl < §aYou have been teleported to spawn!\n";
	static final String NO_PERMISSION = "Al < §4You do not have permission to use this command!\n";

	@TempDir
	File plugins;
	/**
	 * Autoflush on the PrintStream wrapped around this buffer makes each printed line readable
	 * here as soon as it is written.
	 */
	final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	Server server;
	Path config;

	// Enables the plug-in as the stand-in server's main() does.
	@BeforeEach
	void enable() throws Exception {
		Main.ploc.clear();
		Main.tasks.clear();
		server = new Server(plugins, new PrintStream(printed, true, UTF_8));
		server.load(getClass().getClassLoader());
		config = plugins.toPath().resolve("TPSpawn/config.yml");
	}

	// Types the console lines and answers what they print.
	String run(String... lines) {
		printed.reset();
		for (String line : lines) {
			server.run(line);
		}
		return printed.toString(UTF_8);
	}

	@Test
	void enablingWritesTheConfigFile() throws Exception {
		// matches() must cover the whole file, so the header lines are fixed, and (?s) lets each
		// .* that follows span newlines.
		assertTrue(Files.readString(config).matches("# TPSpawn Configuration File\n# Created By: ExampleDev\n# Edit the Messages "
				+ "below!\n(?s).*SetSpawn_.*  Spawn_.*No_Permission.*Delay_.*TP_Cancelled.*World: world\n.*Spawn_Delay: 5\n"));
	}

	@Test
	void setSpawnSavesWhereThePlayerStands() throws Exception {
		assertEquals(NO_PERMISSION, run("Al join", "Al /setspawn"));
		assertEquals("Al < §aYou have now set spawn!\n", run(SPAWN_SET));
		assertTrue(Files.readString(config).contains("X: 10.2\n  Y: 70.0\n  Z: -3.5\n  Pitch: -5.5\n  Yaw: 12.7\n"));
	}

	@Test
	void instantSpawnTeleportsAtOnce() {
		run(SPAWN_SET);
		assertEquals(AT_SPAWN, run("Al perm tpspawn.spawn.instant", "Al /spawn"));
	}

	@Test
	void delayedSpawnTeleportsAfterTheDelayUnlessCancelled() {
		run(SPAWN_SET);
		assertEquals("Al < §6§lYou'll be teleported to spawn in 5 seconds!\n", run("Al /spawn"));
		// A fractional step and a head turn during the wait leave the teleport pending.
		assertEquals("", run("wait 4", "Al move 0.9 64.5 0.1 90 0"));
		assertEquals(AT_SPAWN, run("wait 1"));
		// Only the tail is checked because the two /spawn lines print countdown text first. The
		// move here goes from 10.2 to 11, and it cancels.
		assertTrue(run("Al /spawn", "Al /spawn", "Al move 11 70 -3.5", "wait 5").endsWith("Al < §cTeleport cancelled!\n"));
		assertTrue(run("Al /spawn", "Al damage", "wait 5").endsWith("Al < §cTeleport cancelled!\n"));
	}

	@Test
	void spawnOthersTeleportsAnOnlinePlayer() {
		run(SPAWN_SET);
		assertEquals(NO_PERMISSION, run("Bo join", "Al /spawn Bo"));
		run("Al perm tpspawn.spawn.others");
		assertEquals("Bo at world 10.2 70.0 -3.5 12.7 -5.5\n", run("Al /spawn Bo"));
		assertEquals("Al < §cError: §7That player is not online!\n", run("Al /spawn Cy"));
	}

	@Test
	void tpspawnListsTheCommandsAndReloads() throws Exception {
		// Without tpspawn.staff, /tpspawn prints nothing at all.
		assertEquals("", run("Al join", "Al /tpspawn"));
		String list = run("Al perm tpspawn.staff", "Al /tpspawn");
		assertTrue(list.contains("/tpspawn reload"));
		assertEquals(list, run("Al /tpspawn help"));
		// The file is edited on disk, so the changed no-permission text proves that reload rereads
		// it.
		Files.writeString(config, Files.readString(config).replace("You do not", "You may not"));
		assertTrue(run("Al /tpspawn reload", "Al /setspawn").endsWith("Al < §4You may not have permission to use this command!\n"));
	}

	@Test
	void joinTeleportsToSpawnWhenTPOnJoinIsSet() throws Exception {
		String joined = " at world 100.0 100.0 100.0 100.0 100.0\n";
		assertEquals("", run("Al join", "Al perm tpspawn.staff"));
		Files.writeString(config, Files.readString(config).replace("TP_on_Join: false", "TP_on_Join: true"));
		run("Al /tpspawn reload");
		assertEquals("Bo" + joined, run("Bo join"));
		// A second enable() builds a new server over the same folder, so TP_on_Join must have
		// persisted in the file.
		enable();
		assertEquals("Cy" + joined, run("Cy join"));
	}

	@Test
	void consoleIsRefused() {
		// A command line with no player name in front comes from the console.
		assertEquals("This is a player command!\n", run("/spawn"));
	}
}

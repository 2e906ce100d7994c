/*
 * Runs the NoHitBack plug-in through the Server class. Each test builds a server on a temporary
 * folder, and the server loads the main class named in plugin.yml and enables it. The tests then
 * feed it commands, death and damage events, and scheduler ticks. Players carry permissions set by
 * hand and record each message sent to them. The assertions read those message lists, the config
 * file and the damage left on hit events.
 */
package Lorlenor.NoHitBack;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NoHitBackTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Player player(String name, String permission) {
		Player player = new Player(name);
		player.permissions.add(permission);
		return player;
	}

	/**
	 * Setting killer on the dying player lets the death handler find who made the kill through
	 * getKiller.
	 */
	private void kill(Server server, Player killer, Player killed) throws Exception {
		killed.killer = killer;
		server.callEvent(new EntityDeathEvent(killed));
	}

	/**
	 * Sends a hit of 4 and returns what is left after the handlers ran, so 0 means a handler
	 * cancelled the damage and 4 means it passed through unchanged.
	 */
	private double hit(Server server, Entity damager, Player player) throws Exception {
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, player, 4);
		server.callEvent(event);
		return event.getDamage();
	}

	@Test
	public void enableCommandDisable() throws Exception {
		Server server = new Server(folder.getRoot());
		Path config = folder.getRoot().toPath().resolve("NoHitBack/config.yml");
		String enabled = Files.readString(config);
		// The config must already exist right after the constructor returns, which shows that
		// enabling writes it with both immunity times set to 5.
		assertTrue(enabled.startsWith("# NoHitBack v1.0 Config") && enabled.contains("immunityspawntime: 5\nimmunitytime: 5"));
		Player guest = new Player("guest");
		// The guest lacks nohitback.admin, so the file must stay byte for byte the same.
		server.dispatchCommand(guest, "nohitback config set immunitytime 3");
		assertEquals(enabled, Files.readString(config));
		Player admin = player("admin", "nohitback.admin");
		server.dispatchCommand(admin, "nohitback config set immunitytime 3");
		assertEquals("\u00a7bimmunitytime has been changed to '3'.", admin.messages.get(0));
		// The file is read only after onDisable, which is expected to write the value 3 that the
		// admin set.
		server.plugin.onDisable();
		assertTrue(Files.readString(config).contains("immunitytime: 3"));
	}

	@Test
	public void killing() throws Exception {
		Server server = new Server(folder.getRoot());
		// This replaces the config written at enable. The 2-second message below depends on the
		// plug-in reading its values after this write.
		Files.writeString(folder.getRoot().toPath().resolve("NoHitBack/config.yml"), "immunitytime: 2\nimmunityspawntime: 5");
		Player killer = player("killer", "nohitback.immunity");
		Player killed = player("killed", "nohitback.spawnimmunity");
		kill(server, killer, killed);
		assertEquals("\u00a7bYou are now immune for 2 seconds because you killed killed", killer.messages.get(0));
		assertEquals("\u00a7bYou are now immune for 5 seconds because you got killed.", killed.messages.get(0));
		// The first kill schedules the fade at tick 40 (2 seconds at 20 ticks each). At tick 39 a
		// second kill must add no message, and the 40th tick then delivers the fade.
		server.runTicks(39);
		kill(server, killer, killed);
		assertEquals(1, killer.messages.size());
		server.runTicks(1);
		assertEquals("\u00a7bYour immunity faded away...", killer.messages.get(1));
	}

	@Test
	public void damage() throws Exception {
		Server server = new Server(folder.getRoot());
		Player hunter = player("hunter", "nohitback.immunity");
		Player prey = player("prey", "nohitback.spawnimmunity");
		kill(server, hunter, prey);
		// The prey hits its killer while the killer is immune, so the damage drops to 0 and the
		// prey is told why. Index 0 holds the prey's own death message.
		assertEquals(0, hit(server, prey, hunter), 0);
		assertEquals("\u00a7bhunter has temporary immune for damage.", prey.messages.get(1));
		// A plain Entity that is not a Player is blocked as well.
		assertEquals(0, hit(server, new Entity(), hunter), 0);
		// 100 ticks reach the end of the default 5-second immunity, so the full 4 damage returns.
		server.runTicks(100);
		assertEquals(4, hit(server, prey, hunter), 0);
	}
}

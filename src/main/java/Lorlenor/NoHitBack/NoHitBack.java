package Lorlenor.NoHitBack;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class NoHitBack extends JavaPlugin implements Listener {
	// Hashmap which saves all players and if they are immune
	public static HashMap<String, Boolean> immunity = new HashMap<String, Boolean>();

	@Override
	public void onEnable() {
		// Register event listeners on pluginManager.
		getServer().getPluginManager().registerEvents(this, this);
		// Load config
		loadConfiguration();
		System.out.print("[NoHitBack] NoHitBack v" + this.getDescription().getVersion() + " has been enabled!");
	}

	@Override
	public void onDisable() {
		// Save config
		this.reloadConfig();
		this.saveConfig();
		System.out.print("[NoHitBack] NoHitBack v" + this.getDescription().getVersion() + " has been disabled!");
	}

	public void loadConfiguration() {
		// Update layout of config
		getConfig().options().header("NoHitBack v" + getDescription().getVersion() + " Config");
		getConfig().addDefault("immunityspawntime", 5);
		getConfig().addDefault("immunitytime", 5);
		// Missing keys are filled from the defaults, so both timers exist in the saved file.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Handle command and set config values.
		if (args.length == 4) {
			if (args[0].equalsIgnoreCase("config") && args[1].equalsIgnoreCase("set")) {
				if (sender.hasPermission("nohitback.admin")) {
					this.reloadConfig();
					// Check if variable given exists
					if (getConfig().get(args[2].toLowerCase()) != null) {
						int value; // Get integer given in command
						try { value = Integer.parseInt(args[3]); } catch (NumberFormatException e) {
							sender.sendMessage(ChatColor.AQUA + "'" + args[3] + "' is not a number!");
							return true; // Catch: not a number
						}
						getConfig().set(args[2].toLowerCase(), value); // Set variable to value
						this.saveConfig();
						sender.sendMessage(ChatColor.AQUA + args[2].toLowerCase()	+ " has been changed to '" + args[3] + "'.");
						return true; // Everything went OK
					}
					sender.sendMessage(ChatColor.AQUA + "This variable can't be found!");
					return true; // Catch nullVar
				} else {
					sender.sendMessage("You don't have the correct permission!");
					return true; // Catch: no permission
				}
			}
		} else {
			sender.sendMessage(ChatColor.AQUA + "Could not find command!");
			return true;
		}
		return true;
	}

	@EventHandler
	public void onEntityDeath(EntityDeathEvent event) {
		// Activate immunity
		this.reloadConfig();
		if (event.getEntity() instanceof Player) {
			if (event.getEntity().getKiller() instanceof Player) {
				Player killer = event.getEntity().getKiller();
				Player killed = (Player) event.getEntity();
				// Seeding the killer with false keeps the unboxing in the immune check below from
				// meeting null.
				if (immunity.get(killer.getName()) == null) { // If not already in hashmap, put it in
					immunity.put(killer.getName(), false);
				}
				if (!killer.hasPermission("nohitback.immunity")) { return; }
				if (!killed.hasPermission("nohitback.spawnimmunity")) { return; }
				// Only a killer who is not already immune starts new timers, so kills made while
				// immune grant nothing and never stack or extend either timer.
				if (!immunity.get(killer.getName())) { // Check if killer is already immune
					// Tell players they are now immune
					killer.sendMessage(ChatColor.AQUA + "You are now immune for " + getConfig().getInt("immunitytime")
							+ " seconds because you killed " + killed.getName());
					immunity.put(killer.getName(), true);
					killed.sendMessage(
							ChatColor.AQUA + "You are now immune for " + getConfig().getInt("immunityspawntime")
									+ " seconds because you got killed.");
					immunity.put(killed.getName(), true);
					// Here delayed tasks will be started to set
					// immunity back on false.
					immunityChange(killer);
					immunitySpawnChange(killed);
				}
			}
		}
	}

	public void immunityChange(final Player killer) {

		// The delay is read when the task is scheduled, so a changed setting only affects later
		// kills; immunitytime 5 gives 100 ticks.
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			// This is for the step after a delay. After the delay is done, set
			// immunity back on false.
			@Override
			public void run() {
				immunity.put(killer.getName(), false);
				killer.sendMessage(ChatColor.AQUA + "Your immunity faded away...");
			}
		}, getConfig().getInt("immunitytime") * 20); // This is the delay in ticks
														// (seconds * 20 = ticks)

	}

	public void immunitySpawnChange(final Player killed) {

		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			// This is for the step after a delay. After the delay is done, set
			// immunity back on false.
			@Override
			public void run() {
				immunity.put(killed.getName(), false);
				killed.sendMessage(ChatColor.AQUA + "Your immunity faded away...");
			}
		}, getConfig().getInt("immunityspawntime") * 20); // This is the delay in ticks
															// (seconds * 20
															// = ticks)
	}

	@EventHandler
	public void onEntityDamage(EntityDamageByEntityEvent event) {
		// Intercept damage
		if (event.getEntity() instanceof Player) {
			Player damagedPlayer = (Player) event.getEntity();
			boolean playerImmune;
			// A player seen for the first time is recorded as not immune and takes this hit
			// unchanged.
			if(immunity.get(damagedPlayer.getName()) == null) {
				immunity.put(damagedPlayer.getName(), false);
				return;
			}
			playerImmune = immunity.get(damagedPlayer.getName());
			// Immunity blocks damage from any entity, not only players; only a player damager is
			// told why.
			if (playerImmune) {
				if (event.getDamager() instanceof Player) {
					Player damager = (Player) event.getDamager();
					damager.sendMessage(ChatColor.AQUA + damagedPlayer.getName() + " has temporary immune for damage.");
				}
				// The event is not cancelled; only its damage is set to zero.
				event.setDamage(0);
			}
		}
	}

}

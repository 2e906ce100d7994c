// Stand-in for Bukkit's Entity: any Entity that isn't a Player is a mob.
package org.bukkit.entity;

public class Entity {
	public Player killer;

	public Player getKiller() {
		return killer;
	}
}

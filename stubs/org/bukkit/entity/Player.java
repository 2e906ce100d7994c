// Stand-in for Bukkit's Player: a named player whose permissions are set by hand.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {
	public Set<String> permissions = new HashSet<String>();
	public List<String> messages = new ArrayList<String>();
	private final String name;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean hasPermission(String permission) {
		// No operator status or plugin.yml permission defaults apply here, unlike Bukkit.
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
		messages.add(message);
	}
}

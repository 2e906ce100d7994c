// Stand-in for Bukkit's ChatColor: only the colour that the plug-in uses.
package org.bukkit;

public enum ChatColor {
	AQUA;

	@Override
	public String toString() {
		return "\u00a7b";
	}
}

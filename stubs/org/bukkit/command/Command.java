// Stand-in for Bukkit's Command: the command that a sender ran.
package org.bukkit.command;

public class Command {
}

// Stand-in for a Bukkit player, kept by StandInServer: name, world, op, granted permissions and
// the number of joins since the server started.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender, OfflinePlayer {

	public final Set<String> permissions = new HashSet<>();
	public World world = new World("world");
	public boolean op;
	public boolean online;
	public int joins;
	private final String name;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	public boolean isOp() {
		return op;
	}

	/** As for a permission that no plug-in declares: granted ones, and all for an op. */
	public boolean hasPermission(String name) {
		return op || permissions.contains(name);
	}

	public boolean hasPlayedBefore() {
		return joins > 1;
	}

	public boolean performCommand(String command) {
		return Bukkit.dispatchCommand(this, command);
	}
}

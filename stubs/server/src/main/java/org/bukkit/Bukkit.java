// Stand-in for Bukkit's static entry point: hands each call on to the running StandInServer.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;

import standin.v1_20_R3.StandInServer;

public final class Bukkit {

	private static StandInServer server;

	/**
	 * Unlike Bukkit, which refuses to set a second server, this stub just replaces the one it
	 * holds.
	 */
	public static void setServer(StandInServer server) {
		Bukkit.server = server;
	}

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		return server.dispatchCommand(sender, commandLine);
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static int broadcastMessage(String message) {
		return server.broadcast(message, null);
	}

	public static int broadcast(String message, String permission) {
		return server.broadcast(message, permission);
	}

	public static OfflinePlayer[] getOfflinePlayers() {
		return server.getOfflinePlayers();
	}
}

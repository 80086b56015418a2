/*
 * Handles joins by returning players, which is when hasPlayedBefore is true. For the player and
 * console command groups, a group whose enable key is set and whose disabled-worlds list lacks the
 * current world schedules a task for each index from 0 to 999. Each task runs the list stored
 * under its index, i seconds later. The handler then replaces the join message unless it is
 * "false". Players holding ajoincommands.update-message get an update notice when
 * settings.update-checker is on.
 */
package com.lanvotra.ajoincommands.events;

import com.lanvotra.ajoincommands.libs.Updater;
import com.lanvotra.ajoincommands.main;

import java.util.List;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class JoinEvent implements Listener {

	/**
	 * Translates '&' colour codes to section-sign codes, e.g. "&6Welcome" becomes "§6Welcome".
	 */
	private String color(String colorize) {
		return ChatColor.translateAlternateColorCodes('&', colorize);
	}

	@EventHandler
	public void onJoin(final PlayerJoinEvent e) {

		// Returning players only. FirstJoinEvent covers the first join, so one join never triggers
		// both handlers.
		if (e.getPlayer().hasPlayedBefore()) {

			final Player p = e.getPlayer();

			if (main.i.c.getBoolean("commands.join.player.enable")) {

				String world = p.getWorld().getName();
				List<String> Disabled = main.i.c.getStringList("commands.join.player.disabled-worlds");

				// The world name is taken at join time, and the scheduled tasks do not check it
				// again.
				if (!Disabled.contains(world)) {

					// commands listed under index i run i seconds after joining
					for (int i = 0; i < 1000; i++) {
						final int ii = i;
						if (main.i.c.getStringList("commands.join.player.list." + ii) != null) {

							// The list is read again when the task fires, not when it is
							// scheduled.
							new BukkitRunnable() {

								@Override
								public void run() {

									for (String s : main.i.c.getStringList("commands.join.player.list." + ii)) {
										// For "fly;permission: perm.fly", the command is "fly" and
										// the node is "perm.fly" once spaces are removed. The
										// entry is skipped unless the player has the node.
										if(s.contains(";permission:")) {
											String perm = s.split(";permission:")[1].replace(" ", "");
											if (p.hasPermission(perm)) {
												// If plcAPI is false, only %player_name% is
												// substituted. For a player named Alex, "tell
												// %player_name% hi" becomes "tell Alex hi".
												if (main.i.plcAPI) {
													String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
													p.performCommand(command);
												} else {
													p.performCommand(s.split(";permission:")[0].replace("%player_name%", p.getName()));
												}
											}
										} else {
											// With no permission suffix, the whole entry is the
											// command and it always runs.
											if (main.i.plcAPI) {
												String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
												p.performCommand(command);
											} else {
												p.performCommand(s.split(";permission:")[0].replace("%player_name%", p.getName()));
											}
										}
									}

								}

							}.runTaskLater(main.i, i * 20);

						}

					}

				}

			}

			// Console group: same indexing and delays as the player group. Commands are dispatched
			// as the console, so they do not depend on the player's own command rights, though
			// suffixed entries still check the player's permissions.
			if (main.i.c.getBoolean("commands.join.console.enable")) {

				String world = p.getWorld().getName();
				List<String> Disabled = main.i.c.getStringList("commands.join.console.disabled-worlds");

				if (!Disabled.contains(world)) {

					for (int i = 0; i < 1000; i++) {
						final int ii = i;
						if (main.i.c.getStringList("commands.join.console.list." + ii) != null) {

							new BukkitRunnable() {

								@Override
								public void run() {

									for (String s : main.i.c.getStringList("commands.join.console.list." + ii)) {
										if(s.contains(";permission:")) {
											String perm = s.split(";permission:")[1].replace(" ", "");
											if (p.hasPermission(perm)) {
												if (main.i.plcAPI) {
													String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
													Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
												} else {
													Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.split(";permission:")[0].replace("%player_name%", p.getName()));
												}
											}
										} else {
											if (main.i.plcAPI) {
												String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
												Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
											} else {
												Bukkit.dispatchCommand(Bukkit.getConsoleSender(), s.split(";permission:")[0].replace("%player_name%", p.getName()));
											}
										}
									}

								}

							}.runTaskLater(main.i, i * 20);

						}

					}

				}

			}

			// A value of "false", in any letter case, leaves the server's default join message in
			// place.
			if (!main.i.c.getString("messages.join").equalsIgnoreCase("false")) {

				String noplc = main.i.c.getString("messages.join");

				if (main.i.plcAPI) {

					String message = PlaceholderAPI.setPlaceholders(p, noplc);
					e.setJoinMessage(color(message));

				} else {

					e.setJoinMessage(color(noplc));

				}

			}

			// Both the permission and the setting must hold before an update check starts.
			if (p.hasPermission("ajoincommands.update-message") && main.i.c.getBoolean("settings.update-checker")) {

				Updater updater = new Updater(main.i, 45777);

				try {
					// checkForUpdates is called directly inside the join handler. When it returns
					// true, a five-line notice with the latest version and resource URL is sent.
					if (updater.checkForUpdates()) {
						// These lines already use § codes, so they do not go through color().
						p.sendMessage("§7------------=== §6§lAJoinCommands §7===------------");
						p.sendMessage("§7You are using an older version of " + main.i.getDescription().getName() + "!");
						p.sendMessage("§7Download the newest version (v" + updater.getLatestVersion() + ") here:");
						p.sendMessage("§6" + updater.getResourceURL());
						p.sendMessage("§7------------=== §6§lAJoinCommands §7===------------");
					}
				} catch (Exception ex) {
					// Any exception from the check is logged with a warning and a stack trace, and
					// the join goes on normally.
					Logger log = main.i.getLogger();
					log.warning("Could not check for updates! Stacktrace:");
					ex.printStackTrace();
				}

			}

		}

	}

}

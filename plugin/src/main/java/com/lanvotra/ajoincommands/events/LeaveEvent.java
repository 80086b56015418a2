/*
 * Runs configured commands and sets the quit message when a player leaves. The player and console
 * command groups each need their enable key and a world outside their disabled-worlds list. A
 * group that passes schedules one task per index from 0 to 999, and each task reads and runs the
 * list stored under its index when it fires. Entries with a permission suffix run only for players
 * holding that node.
 */
package com.lanvotra.ajoincommands.events;

import com.lanvotra.ajoincommands.main;

import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class LeaveEvent implements Listener {

	/**
	 * Translates '&' codes to section-sign colour codes for the quit message.
	 */
	private String color(String colorize) {
		return ChatColor.translateAlternateColorCodes('&', colorize);
	}

	@EventHandler
	public void onLeave(PlayerQuitEvent e) {

		// p is held by the tasks below, which may run after the quit has finished.
		final Player p = e.getPlayer();

		if (main.i.c.getBoolean("commands.leave.player.enable")) {

			String world = p.getWorld().getName();
			List<String> Disabled = main.i.c.getStringList("commands.leave.player.disabled-worlds");

			// The world the player is in when quitting decides whether the group runs.
			if (!Disabled.contains(world)) {

				// commands listed under index i run i seconds after leaving
				for (int i = 0; i < 1000; i++) {
					final int ii = i;
					if (main.i.c.getStringList("commands.leave.player.list." + ii) != null) {

						new BukkitRunnable() {

							@Override
							public void run() {

								for (String s : main.i.c.getStringList("commands.leave.player.list." + ii)) {
									// "home;permission: vip.home" yields the command "home" and
									// the node "vip.home", with spaces removed.
									if(s.contains(";permission:")) {
										String perm = s.split(";permission:")[1].replace(" ", "");
										if (p.hasPermission(perm)) {
											// plcAPI picks between full PlaceholderAPI filling and
											// a plain %player_name% replacement, e.g. "broadcast
											// %player_name% left" becomes "broadcast Steve left".
											if (main.i.plcAPI) {
												String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
												p.performCommand(command);
											} else {
												p.performCommand(s.split(";permission:")[0].replace("%player_name%", p.getName()));
											}
										}
									} else {
										// Entries without the suffix run with no permission check.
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

		// Console group: the console sender dispatches the commands, while suffixed entries still
		// check the leaving player's permissions.
		if (main.i.c.getBoolean("commands.leave.console.enable")) {

			String world = p.getWorld().getName();
			List<String> Disabled = main.i.c.getStringList("commands.leave.console.disabled-worlds");

			if (!Disabled.contains(world)) {

				for (int i = 0; i < 1000; i++) {
					final int ii = i;
					if (main.i.c.getStringList("commands.leave.console.list." + ii) != null) {

						// Delay i*20 ticks, so index 5 runs 100 ticks, or five seconds, after the
						// quit.
						new BukkitRunnable() {

							@Override
							public void run() {

								for (String s : main.i.c.getStringList("commands.leave.console.list." + ii)) {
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

		// Same "false" switch as the join messages, applied to the quit message.
		if (!main.i.c.getString("messages.leave").equalsIgnoreCase("false")) {

			String noplc = main.i.c.getString("messages.leave");

			if (main.i.plcAPI) {

				String message = PlaceholderAPI.setPlaceholders(p, noplc);
				e.setQuitMessage(color(message));

			} else {

				e.setQuitMessage(color(noplc));

			}

		}

	}

}

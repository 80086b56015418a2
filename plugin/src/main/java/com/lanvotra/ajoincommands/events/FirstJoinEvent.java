/*
 * Runs commands and sets the join message only for a player's first join, which is when
 * hasPlayedBefore is false. The player and console command groups are each checked for their
 * enable key and disabled-worlds list. Each group that passes schedules one delayed task per index
 * from 0 to 999. Each task reads its indexed list from main.i.c only when it fires. An entry can
 * carry a permission suffix that limits it to players holding that node.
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
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class FirstJoinEvent implements Listener {

	
	/**
	 * Turns '&' colour codes into the section-sign codes chat uses, e.g. "&aHi" becomes "§aHi".
	 */
	private String color(String colorize) {
		return ChatColor.translateAlternateColorCodes('&', colorize);
	}

	@EventHandler
	public void onFirstJoin(final PlayerJoinEvent e) {

		// Only a player with no earlier visit gets past this check. JoinEvent handles the opposite
		// case, so each join goes through only one of the two handlers.
		if (!e.getPlayer().hasPlayedBefore()) {
			
			final Player p = e.getPlayer();

			if (main.i.c.getBoolean("commands.first-join.player.enable")) {
				
				String world = p.getWorld().getName();
				List<String> Disabled = main.i.c.getStringList("commands.first-join.player.disabled-worlds");

				// The world is checked once, at join time, so tasks already scheduled still run if
				// the player moves to a disabled world afterwards.
				if (!Disabled.contains(world)) {

					// commands listed under index i run i seconds after joining
					for (int i = 0; i < 1000; i++) {
						final int ii = i;
						if (main.i.c.getStringList("commands.first-join.player.list." + ii) != null) {

							// The delay is i*20 ticks, so at 20 ticks per second index 3 waits 60
							// ticks and index 0 runs on the next tick.
							new BukkitRunnable() {

								@Override
								public void run() {

									for (String s : main.i.c.getStringList("commands.first-join.player.list." + ii)) {
										// An entry "spawn;permission: vip.spawn" splits into the
										// command "spawn" and the node "vip.spawn", with spaces
										// removed. It runs only if the player has that node.
										if(s.contains(";permission:")) {
											String perm = s.split(";permission:")[1].replace(" ", "");
											if (p.hasPermission(perm)) {
												// With plcAPI set, PlaceholderAPI fills the
												// placeholders. Otherwise only %player_name% is
												// replaced, so "msg %player_name% hi" becomes "msg
												// Steve hi".
												if (main.i.plcAPI) {
													String command = PlaceholderAPI.setPlaceholders(p, s.split(";permission:")[0]);
													p.performCommand(command);
												} else {
													p.performCommand(s.split(";permission:")[0].replace("%player_name%", p.getName()));
												}
											}
										} else {
											// Entries without the suffix run unconditionally, and
											// split()[0] is then the whole entry.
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

			// Same flow as the player group, but the console sender dispatches the commands. The
			// permission suffix is still checked against the joining player.
			if (main.i.c.getBoolean("commands.first-join.console.enable")) {
				
				String world = p.getWorld().getName();
				List<String> Disabled = main.i.c.getStringList("commands.first-join.console.disabled-worlds");

				if (!Disabled.contains(world)) {

					for (int i = 0; i < 1000; i++) {
						final int ii = i;
						if (main.i.c.getStringList("commands.first-join.console.list." + ii) != null) {

							new BukkitRunnable() {

								@Override
								public void run() {

									for (String s : main.i.c.getStringList("commands.first-join.console.list." + ii)) {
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

			// The value "false", in any letter case, keeps the default message. Anything else
			// replaces it after placeholders and '&' codes are filled in.
			if (!main.i.c.getString("messages.first-join").equalsIgnoreCase("false")) {

				String noplc = main.i.c.getString("messages.first-join");

				if (main.i.plcAPI) {

					String message = PlaceholderAPI.setPlaceholders(p, noplc);
					e.setJoinMessage(color(message));

				} else {

					e.setJoinMessage(color(noplc));

				}

			}

		}

	}

}

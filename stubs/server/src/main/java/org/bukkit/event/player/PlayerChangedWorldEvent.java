// Stand-in for Bukkit's event after a player has entered another world.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerChangedWorldEvent extends PlayerEvent {

	public PlayerChangedWorldEvent(Player player) {
		super(player);
	}
}

// Stand-in for Bukkit's offline player: a player the server has seen join.
package org.bukkit;

public interface OfflinePlayer {
}

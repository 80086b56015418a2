// Stand-in for Bukkit's command sender; a message is printed with the sender's name.
package org.bukkit.command;

public interface CommandSender {

	String getName();

	boolean isOp();

	boolean hasPermission(String name);

	default void sendMessage(String message) {
		System.out.println("[" + getName() + "] " + message);
	}
}

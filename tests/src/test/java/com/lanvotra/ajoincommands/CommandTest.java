/*
 * Drives the plug-in's commands through the StandInServer that PluginTestBase.start builds, as the
 * console or as named players, then checks the captured output or config.yml reread from disk.
 * Every test here starts with no config text, so the plug-in writes its default file. A player
 * joins twice so that the second join counts as a later join. The server is ticked before any
 * check for issued commands.
 */
package com.lanvotra.ajoincommands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Enable, disable and /ajoincommands, as the server stand-in runs them. */
class CommandTest extends PluginTestBase {

	@Test
	void enableWritesTheDefaultConfigAndRegistersTheCommand() throws Exception {
		start(null, false);
		// The default holds the join message as the text false, and reloadTakesAHandEdit rewrites
		// that exact line.
		assertEquals("false", savedConfig().getString("messages.join"));
		assertTrue(savedConfig().getBoolean("settings.update-checker"));
		assertPrinted("[AjoinCommands] Searching for PlaceholderAPI...");
		assertPrinted("has been enabled (V.1.0)");
		console("ajoincommands help");
		// The section sign starts a Minecraft colour code, so expected text includes these codes
		// exactly as printed.
		assertPrinted("[CONSOLE] \u00a77- Reload the plugin with");
	}

	@Test
	void stopDisablesThePlugin() throws Exception {
		start(null, false);
		server.stop();
		assertPrinted("[AjoinCommands] AjoinCommandshas been disabled (V.1.0)");
	}

	@Test
	void infoNamesAuthorAndVersion() throws Exception {
		start(null, false);
		server.player("guest").performCommand("ajoincommands");
		assertPrinted("[guest] \u00a77[\u00a76AjoinCommands\u00a77] \u00a77Plugin by \u00a76 [ExampleAuthor]\u00a77, version (\u00a761.0\u00a77)");
		assertPrinted("[guest] \u00a77[\u00a76AjoinCommands\u00a77] \u00a77For help type \u00a76/ajoincommands help");
	}

	@Test
	void helpNeedsItsPermission() throws Exception {
		start(null, false);
		// Only helper holds ajoincommands.help and guest holds nothing, so guest's help request is
		// refused and guest gets the plain info lines instead of the help text.
		server.player("helper").permissions.add("ajoincommands.help");
		server.player("helper").performCommand("ajoincommands help");
		server.player("guest").performCommand("ajoincommands help");
		assertPrinted("[helper] \u00a77- Add a command with");
		assertPrinted("[guest] \u00a77[\u00a76AjoinCommands\u00a77] \u00a7cYou don't have permissions to execute this command!");
		assertPrinted("[guest] \u00a77[\u00a76AjoinCommands\u00a77] \u00a77Plugin by");
		assertFalse(output().contains("[guest] \u00a77- Add a command with"));
	}

	@Test
	void reloadTakesAHandEdit() throws Exception {
		start(null, false);
		// The replace matches only the two-space indented line of the written default, and the &a
		// in the new value comes out as a section-sign colour code after the reload.
		Files.writeString(CONFIG, Files.readString(CONFIG).replace("  join: false", "  join: '&aWelcome back'"));
		console("ajoincommands reload");
		server.join("steve", "world");
		// The second join is a later join, which prints messages.join.
		server.join("steve", "world");
		assertPrinted("\u00a7aWelcome back");
	}

	@Test
	void setEnableIsSavedAndReadByTheNextJoin() throws Exception {
		start(null, false);
		console("ajoincommands set enable join player true");
		assertTrue(savedConfig().getBoolean("commands.join.player.enable"));
		server.join("steve", "world");
		server.join("steve", "world");
		server.tick(1);
		assertPrinted("steve issued server command: /spawn\n");

		// robot is not an executor, so only the usage line is printed; guest's attempt is refused,
		// and the saved value stays true.
		console("ajoincommands set enable join robot false");
		assertPrinted("\u00a77Use \u00a76/ajoincommands set enable <world/join/first-join/leave> <executor> <data>");
		server.player("guest").performCommand("ajoincommands set enable join player false");
		assertPrinted("[guest] \u00a77[\u00a76AjoinCommands\u00a77] \u00a7cYou don't have permissions");
		assertTrue(savedConfig().getBoolean("commands.join.player.enable"));
	}

	@Test
	void addedCommandsRunOnTheirEvent() throws Exception {
		start(null, false);
		console("ajoincommands add join console say hi");
		// add appends to list 0, after the entry the default file already has there.
		assertEquals(List.of("say Welcome back %player_name%!", "say hi"), savedConfig().getStringList("commands.join.console.list.0"));
		server.join("steve", "world");
		server.join("steve", "world");
		server.tick(1);
		assertPrinted("CONSOLE issued server command: /say hi\n");

		console("ajoincommands set enable world player true");
		// World commands are added under the target world's name, world_nether here, and run when
		// the player changes into that world.
		console("ajoincommands add world player world_nether home");
		server.changeWorld("steve", "world_nether");
		server.tick(1);
		assertPrinted("steve issued server command: /home\n");
	}
}

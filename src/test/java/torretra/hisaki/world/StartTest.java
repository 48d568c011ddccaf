/*
 * Checks what one start leaves in the data folder and worlds.yml, that a world added to worlds.yml
 * by hand is created on the next start, and that stopping disables the plug-in.
 */
package torretra.hisaki.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.bukkit.World.Environment;
import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.junit.jupiter.api.Test;

class StartTest extends ServerHarness {

	@Test
	void startWritesTheDataFolderAndCreatesRegisteredWorldsAgain() throws Exception {
		for (String file : new String[] {"worlds.yml", "messages.yml", "config.yml", "backup"}) {
			assertTrue(new File(DATA, file).exists(), file);
		}
		assertEquals("NORMAL", worldsFile().getString("world.type"));
		assertEquals("THE_END", worldsFile().getString("world_the_end.environment"));
		assertEquals(String.valueOf(server.getWorld("world_nether").getSeed()), worldsFile().getString("world_nether.seed"));

		Files.write(new File(DATA, "worlds.yml").toPath(), "second: {type: FLAT, environment: NETHER, difficulty: EASY}\n".getBytes(), StandardOpenOption.APPEND);
		server.stop();
		// A new CraftServer knows only the three default worlds, so second exists only if the
		// plug-in creates it from worlds.yml.
		server = new CraftServer();
		server.start();
		assertEquals(Environment.NETHER, server.getWorld("second").getEnvironment());
	}

	@Test
	void stopDisablesThePlugin() {
		server.stop();
		// RXWorld.get() must give null after the plug-in is disabled.
		assertNull(RXWorld.get());
	}
}

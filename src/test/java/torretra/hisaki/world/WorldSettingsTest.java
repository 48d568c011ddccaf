/*
 * Checks that per-world settings in worlds.yml reach the loaded worlds: on start, through the
 * place and break rules after reload, and through GameruleManager, which sets a rule on the world
 * and records it. It also checks that only an op is sent the update message on join.
 */
package torretra.hisaki.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Difficulty;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_13_R2.CraftServer;
import org.junit.jupiter.api.Test;

import torretra.hisaki.world.manager.GameruleManager;

class WorldSettingsTest extends ServerHarness {

	/**
	 * Rewrites the whole file with one dotted path changed, keeping the other entries.
	 */
	static void setInWorldsFile(String path, Object value) throws Exception {
		YamlConfiguration worlds = worldsFile();
		worlds.set(path, value);
		worlds.save(new File(DATA, "worlds.yml"));
	}

	@Test
	void startAppliesTheSettingsOfWorldsYml() throws Exception {
		setInWorldsFile("world.pvp", false);
		setInWorldsFile("world.spawn-animals", false);
		setInWorldsFile("world.difficulty", "HARD");
		server.stop();
		server = new CraftServer();
		server.start();
		World world = server.getWorld("world");
		assertFalse(world.getPVP());
		assertFalse(world.getAllowAnimals());
		// spawn-monsters was never set, so monsters stay allowed.
		assertTrue(world.getAllowMonsters());
		assertEquals(Difficulty.HARD, world.getDifficulty());
	}

	@Test
	void blocksFollowTheRuleOfTheirOwnWorld() throws Exception {
		run("join alex op");
		run("alex /rxworld create lagoon -f");
		assertEquals("alex place: allowed\n", run("place alex"));
		setInWorldsFile("world.block-place", false);
		setInWorldsFile("lagoon.block-break", false);
		run("alex /rxworld reload");
		// alex is still in world, whose block-place is now false; lagoon's break rule does not
		// apply here.
		assertEquals("alex place: cancelled\n", run("place alex"));
		assertEquals("alex break: allowed\n", run("break alex"));
		// After the teleport only lagoon's rules count.
		run("alex /rxworld tp lagoon");
		assertEquals("alex place: allowed\n", run("place alex"));
		assertEquals("alex break: cancelled\n", run("break alex"));
	}

	@Test
	void gamerulesAreSetAndRecorded() {
		GameruleManager.get().doDaylightCycle("world", "false");
		GameruleManager.get().pvp("world", "false");
		// maybe is no boolean, so the rule is neither set on the world nor recorded.
		GameruleManager.get().doMobSpawning("world", "maybe");
		World world = server.getWorld("world");
		assertEquals("false", world.getGameRuleValue("doDaylightCycle"));
		assertFalse(worldsFile().getBoolean("world.pvp"));
		assertFalse(world.getPVP());
		assertTrue(worldsFile().isSet("world.gamerule.doDaylightCycle"));
		assertNull(world.getGameRuleValue("doMobSpawning"));
		assertFalse(worldsFile().isSet("world.gamerule.doMobSpawning"));
	}

	@Test
	void onlyAnOpIsSentTheUpdateCheck() throws Exception {
		// An error reply is expected here; the point is that it reaches alex, an op, while bob
		// gets nothing.
		assertTrue(run("join alex op").contains("[to alex] Error while checking update."));
		assertFalse(run("join bob").contains("[to bob]"));
	}
}

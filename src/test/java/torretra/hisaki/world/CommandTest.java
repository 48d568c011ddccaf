/*
 * Drives the /rxworld subcommands through console lines, with alex joined as an op before each
 * test, and checks the printed replies, the loaded worlds, the world folders and worlds.yml. A
 * line starting with a player name runs the command as that player; a bare /rxworld line runs it
 * from the console.
 */
package torretra.hisaki.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.Difficulty;
import org.bukkit.World;
import org.bukkit.WorldType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torretra.hisaki.world.versions.v1_13_R2.NMSHandler;

class CommandTest extends ServerHarness {
	/**
	 * Must match the usage text of the rxworld command, which PluginCommand prints whenever its
	 * executor returns false; create with no flag or an unknown flag is expected to print it.
	 */
	static final String USAGE = "/rxworld create [name] [-n] | [-f] | [-v] | [-nether] | [-end]";

	@BeforeEach
	void join() throws Exception {
		run("join alex op");
	}

	@Test
	void descriptionAndHelpForPlayersOnly() throws Exception {
		assertTrue(run("alex /rxworld").contains("thanks for downloading the plugin"));
		assertTrue(run("alex /rxworld help").contains("/rxworld backup [save/load] [name]"));
		// The console has every permission on the test server, yet help must still be refused to
		// it.
		assertTrue(run("/rxworld help").contains("This command can only be executed by a player"));
	}

	@Test
	void reloadReadsMessagesAgain() throws Exception {
		// Changes the wording on disk while the server runs, so the new text appears only if
		// reload reads messages.yml again.
		edit("messages.yml", "have been reloaded", "are read again");
		assertTrue(run("alex /rxworld reload").contains("worlds.yml and messages.yml are read again"));
	}

	@Test
	void listShowsRegisteredWorldsOnly() throws Exception {
		run("alex /rxworld create lakeside -n");
		String list = run("alex /rxworld list");
		assertTrue(list.contains("- world") && list.contains("- lakeside"), list);
		assertFalse(list.contains("/rxworld help"), "the usage line follows the list");
	}

	@Test
	void createMakesEachKindOfWorld() throws Exception {
		run("alex /rxworld create flatland -f");
		run("alex /rxworld create skyblock -v");
		run("alex /rxworld create inferno -nether");
		run("alex /rxworld create farend -end");
		assertTrue(new File("flatland/level.dat").exists());
		assertEquals(WorldType.FLAT, server.getWorld("flatland").getWorldType());
		assertTrue(server.getWorld("skyblock").getGenerator() instanceof NMSHandler.VoidGenerator);
		assertEquals(World.Environment.NETHER, server.getWorld("inferno").getEnvironment());
		assertEquals("THE_END", worldsFile().getString("farend.environment"));
		assertEquals("FLAT", worldsFile().getString("skyblock.type"));

		assertTrue(run("alex /rxworld create flatland -n").contains("That world is already registered."));
		assertTrue(run("alex /rxworld create other").contains(USAGE));
		assertTrue(run("alex /rxworld create other -x").contains(USAGE));
		assertNull(server.getWorld("other"));
	}

	@Test
	void importLoadsAndRegistersAFolder() throws Exception {
		new File("oldmap").mkdir();
		// Writes level.dat in the test server's properties form, so loading the folder takes type
		// FLAT and seed 42 from it.
		Files.write(Paths.get("oldmap/level.dat"), "type=FLAT\nseed=42\n".getBytes());
		assertTrue(run("alex /rxworld import oldmap").contains("The world has been imported."));
		assertEquals("oldmap", server.getWorld("oldmap").getName());
		assertEquals("FLAT", worldsFile().getString("oldmap.type"));
		assertEquals("42", worldsFile().getString("oldmap.seed"));
		// No level.dat, only a nether region folder: the server takes the environment from the
		// creator, so the import has to find NETHER from DIM-1 itself.
		new File("oldnether/DIM-1/region").mkdirs();
		run("alex /rxworld import oldnether");
		assertEquals(World.Environment.NETHER, server.getWorld("oldnether").getEnvironment());
		assertEquals("NETHER", worldsFile().getString("oldnether.environment"));
	}

	@Test
	void tpNeedsThePermissionOfTheWorld() throws Exception {
		run("alex /rxworld create lakeside -n");
		run("alex /rxworld create flatland -f");
		// bob holds rxworld.tp and the node for lakeside only, so flatland must be refused.
		run("join bob rxworld.tp rxworld.tp.lakeside");
		assertTrue(run("bob /rxworld tp lakeside").contains("You have been teleported to lakeside."));
		assertEquals("bob is in lakeside at 0 64 0\n", run("where bob"));
		assertTrue(run("bob /rxworld tp flatland").contains("You do not have permission to do that."));
		assertTrue(run("bob /rxworld tp nowhere").contains("That world is not registered."));
	}

	@Test
	void spawnReturnsToTheSetSpawn() throws Exception {
		// alex stays in world, so setspawn stores x 12, y 70, z -5 for world.
		run("move alex 12 70 -5");
		run("alex /rxworld setspawn");
		assertEquals(12, worldsFile().getInt("world.spawn-world.x"));
		run("move alex 1 1 1");
		run("alex /rxworld spawn");
		assertEquals("alex is in world at 12 70 -5\n", run("where alex"));
	}

	@Test
	void difficultyIsSetAndSaved() throws Exception {
		assertTrue(run("alex /rxworld difficulty world 3").contains("The difficulty is now Hard."));
		assertEquals(Difficulty.HARD, server.getWorld("world").getDifficulty());
		assertEquals("HARD", worldsFile().getString("world.difficulty"));
	}

	@Test
	void deleteKicksUnregistersAndRemovesTheWorld() throws Exception {
		run("alex /rxworld create doomed -f");
		run("join bob op");
		// The server refuses to unload a world with a player in it, so delete has to kick bob
		// before the world can go.
		run("bob /rxworld tp doomed");
		String deleted = run("alex /rxworld delete doomed");
		assertTrue(deleted.contains("bob was kicked: The world you were in has been deleted."), deleted);
		assertFalse(worldsFile().isSet("doomed"));
		assertNull(server.getWorld("doomed"));
		assertFalse(new File("doomed").exists());
	}

	@Test
	void backupLoadPutsTheSavedFolderBack() throws Exception {
		run("alex /rxworld create lakeside -n");
		// saver holds only the backup save permissions; the copy goes to backup/lakeside in the
		// data folder.
		run("join saver rxworld.backup rxworld.backup.save");
		assertTrue(run("saver /rxworld backup save lakeside").contains("The backup of the world has been saved."));
		assertTrue(new File(DATA, "backup/lakeside/level.dat").exists());
		// Made after the save, so its absence after load shows the folder was replaced by the
		// saved copy.
		new File("lakeside/since-backup").mkdir();
		run("join bob op");
		run("bob /rxworld tp lakeside");
		assertTrue(run("alex /rxworld backup load lakeside").contains("bob was kicked"));
		assertFalse(new File("lakeside/since-backup").exists());
		assertTrue(new File("lakeside/level.dat").exists());
		assertEquals("lakeside", server.getWorld("lakeside").getName());
	}

	@Test
	void failedBackupsKeepTheWorldAndTheLastBackup() throws Exception {
		run("alex /rxworld create lakeside -n");
		new File("lakeside/kept").mkdir();
		// No backup of lakeside exists yet, so load fails and the folder must stay untouched.
		assertTrue(run("alex /rxworld backup load lakeside").contains("The backup could not be loaded"));
		assertTrue(new File("lakeside/kept").exists());
		run("alex /rxworld backup save lakeside");
		// A link to a path that does not exist makes the next save fail; the backup from the last
		// good save, holding kept, must survive.
		Files.createSymbolicLink(Paths.get("lakeside/unreadable"), Paths.get("nowhere"));
		assertTrue(run("alex /rxworld backup save lakeside").contains("The backup could not be saved"));
		assertTrue(new File(DATA, "backup/lakeside/kept").exists());

		// The main world stays loaded on the server, so backup load leaves its folder as it is,
		// and delete, even by an op, keeps level.dat.
		run("alex /rxworld backup save world");
		new File("world/since-backup").mkdir();
		run("alex /rxworld backup load world");
		assertTrue(new File("world/since-backup").exists());
		run("join bob op");
		run("bob /rxworld delete world");
		assertTrue(new File("world/level.dat").exists());
	}

	@Test
	void commandsRefuseAPlayerWithoutTheirPermission() throws Exception {
		// carl holds list and the load node but neither backup.save nor create, so holding
		// rxworld.backup alone must not allow save.
		run("join carl rxworld.list rxworld.backup rxworld.backup.load");
		assertTrue(run("carl /rxworld backup save world").contains("You do not have permission to do that."));
		assertTrue(run("carl /rxworld create carlsworld -n").contains("You do not have permission to do that."));
		assertNull(server.getWorld("carlsworld"));
		assertTrue(run("carl /rxworld list").contains("- world"));
	}
}

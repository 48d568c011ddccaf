/*
 * Creates, imports, backs up and restores Bukkit worlds, and records each world's settings in the
 * Worlds config under a section named after the world. The create and import methods load the
 * world through a WorldCreator, adjust it, then write the same keys (type, environment, seed,
 * protection and spawning flags, difficulty and spawn location), save and reload the config, and
 * report to the player through ChatManager. Backups sit in "backup/<name>" under the plugin data
 * folder: saveBackupWorld copies the live folder there, and LoadBackupWorld unloads the world,
 * copies the backup over its folder and loads it again. Both backup methods pass names through
 * resolveInside.
 */
package torretra.hisaki.world.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Difficulty;
import org.bukkit.World;
import org.bukkit.World.Environment;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.entity.Player;

import torretra.hisaki.world.RXWorld;
import torretra.hisaki.world.config.Messages;
import torretra.hisaki.world.config.Worlds;

public class WorldManager {

	/**
	 * Single shared instance, built on the first call to get and handed back by every later call.
	 */
	private static WorldManager wm;

	public static WorldManager get() {
		if (wm == null) {
			wm = new WorldManager();
		}
		return wm;
	}

	/**
	 * Builds or loads a NORMAL-environment, NORMAL-type world, sets its time to 1, NORMAL
	 * difficulty and autosave, then writes its config section with every flag on.
	 */
	public void createNormalWorld(String name, Player p) {
		WorldCreator wc = new WorldCreator(name);
		wc.environment(Environment.NORMAL);
		wc.type(WorldType.NORMAL);
		World world = wc.createWorld();
		world.setTime(1L);
		world.setDifficulty(Difficulty.NORMAL);
		world.setAutoSave(true);
		// Type and environment are stored as the enum constant names, matching what importWorld
		// writes through name().
		Worlds.getConfig().set(name + ".type", "NORMAL");
		Worlds.getConfig().set(name + ".environment", "NORMAL");
		// This is the seed held by the creator, not one read back from the world; importWorld uses
		// world.getSeed() instead.
		Worlds.getConfig().set(name + ".seed", wc.seed());
		Worlds.getConfig().set(name + ".pvp", true);
		Worlds.getConfig().set(name + ".block-place", true);
		Worlds.getConfig().set(name + ".block-break", true);
		Worlds.getConfig().set(name + ".spawn-animals", true);
		Worlds.getConfig().set(name + ".spawn-monsters", true);
		Worlds.getConfig().set(name + ".difficulty", "NORMAL");
		// Spawn is saved as whole block coordinates plus the float pitch and yaw of the world's
		// spawn location.
		Worlds.getConfig().set(name + ".spawn-world.x", world.getSpawnLocation().getBlockX());
		Worlds.getConfig().set(name + ".spawn-world.y", world.getSpawnLocation().getBlockY());
		Worlds.getConfig().set(name + ".spawn-world.z", world.getSpawnLocation().getBlockZ());
		Worlds.getConfig().set(name + ".spawn-world.pitch", world.getSpawnLocation().getPitch());
		Worlds.getConfig().set(name + ".spawn-world.yaw", world.getSpawnLocation().getYaw());
		Worlds.getConfig().set(name + ".spawn-world.world", world.getSpawnLocation().getWorld().getName());
		// Writes the section to disk, then reload rereads the file so the in-memory config matches
		// it.
		Worlds.getConfig().save();
		Worlds.getConfig().reload();
		ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.completed"));
	}
	
	/**
	 * Same steps as createNormalWorld, but with the FLAT world type, which is also what gets
	 * recorded.
	 */
	public void createFlatWorld(String name, Player p) {
		WorldCreator wc = new WorldCreator(name);
		wc.environment(Environment.NORMAL);
		wc.type(WorldType.FLAT);
		World world = wc.createWorld();
		world.setTime(1L);
		world.setDifficulty(Difficulty.NORMAL);
		world.setAutoSave(true);
		Worlds.getConfig().set(name + ".type", "FLAT");
		Worlds.getConfig().set(name + ".environment", "NORMAL");
		Worlds.getConfig().set(name + ".seed", wc.seed());
		Worlds.getConfig().set(name + ".pvp", true);
		Worlds.getConfig().set(name + ".block-place", true);
		Worlds.getConfig().set(name + ".block-break", true);
		Worlds.getConfig().set(name + ".spawn-animals", true);
		Worlds.getConfig().set(name + ".spawn-monsters", true);
		Worlds.getConfig().set(name + ".difficulty", "NORMAL");
		Worlds.getConfig().set(name + ".spawn-world.x", world.getSpawnLocation().getBlockX());
		Worlds.getConfig().set(name + ".spawn-world.y", world.getSpawnLocation().getBlockY());
		Worlds.getConfig().set(name + ".spawn-world.z", world.getSpawnLocation().getBlockZ());
		Worlds.getConfig().set(name + ".spawn-world.pitch", world.getSpawnLocation().getPitch());
		Worlds.getConfig().set(name + ".spawn-world.yaw", world.getSpawnLocation().getYaw());
		Worlds.getConfig().set(name + ".spawn-world.world", world.getSpawnLocation().getWorld().getName());
		Worlds.getConfig().save();
		Worlds.getConfig().reload();
		ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.completed"));
	}

	/**
	 * Same steps as createFlatWorld, with one difference: a chunk generator is attached to the
	 * creator.
	 */
	public void createVoidWorld(String name, Player p) {
		WorldCreator wc = new WorldCreator(name);
		wc.environment(Environment.NORMAL);
		// The generator supplied by RXWorld.getNMS() takes over terrain generation. The config
		// records only type FLAT and environment NORMAL, so the generator is not written to the
		// world's section.
		wc.generator(RXWorld.getNMS().getChunkGenerator());
		wc.type(WorldType.FLAT);
		World world = wc.createWorld();
		world.setTime(1L);
		world.setDifficulty(Difficulty.NORMAL);
		world.setAutoSave(true);
		Worlds.getConfig().set(name + ".type", "FLAT");
		Worlds.getConfig().set(name + ".environment", "NORMAL");
		Worlds.getConfig().set(name + ".seed", wc.seed());
		Worlds.getConfig().set(name + ".pvp", true);
		Worlds.getConfig().set(name + ".block-place", true);
		Worlds.getConfig().set(name + ".block-break", true);
		Worlds.getConfig().set(name + ".spawn-animals", true);
		Worlds.getConfig().set(name + ".spawn-monsters", true);
		Worlds.getConfig().set(name + ".difficulty", "NORMAL");
		Worlds.getConfig().set(name + ".spawn-world.x", world.getSpawnLocation().getBlockX());
		Worlds.getConfig().set(name + ".spawn-world.y", world.getSpawnLocation().getBlockY());
		Worlds.getConfig().set(name + ".spawn-world.z", world.getSpawnLocation().getBlockZ());
		Worlds.getConfig().set(name + ".spawn-world.pitch", world.getSpawnLocation().getPitch());
		Worlds.getConfig().set(name + ".spawn-world.yaw", world.getSpawnLocation().getYaw());
		Worlds.getConfig().set(name + ".spawn-world.world", world.getSpawnLocation().getWorld().getName());
		Worlds.getConfig().save();
		Worlds.getConfig().reload();
		ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.completed"));
	}

	/**
	 * Same steps as createNormalWorld, but the environment is NETHER, and NETHER is what gets
	 * recorded.
	 */
	public void createNetherWorld(String name, Player p) {
		WorldCreator wc = new WorldCreator(name);
		wc.environment(Environment.NETHER);
		wc.type(WorldType.NORMAL);
		World world = wc.createWorld();
		world.setTime(1L);
		world.setDifficulty(Difficulty.NORMAL);
		world.setAutoSave(true);
		Worlds.getConfig().set(name + ".type", "NORMAL");
		Worlds.getConfig().set(name + ".environment", "NETHER");
		Worlds.getConfig().set(name + ".seed", wc.seed());
		Worlds.getConfig().set(name + ".pvp", true);
		Worlds.getConfig().set(name + ".block-place", true);
		Worlds.getConfig().set(name + ".block-break", true);
		Worlds.getConfig().set(name + ".spawn-animals", true);
		Worlds.getConfig().set(name + ".spawn-monsters", true);
		Worlds.getConfig().set(name + ".difficulty", "NORMAL");
		Worlds.getConfig().set(name + ".spawn-world.x", world.getSpawnLocation().getBlockX());
		Worlds.getConfig().set(name + ".spawn-world.y", world.getSpawnLocation().getBlockY());
		Worlds.getConfig().set(name + ".spawn-world.z", world.getSpawnLocation().getBlockZ());
		Worlds.getConfig().set(name + ".spawn-world.pitch", world.getSpawnLocation().getPitch());
		Worlds.getConfig().set(name + ".spawn-world.yaw", world.getSpawnLocation().getYaw());
		Worlds.getConfig().set(name + ".spawn-world.world", world.getSpawnLocation().getWorld().getName());
		Worlds.getConfig().save();
		Worlds.getConfig().reload();
		ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.completed"));
	}

	/**
	 * Same steps as createNormalWorld, but the environment is THE_END, and THE_END is what gets
	 * recorded.
	 */
	public void createEndWorld(String name, Player p) {
		WorldCreator wc = new WorldCreator(name);
		wc.environment(Environment.THE_END);
		wc.type(WorldType.NORMAL);
		World world = wc.createWorld();
		world.setTime(1L);
		world.setDifficulty(Difficulty.NORMAL);
		world.setAutoSave(true);
		Worlds.getConfig().set(name + ".type", "NORMAL");
		Worlds.getConfig().set(name + ".environment", "THE_END");
		Worlds.getConfig().set(name + ".seed", wc.seed());
		Worlds.getConfig().set(name + ".pvp", true);
		Worlds.getConfig().set(name + ".block-place", true);
		Worlds.getConfig().set(name + ".block-break", true);
		Worlds.getConfig().set(name + ".spawn-animals", true);
		Worlds.getConfig().set(name + ".spawn-monsters", true);
		Worlds.getConfig().set(name + ".difficulty", "NORMAL");
		Worlds.getConfig().set(name + ".spawn-world.x", world.getSpawnLocation().getBlockX());
		Worlds.getConfig().set(name + ".spawn-world.y", world.getSpawnLocation().getBlockY());
		Worlds.getConfig().set(name + ".spawn-world.z", world.getSpawnLocation().getBlockZ());
		Worlds.getConfig().set(name + ".spawn-world.pitch", world.getSpawnLocation().getPitch());
		Worlds.getConfig().set(name + ".spawn-world.yaw", world.getSpawnLocation().getYaw());
		Worlds.getConfig().set(name + ".spawn-world.world", world.getSpawnLocation().getWorld().getName());
		Worlds.getConfig().save();
		Worlds.getConfig().reload();
		ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.completed"));
	}

	/**
	 * Loads an existing world folder from the working directory and gives it a config section.
	 * Type, environment and seed are read back from the loaded world rather than assumed.
	 */
	public void importWorld(String name, Player p) {
		
		WorldCreator wc = new WorldCreator(name);
		// A nether or end world keeps its chunks in DIM-1 or DIM1 instead of region
		if (!new File(name, "region").exists()) {
			// Example: a folder with DIM-1 and no region loads as NETHER. A folder that has
			// region, or has none of the three, keeps the creator's default environment.
			if (new File(name, "DIM-1").exists()) {
				wc.environment(Environment.NETHER);
			} else if (new File(name, "DIM1").exists()) {
				wc.environment(Environment.THE_END);
			}
		}
		World world = wc.createWorld();
		world.setTime(1L);
		world.setDifficulty(Difficulty.NORMAL);
		world.setAutoSave(true);
		
		// Values come from the world as loaded, so they reflect whatever the folder and creator
		// produced.
		Worlds.getConfig().set(name + ".type", world.getWorldType().name());
		Worlds.getConfig().set(name + ".environment", world.getEnvironment().name());
		Worlds.getConfig().set(name + ".seed", world.getSeed());
		Worlds.getConfig().set(name + ".pvp", true);
		Worlds.getConfig().set(name + ".block-place", true);
		Worlds.getConfig().set(name + ".block-break", true);
		Worlds.getConfig().set(name + ".spawn-animals", true);
		Worlds.getConfig().set(name + ".spawn-monsters", true);
		Worlds.getConfig().set(name + ".difficulty", "NORMAL");
		Worlds.getConfig().set(name + ".spawn-world.x", world.getSpawnLocation().getBlockX());
		Worlds.getConfig().set(name + ".spawn-world.y", world.getSpawnLocation().getBlockY());
		Worlds.getConfig().set(name + ".spawn-world.z", world.getSpawnLocation().getBlockZ());
		Worlds.getConfig().set(name + ".spawn-world.pitch", world.getSpawnLocation().getPitch());
		Worlds.getConfig().set(name + ".spawn-world.yaw", world.getSpawnLocation().getYaw());
		Worlds.getConfig().set(name + ".spawn-world.world", world.getSpawnLocation().getWorld().getName());
		Worlds.getConfig().save();
		Worlds.getConfig().reload();
		// Sends the success.import message, unlike the create methods, which send
		// success.completed.
		ChatManager.get().sendPerfixMessages(p, Messages.getConfig().getString("success.import"));
	}
	
	/**
	 * Walks the server's loaded worlds. Worlds that Worlds.isValidWorld already accepts are only
	 * logged; each other world gets a config section with NORMAL difficulty. Unlike importWorld,
	 * it does not set time or autosave, and it sends no chat message.
	 */
	public void importDefaultWorld() {

		for (World w : RXWorld.get().getServer().getWorlds()) {
			String name = w.getName();
			if (Worlds.isValidWorld(name)) {
				Bukkit.getLogger().info("[RXWorld] world "+ name + " charged");
				continue;
			} else {
				WorldCreator wc = new WorldCreator(name);
				World world = wc.createWorld();
				world.setDifficulty(Difficulty.NORMAL);
				Worlds.getConfig().set(name + ".type", world.getWorldType().name());
				Worlds.getConfig().set(name + ".environment", world.getEnvironment().name());
				Worlds.getConfig().set(name + ".seed", world.getSeed());
				Worlds.getConfig().set(name + ".pvp", true);
				Worlds.getConfig().set(name + ".block-place", true);
				Worlds.getConfig().set(name + ".block-break", true);
				Worlds.getConfig().set(name + ".spawn-animals", true);
				Worlds.getConfig().set(name + ".spawn-monsters", true);
				Worlds.getConfig().set(name + ".difficulty", "NORMAL");
				Worlds.getConfig().set(name + ".spawn-world.x", world.getSpawnLocation().getBlockX());
				Worlds.getConfig().set(name + ".spawn-world.y", world.getSpawnLocation().getBlockY());
				Worlds.getConfig().set(name + ".spawn-world.z", world.getSpawnLocation().getBlockZ());
				Worlds.getConfig().set(name + ".spawn-world.pitch", world.getSpawnLocation().getPitch());
				Worlds.getConfig().set(name + ".spawn-world.yaw", world.getSpawnLocation().getYaw());
				Worlds.getConfig().set(name + ".spawn-world.world", world.getSpawnLocation().getWorld().getName());
				// The config is saved and reloaded once for each world added, inside the loop.
				Worlds.getConfig().save();
				Worlds.getConfig().reload();
			}
		}

	}

	/**
	 * Copies src to dest recursively. A directory is recreated with mkdir and each child is copied
	 * in turn, and the recursion creates a child's parent folder before the child itself. A file's
	 * bytes are streamed through a 1024-byte buffer.
	 */
	public void copyFolder(File src, File dest) throws IOException {

		if (src.isDirectory()) {
			if (!dest.exists()) {
				dest.mkdir();
			}

			String files[] = src.list();
			// list() returns null when the directory cannot be read, so then nothing inside it is
			// copied.
			if (files != null) {
				for (String file : files) {
					File srcFile = new File(src, file);
					File destFile = new File(dest, file);
					copyFolder(srcFile, destFile);
				}
			}
		} else {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);

			byte[] buffer = new byte[1024];

			int length;
			// read returns -1 at end of stream, which ends the loop.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
		}
	}

	// Puts a copy of src in place of dest; if the copy fails, dest is put back as it was
	private void replaceFolder(File src, File dest) throws IOException {
		// The current dest is moved aside to "<dest>.old" before copying, so the copy starts from
		// an empty target.
		File old = new File(dest.getPath() + ".old");
		dest.renameTo(old);
		try {
			copyFolder(src, dest);
		} catch (IOException e) {
			// On failure the partial copy is removed and the old folder is renamed back, before
			// the exception is rethrown to the caller.
			delete(dest);
			old.renameTo(dest);
			throw e;
		}
		// The old folder is deleted only after the copy has completed without an exception.
		delete(old);
	}

	/**
	 * Deletes path depth-first, children before the folder itself. It returns the result of
	 * deleting path alone, so a path that does not exist gives false.
	 */
	public boolean delete(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					delete(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

	/**
	 * Resolves name against base and rejects any result outside base, or equal to it. Example:
	 * base /srv with "world" gives /srv/world; "../x" normalizes to /x and fails startsWith; "."
	 * or "" normalizes to /srv and is rejected as equal.
	 */
	private static File resolveInside(File base, String name) throws IOException {
		Path basePath = base.toPath().toAbsolutePath().normalize();
		Path target = basePath.resolve(name).normalize();
		if (!target.startsWith(basePath) || target.equals(basePath)) {
			throw new IOException("Invalid world name: " + name);
		}
		return target.toFile();
	}

	/**
	 * Copies the world folder from the working directory into backup/<name>, replacing any earlier
	 * backup through replaceFolder. An invalid name or a failed copy surfaces as IOException.
	 */
	public void saveBackupWorld(String name) throws IOException {

		// new File("") becomes the working directory once made absolute, so the world folder is
		// looked up relative to it.
		File from = resolveInside(new File(""), name);
		File to = resolveInside(new File(RXWorld.get().getDataFolder(), "backup"), name);
		replaceFolder(from, to);
	}

	/**
	 * Restores a world from its backup. It returns false when the name is rejected, when the
	 * unload fails (files untouched) or when the copy fails; it returns true when the backup was
	 * copied in.
	 */
	public boolean LoadBackupWorld(String name) {

		final File worldFolder;
		File backupFolder;
		try {
			worldFolder = resolveInside(new File(""), name);
			backupFolder = resolveInside(new File(RXWorld.get().getDataFolder(), "backup"), name);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// The creator copies the loaded world's settings before the unload, so the world can be
		// loaded again with them afterwards.
		WorldCreator wc = new WorldCreator(name).copy(Bukkit.getWorld(name));
		// Passing false unloads without saving, so in-memory changes are discarded rather than
		// written over the files about to be replaced.
		if (!Bukkit.getServer().unloadWorld(name, false)) {
			return false;
		}
		boolean loaded = true;
		try {
			replaceFolder(backupFolder, worldFolder);
		} catch (IOException e) {
			e.printStackTrace();
			loaded = false;
		}
		// The world is loaded again even if the copy failed; in that case replaceFolder has
		// already put the previous folder back.
		World world = wc.createWorld();
		world.setTime(0L);
		return loaded;
	}

}

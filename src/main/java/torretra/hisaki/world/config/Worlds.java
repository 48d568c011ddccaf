/*
 * Keeps one shared YAML configuration backed by worlds.yml in the plugin's data folder, reached
 * through getConfig, which builds it on first use. The constructor copies the bundled default file
 * if none exists and then loads it. reload and save read and write that same file, printing
 * exceptions instead of throwing them.
 */
package torretra.hisaki.world.config;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

import torretra.hisaki.world.RXWorld;

public class Worlds extends YamlConfiguration {
	
	private static Worlds config;
	
	/**
	 * Field initializers run in order before the constructor body, so plugin is set before
	 * configFile uses it, and both exist before saveDefault runs.
	 */
	private Plugin plugin = main();
	private File configFile = new File(plugin.getDataFolder(), "worlds.yml");
	
	public static Worlds getConfig() {
		if(config == null) {
			config = new Worlds();
		}
		return config;
	}
	
	private Plugin main() {
		return RXWorld.get();
	}
	
	public Worlds() {
		saveDefault();
		reload();
	}
	
	public void reload() {
		try {
			super.load(configFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void save() {
		try {
			super.save(configFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveDefault() {
		if(!configFile.exists()) {
			plugin.saveResource("worlds.yml", false);
		} else {
			YamlConfiguration.loadConfiguration(configFile);
		}
	}
	
	/**
	 * Returns true only when all six keys exist under the world name; one missing key gives false.
	 */
	public static boolean isValidWorld(String name) {
		if(Worlds.getConfig().isSet(name+".type") &&
				Worlds.getConfig().isSet(name+".environment") &&
				Worlds.getConfig().isSet(name+".pvp") &&
				Worlds.getConfig().isSet(name+".spawn-animals") &&
				Worlds.getConfig().isSet(name+".spawn-monsters") &&
				Worlds.getConfig().isSet(name+".difficulty")) {
			
			return true;
		} else {
			return false;
		}
	}
}

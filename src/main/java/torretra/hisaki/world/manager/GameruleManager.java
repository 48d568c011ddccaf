/*
 * Applies a world setting to the loaded Bukkit world and records it in the shared Worlds config:
 * three game rules under world.gamerule and PvP under world.pvp. Each method takes the world name
 * and a string, and acts only when that string is true or false in any letter case. It then saves
 * and reloads worlds.yml; any other string changes nothing.
 */
package torretra.hisaki.world.manager;

import org.bukkit.Bukkit;
import org.bukkit.World;

import torretra.hisaki.world.config.Worlds;

public class GameruleManager {
	
	private static GameruleManager gm;
	
	public static GameruleManager get() {
		if(gm == null) {
			gm = new GameruleManager();
		}
		return gm;
	}
	
	public void doDaylightCycle(String world, String bool) {
		// The world must be loaded: Bukkit.getWorld gives null otherwise, and w is used in both
		// branches below.
		World w = Bukkit.getWorld(world);

		// Example: "FALSE" matches here and turns the rule off; "no" or "0" matches neither
		// branch.
		if (bool.equalsIgnoreCase("false")) {
			w.setGameRuleValue("doDaylightCycle", "false");
        	Worlds.getConfig().set(world+".gamerule.doDaylightCycle", false);
            // Saving writes the in-memory values to worlds.yml, and reload then reads the file
            // back into the same shared instance.
            Worlds.getConfig().save();
            Worlds.getConfig().reload();
		} else if (bool.equalsIgnoreCase("true")) {
			w.setGameRuleValue("doDaylightCycle", "true");
        	Worlds.getConfig().set(world+".gamerule.doDaylightCycle", true);
            Worlds.getConfig().save();
            Worlds.getConfig().reload();
        }
	}
	
	public void doWeatherCycle(String world, String bool) {
		World w = Bukkit.getWorld(world);

		if (bool.equalsIgnoreCase("false")) {
			w.setGameRuleValue("doWeatherCycle", "false");
        	Worlds.getConfig().set(world+".gamerule.doWeatherCycle", false);
            Worlds.getConfig().save();
            Worlds.getConfig().reload();
		} else if (bool.equalsIgnoreCase("true")) {
			w.setGameRuleValue("doWeatherCycle", "true");
        	Worlds.getConfig().set(world+".gamerule.doWeatherCycle", true);
            Worlds.getConfig().save();
            Worlds.getConfig().reload();
        }
	}
	
	public void doMobSpawning(String world, String bool) {
		World w = Bukkit.getWorld(world);

		if (bool.equalsIgnoreCase("false")) {
			w.setGameRuleValue("doMobSpawning", "false");
        	Worlds.getConfig().set(world+".gamerule.doMobSpawning", false);
            Worlds.getConfig().save();
            Worlds.getConfig().reload();
		} else if (bool.equalsIgnoreCase("true")) {
			w.setGameRuleValue("doMobSpawning", "true");
        	Worlds.getConfig().set(world+".gamerule.doMobSpawning", true);
            Worlds.getConfig().save();
            Worlds.getConfig().reload();
        }
	}
	
	public void pvp(String world, String bool) {
		World w = Bukkit.getWorld(world);

		if (bool.equalsIgnoreCase("false")) {
			// PvP is a world property, not a game rule, so it is stored at world.pvp, one of the
			// keys isValidWorld requires.
			w.setPVP(false);
        	Worlds.getConfig().set(world+".pvp", false);
            Worlds.getConfig().save();
            Worlds.getConfig().reload();
		} else if (bool.equalsIgnoreCase("true")) {
			w.setPVP(true);
        	Worlds.getConfig().set(world+".pvp", true);
            Worlds.getConfig().save();
            Worlds.getConfig().reload();
        }
	}

}

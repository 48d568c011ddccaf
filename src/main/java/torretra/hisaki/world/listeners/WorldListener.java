/*
 * Cancels block placing and breaking in worlds whose section in the shared Worlds config turns
 * them off, reading the config again on each event.
 */
package torretra.hisaki.world.listeners;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

import torretra.hisaki.world.config.Worlds;

public class WorldListener implements Listener {
	
	// Config keys are world names; only the rule of the event's own world applies
	@EventHandler
	public void DisablePlaceBlockWorld(BlockPlaceEvent e) {
		for(String name : Worlds.getConfig().getKeys(false)) {
			if(!name.equals(e.getBlock().getWorld().getName()))
				continue;
			// getBoolean gives false for a missing key, so a listed world without block-place
			// blocks placing, while worlds absent from the config are untouched.
			if(!Worlds.getConfig().getBoolean(name+".block-place"))
				e.setCancelled(true);
		}
	}
	@EventHandler
	public void DisableBreakBlockWorld(BlockBreakEvent e) {
		for(String name : Worlds.getConfig().getKeys(false)) {
			if(!name.equals(e.getBlock().getWorld().getName()))
				continue;
			if(!Worlds.getConfig().getBoolean(name+".block-break"))
				e.setCancelled(true);
		}
	}
}

/*
 * Listens for players joining and, for operators only, passes the player to the plugin's
 * updateChecker; other players are ignored.
 */
package torretra.hisaki.world.listeners;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

import torretra.hisaki.world.RXWorld;

public class OpListener implements Listener {
	
	@EventHandler
	public void OpJoinTheSever(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if(p.isOp()) {
			RXWorld.get().updateChecker(p);
		}
	}

}

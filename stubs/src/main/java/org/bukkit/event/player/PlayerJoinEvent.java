// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent {
    private final Player player;

    public PlayerJoinEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}

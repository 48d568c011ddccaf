// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {
    private final Location location;

    public Block(Location location) { this.location = location; }

    public World getWorld() { return location.getWorld(); }
}

// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public abstract class BlockEvent {
    private final Block block;
    private boolean cancelled;

    protected BlockEvent(Block block) { this.block = block; }

    public Block getBlock() { return block; }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}

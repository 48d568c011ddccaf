// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockBreakEvent extends BlockEvent {
    public BlockBreakEvent(Block block) { super(block); }
}

// Stand-in for the Bukkit API, which no registry here serves: only the members RXWorld calls.
// As in 1.13: a generator fills the ChunkData of each chunk; this stand-in's ChunkData holds no blocks.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.World;

public abstract class ChunkGenerator {
    public interface ChunkData {
    }

    public interface BiomeGrid {
    }

    public abstract ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome);

    protected final ChunkData createChunkData(World world) {
        return new ChunkData() {
        };
    }
}

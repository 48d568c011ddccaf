/*
 * Hands out a generator whose chunks are all created empty; worlds made with the -v flag carry it,
 * as the tests check.
 */
package torretra.hisaki.world.versions.v1_13_R2;

import java.util.Random;

import org.bukkit.World;
import org.bukkit.generator.ChunkGenerator;

import torretra.hisaki.world.versions.NMS;

public class NMSHandler implements NMS {
	
	@Override
	public ChunkGenerator getChunkGenerator() {
		// A new generator on every call, so no two worlds share one instance.
		return new VoidGenerator();
	}
	
	// A void world: every chunk is left empty
	public static class VoidGenerator extends ChunkGenerator {
		@Override
		public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome) {
			return createChunkData(world);
		}
	}

}

/*
 * Gives the chunk generator supplied by the code for one server version.
 */
package torretra.hisaki.world.versions;

import org.bukkit.generator.ChunkGenerator;

public interface NMS {
	
	ChunkGenerator getChunkGenerator();

}

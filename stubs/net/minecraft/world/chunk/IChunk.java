// Stand-in for Minecraft 1.16.5's net.minecraft.world.chunk.IChunk, with only the members that
// the shanhe mod calls.
package net.minecraft.world.chunk;

import net.minecraft.block.BlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.gen.Heightmap;

public interface IChunk extends IBlockReader {
    ChunkPos func_76632_l();

    BlockState func_177436_a(BlockPos pos, BlockState state, boolean isMoving);

    Heightmap func_217303_b(Heightmap.Type type);
}

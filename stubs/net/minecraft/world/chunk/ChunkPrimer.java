// Stand-in for Minecraft 1.16.5's net.minecraft.world.chunk.ChunkPrimer: a 16 x 256 x 16 chunk
// that keeps the states set in it, air where none was set, and its heightmaps.
package net.minecraft.world.chunk;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.gen.Heightmap;

public class ChunkPrimer implements IChunk {
    private final ChunkPos pos;
    private final BlockState[] states = new BlockState[16 * 256 * 16];
    private final Map<Heightmap.Type, Heightmap> heightmaps = new EnumMap<>(Heightmap.Type.class);

    public ChunkPrimer(ChunkPos pos) {
        this.pos = pos;
    }

    public ChunkPos func_76632_l() {
        return pos;
    }

    /**
     * Leaves the heightmaps as they are, where the game's ChunkPrimer updates its status's
     * heightmaps on every block set.
     */
    public BlockState func_177436_a(BlockPos pos, BlockState state, boolean isMoving) {
        if (pos.getY() < 0 || pos.getY() >= 256) return null;
        BlockState old = getBlockState(pos);
        states[index(pos)] = state;
        return old;
    }

    public Heightmap func_217303_b(Heightmap.Type type) {
        return heightmaps.computeIfAbsent(type, Heightmap::new);
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = pos.getY() < 0 || pos.getY() >= 256 ? null : states[index(pos)];
        return state == null ? Blocks.field_150350_a.func_176223_P() : state;
    }

    private static int index(BlockPos pos) {
        return (pos.getY() * 16 + (pos.getZ() & 15)) * 16 + (pos.getX() & 15);
    }
}

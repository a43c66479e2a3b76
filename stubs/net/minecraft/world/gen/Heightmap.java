// Stand-in for Minecraft 1.16.5's net.minecraft.world.gen.Heightmap: per column of a chunk, one
// above the highest y whose state passes the type's predicate (0 where none has).
package net.minecraft.world.gen;

import java.util.function.Predicate;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;

public class Heightmap {
    private final Type type;
    private final int[] heights = new int[16 * 16];

    public Heightmap(Type type) {
        this.type = type;
    }

    public boolean func_202270_a(int x, int y, int z, BlockState state) {
        int index = (z & 15) * 16 + (x & 15);
        // Heights only rise here, whereas Minecraft scans down for a new top when the current top
        // is replaced by a state that fails.
        if (y < heights[index] || !type.func_222684_d().test(state)) return false;
        heights[index] = y + 1;
        return true;
    }

    public int getHeight(int x, int z) {
        return heights[(z & 15) * 16 + (x & 15)];
    }

    public enum Type {
        MOTION_BLOCKING(state -> state.getBlock().blocksMotion() || state.getBlock().isFluid()),
        OCEAN_FLOOR_WG(state -> state.getBlock().blocksMotion()),
        WORLD_SURFACE_WG(state -> state.getBlock() != Blocks.field_150350_a);

        private final Predicate<BlockState> predicate;

        Type(Predicate<BlockState> predicate) {
            this.predicate = predicate;
        }

        public Predicate<BlockState> func_222684_d() {
            return predicate;
        }
    }
}

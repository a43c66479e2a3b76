// Stand-in for Minecraft 1.16.5's net.minecraft.world.Blockreader: one column of states by y,
// air outside it.
package net.minecraft.world;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.util.math.BlockPos;

public class Blockreader implements IBlockReader {
    private final BlockState[] states;

    public Blockreader(BlockState[] states) {
        this.states = states;
    }

    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        return y >= 0 && y < states.length ? states[y] : Blocks.field_150350_a.func_176223_P();
    }
}

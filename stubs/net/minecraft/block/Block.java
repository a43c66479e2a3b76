// Stand-in for Minecraft 1.16.5's net.minecraft.block.Block: a named block with one state and the
// two traits that the heightmaps test.
package net.minecraft.block;

public class Block {
    private final String name;
    private final boolean blocksMotion;
    private final boolean fluid;
    private final BlockState defaultState = new BlockState(this);

    public Block(String name, boolean blocksMotion, boolean fluid) {
        this.name = name;
        this.blocksMotion = blocksMotion;
        this.fluid = fluid;
    }

    public BlockState func_176223_P() {
        return defaultState;
    }

    public boolean blocksMotion() {
        return blocksMotion;
    }

    public boolean isFluid() {
        return fluid;
    }

    @Override
    public String toString() {
        return name;
    }
}

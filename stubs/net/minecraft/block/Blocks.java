// Stand-in for Minecraft 1.16.5's net.minecraft.block.Blocks: the blocks that the shanhe mod uses.
package net.minecraft.block;

public class Blocks {
    public static final Block field_150350_a = new Block("air", false, false);
    public static final Block field_150348_b = new Block("stone", true, false);
    public static final Block field_150322_A = new Block("sandstone", true, false);
    public static final Block field_150355_j = new Block("water", false, true);
}

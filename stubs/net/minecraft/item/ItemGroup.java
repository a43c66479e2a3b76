// Stand-in for Minecraft 1.16.5's net.minecraft.item.ItemGroup: the creative tab that the shanhe
// mod names.
package net.minecraft.item;

public class ItemGroup {
    public static final ItemGroup field_78039_h = new ItemGroup();
}

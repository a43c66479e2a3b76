// Stand-in for Forge 36's net.minecraftforge.registries.ForgeRegistries: the registries that the
// shanhe mod fills.
package net.minecraftforge.registries;

import net.minecraft.item.Item;
import net.minecraftforge.common.world.ForgeWorldType;

public class ForgeRegistries {
    public static final IForgeRegistry<ForgeWorldType> WORLD_TYPES = new ForgeRegistry<>();
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
}

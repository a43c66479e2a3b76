// Stand-in for Minecraft 1.16.5's net.minecraft.item.Item, with only the members that the shanhe
// mod calls.
package net.minecraft.item;

public class Item {
    /**
     * Properties are ignored here, while the game's Item keeps them.
     */
    public Item(Item.Properties properties) {
    }

    public static class Properties {
        public Properties func_200916_a(ItemGroup group) {
            return this;
        }
    }
}

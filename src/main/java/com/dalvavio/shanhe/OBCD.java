/*
 * An Item whose properties take one setting from an ItemGroup constant.
 */
package com.dalvavio.shanhe;

import net.minecraft.item.Item;
import net.minecraft.item.ItemGroup;

public class OBCD extends Item {
    public OBCD() {
        super(new Item.Properties().func_200916_a(ItemGroup.field_78039_h));
    }
}

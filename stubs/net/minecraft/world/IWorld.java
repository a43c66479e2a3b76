// Stand-in for Minecraft 1.16.5's net.minecraft.world.IWorld: the shanhe mod only passes it on.
package net.minecraft.world;

public interface IWorld {
}

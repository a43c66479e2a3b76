// Stand-in for Minecraft 1.16.5's net.minecraft.world.gen.INoiseGenerator: the shanhe mod only
// declares a field of this type.
package net.minecraft.world.gen;

public interface INoiseGenerator {
}

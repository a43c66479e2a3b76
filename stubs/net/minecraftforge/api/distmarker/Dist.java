// Stand-in for Forge 36's net.minecraftforge.api.distmarker.Dist: the side that the shanhe mod
// names.
package net.minecraftforge.api.distmarker;

public enum Dist {
    /**
     * Forge also has DEDICATED_SERVER; only CLIENT exists here.
     */
    CLIENT
}

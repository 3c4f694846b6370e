// Stand-in of Cobblemon's MiscUtils.kt file-level functions for the host (see README); not the real code.
package com.cobblemon.mod.common.util;

import net.minecraft.resources.ResourceLocation;

public final class MiscUtilsKt {
    private MiscUtilsKt() {}

    public static ResourceLocation cobblemonResource(String path) {
        return ResourceLocation.fromNamespaceAndPath("cobblemon", path);
    }
}

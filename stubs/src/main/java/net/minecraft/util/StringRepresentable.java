// Stand-in of Minecraft's StringRepresentable for the host (see README); not the real code.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}

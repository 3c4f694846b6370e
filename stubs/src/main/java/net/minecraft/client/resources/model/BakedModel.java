// Stand-in of Minecraft's BakedModel for the host (see README); not the real code.
package net.minecraft.client.resources.model;

/** The host bakes no geometry; see ModelManager.StandinModel. */
public interface BakedModel {
}

// Stand-in of Minecraft's TextureAtlasSprite for the host (see README); not the real code.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation contents) {
}

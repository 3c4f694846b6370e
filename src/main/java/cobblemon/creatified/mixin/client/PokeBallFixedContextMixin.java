/*
 * Declares an empty mixin on the item renderer that adds no members.
 */
package cobblemon.creatified.mixin.client;

import net.minecraft.client.renderer.entity.ItemRenderer;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ItemRenderer.class)
public abstract class PokeBallFixedContextMixin {
}

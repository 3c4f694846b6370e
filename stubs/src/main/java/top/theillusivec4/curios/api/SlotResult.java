// Stand-in of Curios' SlotResult for the host (see README); not the real code.
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

/** A curio found in a slot. */
public record SlotResult(SlotContext slotContext, ItemStack stack) {}

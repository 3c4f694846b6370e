// Stand-in of Curios' SlotContext for the host (see README); not the real code.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Where a curio sits: slot type identifier, wearer and index in that slot type. */
public record SlotContext(String identifier, LivingEntity entity, int index) {}

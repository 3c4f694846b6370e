// Stand-in of Curios' ICuriosItemHandler for the host (see README); not the real code.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

/** The curio slots of one entity. */
public interface ICuriosItemHandler {

    /** First equipped curio (slot types in insertion order, then index) the filter accepts. */
    Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter);

    List<SlotResult> findCurios(Predicate<ItemStack> filter);

    /** Puts the stack in the slot (EMPTY clears it) and posts a CurioChangeEvent on the game bus when it changed. */
    void setEquippedCurio(String identifier, int index, ItemStack stack);
}

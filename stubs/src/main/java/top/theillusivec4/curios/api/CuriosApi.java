// Stand-in of Curios' CuriosApi for the host (see README); not the real code.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import top.theillusivec4.curios.api.event.CurioChangeEvent;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/** Players have a curios inventory (slot types appear as the driver equips into them); other entities have none. */
public final class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {}

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Non-players get empty here, while Curios gives an inventory to any living entity that
        // has its curios capability.
        if (!(entity instanceof Player)) return Optional.empty();
        synchronized (INVENTORIES) {
            return Optional.of(INVENTORIES.computeIfAbsent(entity, Inventory::new));
        }
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final LivingEntity wearer;
        private final Map<String, List<ItemStack>> slots = new LinkedHashMap<>();

        Inventory(LivingEntity wearer) { this.wearer = wearer; }

        @Override
        public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
            return findCurios(filter).stream().findFirst();
        }

        @Override
        public synchronized List<SlotResult> findCurios(Predicate<ItemStack> filter) {
            List<SlotResult> found = new ArrayList<>();
            slots.forEach((id, stacks) -> {
                for (int i = 0; i < stacks.size(); i++) {
                    ItemStack s = stacks.get(i);
                    if (!s.isEmpty() && filter.test(s)) found.add(new SlotResult(new SlotContext(id, wearer, i), s));
                }
            });
            return found;
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            ItemStack from;
            synchronized (this) {
                // Any identifier and index are accepted, and the list is padded with EMPTY stacks;
                // Curios changes only slot types and indexes it defines.
                List<ItemStack> stacks = slots.computeIfAbsent(identifier, k -> new ArrayList<>());
                while (stacks.size() <= index) stacks.add(ItemStack.EMPTY);
                from = stacks.set(index, stack);
            }
            if (from != stack) NeoForge.EVENT_BUS.post(new CurioChangeEvent(wearer, identifier, index, from, stack));
        }
    }
}

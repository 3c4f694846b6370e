// Stand-in of Minecraft's ItemEntity for the host (see README); not the real code.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }

    public void setItem(ItemStack stack) { this.item = stack; }

    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }

    public void setDefaultPickUpDelay() { this.pickupDelay = 10; }

    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    /**
     * The thrower is ignored in this stub, while Minecraft's ItemEntity records the thrower's
     * UUID.
     */
    public void setThrower(Entity entity) { }

    @Override
    protected Component getTypeName() {
        return item.getHoverName();
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        // Age only counts up here, and Minecraft removes an item entity once its age reaches its
        // lifespan, 6000 ticks by default.
        age++;
        if (item.isEmpty()) discard();
    }

    /** A player touching the item picks up what fits; ItemEntityPickupEvent.Post reports it. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || hasPickUpDelay() || item.isEmpty()) return;
        ItemStack original = item.copy();
        int before = item.getCount();
        player.getInventory().add(item);
        if (item.getCount() < before) {
            NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, this, original));
        }
        if (item.isEmpty()) discard();
    }
}

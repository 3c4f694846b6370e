// Stand-in of Minecraft's Player for the host (see README); not the real code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    /** Host record of every chat line (sendSystemMessage, displayClientMessage without action bar). */
    public final List<Component> chatLog = new ArrayList<>();
    /** Host record of every action bar line (displayClientMessage with action bar). */
    public final List<Component> actionBarLog = new ArrayList<>();

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        // The player is placed at the block's own height here, while Minecraft's Player
        // constructor places it one block higher, at y + 1.
        moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, 0.0F);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.LUCK);
    }

    public GameProfile getGameProfile() { return gameProfile; }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public boolean isCreative() { return abilities.instabuild; }

    public float getLuck() { return (float) getAttributeValue(Attributes.LUCK); }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    @Override
    public String getScoreboardName() { return gameProfile.getName(); }

    // ---- hands and slots come from the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    // ---- messages and sounds ----

    @Override
    public void sendSystemMessage(Component message) {
        chatLog.add(message);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? actionBarLog : chatLog).add(message);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound is played in the level at the player's position here, while Minecraft's server
        // player sends a notify sound only to that player.
        level().playSound(null, getX(), getY(), getZ(), sound, source, volume, pitch);
    }

    // ---- items in the world ----

    /** Throws the stack in front of the player as an item entity (40 ticks before it can be picked up). */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        // The item entity gets no throw motion here, unlike Minecraft, which gives a dropped item
        // a velocity along the player's look direction.
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        if (includeThrowerName) entity.setThrower(this);
        level().addFreshEntity(entity);
        return entity;
    }

    // ---- containers ----

    public void closeContainer() {
        containerMenu.removed(this);
        inventoryMenu.transferState(containerMenu);
        containerMenu = inventoryMenu;
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        inventoryMenu.broadcastChanges();
        if (containerMenu != inventoryMenu) containerMenu.broadcastChanges();
        if (!level().isClientSide() && isAlive() && !isSpectator()) {
            for (ItemEntity item : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                if (!item.isRemoved()) item.playerTouch(this);
            }
        }
    }

    // ---- entity interaction (right click on an entity) ----

    /**
     * Posts EntityInteractSpecific (then the entity's interactAt) and EntityInteract; a cancelled
     * event ends the click with its cancellation result. Then the entity reacts (interact), then the
     * held item's interactLivingEntity.
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        // The host has no ray: the click lands mid-height on the target, given relative to its position.
        Vec3 hitVec = new Vec3(0.0, target.getBbHeight() / 2.0, 0.0);
        // Spectators are not set apart here, while in Minecraft a spectator's click on an entity
        // only opens that entity's menu, if it has one, and passes.
        PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(this, hand, target, hitVec);
        NeoForge.EVENT_BUS.post(specific);
        if (specific.isCanceled()) return specific.getCancellationResult();
        InteractionResult at = target.interactAt(this, hitVec, hand);
        if (at.consumesAction()) return at;
        PlayerInteractEvent.EntityInteract plain = new PlayerInteractEvent.EntityInteract(this, hand, target);
        NeoForge.EVENT_BUS.post(plain);
        if (plain.isCanceled()) return plain.getCancellationResult();

        ItemStack stack = getItemInHand(hand);
        ItemStack before = stack.copy();
        InteractionResult result = target.interact(this, hand);
        if (result.consumesAction()) {
            if (abilities.instabuild && stack == getItemInHand(hand) && stack.getCount() < before.getCount()) {
                stack.setCount(before.getCount());
            }
            return result;
        }
        if (!stack.isEmpty() && target instanceof LivingEntity living) {
            if (abilities.instabuild) stack = before;
            InteractionResult itemResult = stack.interactLivingEntity(this, living, hand);
            if (itemResult.consumesAction()) {
                if (stack.isEmpty() && !abilities.instabuild) setItemInHand(hand, ItemStack.EMPTY);
                return itemResult;
            }
        }
        return InteractionResult.PASS;
    }
}

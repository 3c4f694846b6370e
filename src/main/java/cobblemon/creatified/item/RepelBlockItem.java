/*
 * Block item for the repel block. Its sneaking use toggles an on/off flag stored as a data
 * component on the stack, and the glint shows that flag. A normal use places the block like any
 * BlockItem. A sneaking use instead flips the flag on the server, plays feedback through
 * applyToggleEffects, and tells ActiveRepelTracker about the change before asking it to
 * recalculate for that player. isActive and setActive are static accessors for the flag on any
 * stack passed in.
 */
package cobblemon.creatified.item;

import cobblemon.creatified.block.ModBlocks;
import cobblemon.creatified.config.RepelConfig;
import cobblemon.creatified.datacomponent.ModComponents;
import cobblemon.creatified.network.RepelToggleParticlePacket;
import cobblemon.creatified.repel.ActiveRepelTracker;

import com.cobblemon.mod.common.CobblemonSounds;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class RepelBlockItem extends BlockItem {
    public RepelBlockItem(Properties properties) {
        // ModBlocks.REPEL_BLOCK is resolved with get() at construction time, so that holder must
        // already hold its block when this item is built.
        super(ModBlocks.REPEL_BLOCK.get(), properties);
    }

    public static boolean isActive(ItemStack stack) {
        // A stack that never had the component counts as inactive.
        return stack.getOrDefault(ModComponents.REPEL_ACTIVE.get(), Boolean.FALSE);
    }

    public static void setActive(ItemStack stack, boolean active) {
        stack.set(ModComponents.REPEL_ACTIVE.get(), active);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Without sneaking, use falls back to the BlockItem behaviour.
        if (!player.isShiftKeyDown()) {
            return super.use(level, player, hand);
        }

        if (!level.isClientSide()) {
            boolean wasActive = isActive(stack);
            // Because enabled is always the opposite of wasActive, exactly one of the two tracker
            // branches below runs on each toggle.
            boolean enabled = !wasActive;

            setActive(stack, enabled);
            applyToggleEffects(level, player, enabled);

            // Tracker calls happen only for a ServerPlayer: first the toggle with its new state,
            // then an immediate recalculation for that player.
            if (player instanceof ServerPlayer sp) {
                if (enabled && !wasActive) {
                    ActiveRepelTracker.onItemToggle(sp, true);
                } else if (!enabled && wasActive) {
                    ActiveRepelTracker.onItemToggle(sp, false);
                }
                ActiveRepelTracker.recalculateNow(sp);
            }
        }

        // sidedSuccess gives SUCCESS on the client and CONSUME on the server; the client returns
        // this after a sneaking use without changing the flag.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }

    /**
     * Enabling plays the spray sound and, when the config allows it and the player is a
     * ServerPlayer in a ServerLevel, sends only that player a particle packet carrying their
     * position and the configured charm radius. Disabling plays a quieter, lower click. Both paths
     * then send the action-bar state.
     */
    public static void applyToggleEffects(Level level, Player player, boolean enabled) {
        var source = SoundSource.PLAYERS;
        if (enabled) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(), CobblemonSounds.MEDICINE_SPRAY_USE, source, 1.0F, 1.0F);
            if (RepelConfig.showToggleParticles && player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel) {
                RepelToggleParticlePacket packet = new RepelToggleParticlePacket(player.getX(), player.getY(), player.getZ(), RepelConfig.charmRadius);
                PacketDistributor.sendToPlayer(serverPlayer, packet);
            }
        } else {
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.UI_BUTTON_CLICK, source, 0.6F, 0.8F);
        }

        notifyToggle(player, enabled);
    }

    private static void notifyToggle(Player player, boolean enabled) {
        if (!(player instanceof ServerPlayer)) {
            return;
        }
        // The state word is a literal ON in green or OFF in red, inserted into the translated
        // repel_toggle text.
        Component state = Component.literal(enabled ? "ON" : "OFF").withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED);
        Component message = Component.translatable("message.cobblemoncreatified.repel_toggle", state);
        player.displayClientMessage(message, true);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return isActive(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.cobblemoncreatified.repel"));
    }
}

/*
 * Item that changes the ball an owned Pokémon is recorded as caught in, using two data components
 * on the stack: a charged flag and a target ball id. Both components must be present for the item
 * to work. The name, the tooltip and the foil glint all reflect that charged state, and
 * resolveBallDisplayName turns the stored id into readable text. On the server, right-clicking a
 * Pokémon entity checks the charge, then ownership, then looks the id up in the ball registry and
 * sets the caught ball. One item is used up outside creative mode. Each failure shows an
 * action-bar message and plays an extinguish sound instead.
 */
package cobblemon.creatified.item;

import cobblemon.creatified.datacomponent.ModComponents;

import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class PokeBallSwapperItem extends Item {
    public PokeBallSwapperItem(Properties props) { super(props); }

    /**
     * The glint shows only while charged; a stack without the component counts as uncharged.
     */
    @Override public boolean isFoil(ItemStack stack) {
        return stack.getOrDefault(ModComponents.SWAPPER_CHARGED.get(), false);
    }

    @Override public Component getName(ItemStack stack) {
        Component base = super.getName(stack);
        boolean charged = stack.getOrDefault(ModComponents.SWAPPER_CHARGED.get(), false);
        ResourceLocation ballId = stack.get(ModComponents.SWAPPER_TARGET_BALL.get());
        // Both the flag and an id are needed; a charged stack with no id keeps the plain name.
        // Otherwise the result is the base name in aqua followed by the ball name in aqua inside
        // gray brackets, e.g. "Name [Ball]".
        if (charged && ballId != null) {
            Component ballName = resolveBallDisplayName(ballId);
            return base.copy()
                    .withStyle(ChatFormatting.AQUA)
                    .append(Component.literal(" [").withStyle(ChatFormatting.GRAY))
                    .append(ballName.copy().withStyle(ChatFormatting.AQUA))
                    .append(Component.literal("]").withStyle(ChatFormatting.GRAY));
        }
        return base;
    }

    @Override public void appendHoverText(ItemStack stack, TooltipContext ctx,
                                          List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.cobblemoncreatified.pokeball_swapper"));
        boolean charged = stack.getOrDefault(ModComponents.SWAPPER_CHARGED.get(), false);
        ResourceLocation ballId = stack.get(ModComponents.SWAPPER_TARGET_BALL.get());
        // Uses the same test as getName, so the name and the tooltip always agree; an uncharged
        // stack shows the usage hint instead.
        if (charged && ballId != null) {
            Component ballName = resolveBallDisplayName(ballId);
            tooltip.add(Component.translatable("tooltip.cobblemoncreatified.pokeball_swapper.charged", ballName)
                    .withStyle(ChatFormatting.AQUA));
        } else {
            tooltip.add(Component.translatable("tooltip.cobblemoncreatified.pokeball_swapper.usage"));
        }
        super.appendHoverText(stack, ctx, tooltip, flag);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand usedHand) {
        if (target instanceof PokemonEntity pe) {
            // The client returns SUCCESS at once, and every check and change happens on the
            // server.
            if (player.level().isClientSide) return InteractionResult.SUCCESS;

            boolean charged = stack.getOrDefault(ModComponents.SWAPPER_CHARGED.get(), false);
            ResourceLocation targetBallId = stack.get(ModComponents.SWAPPER_TARGET_BALL.get());
            // The charge is checked before ownership, so an uncharged swapper reports "not
            // charged" even on another player's Pokémon. Each pitch differs (0.9, 1.0, 0.8) so the
            // failure causes sound distinct.
            if (!charged || targetBallId == null) {
                player.displayClientMessage(Component.translatable("msg.cobblemoncreatified.swapper.not_charged"), true);
                player.level().playSound(null, pe.getOnPos(), SoundEvents.CANDLE_EXTINGUISH, SoundSource.PLAYERS, 0.9F, 0.9F);
                // Failures still return CONSUME, so the interaction ends here instead of passing
                // to other handlers.
                return InteractionResult.CONSUME;
            }

            UUID owner = pe.getOwnerUUID();
            // A Pokémon with no owner UUID is rejected just like one owned by someone else.
            if (owner == null || !owner.equals(player.getUUID())) {
                player.displayClientMessage(Component.translatable("msg.cobblemoncreatified.swapper.not_owner"), true);
                player.level().playSound(null, pe.getOnPos(), SoundEvents.CANDLE_EXTINGUISH, SoundSource.PLAYERS, 0.9F, 1.0F);
                return InteractionResult.CONSUME;
            }

            // Resolve the target ball through Cobblemon's ball registry
            try {
                PokeBall ball = PokeBalls.getPokeBall(targetBallId);

                // A null lookup means the id names no known ball; the stack is left untouched.
                if (ball == null) {
                    player.displayClientMessage(Component.translatable("msg.cobblemoncreatified.swapper.failed"), true);
                    player.level().playSound(null, pe.getOnPos(), SoundEvents.CANDLE_EXTINGUISH, SoundSource.PLAYERS, 0.7F, 0.8F);
                    return InteractionResult.CONSUME;
                }

                // The item is used up only after setCaughtBall returns, so if setCaughtBall
                // throws, the catch below runs and the stack stays whole.
                pe.getPokemon().setCaughtBall(ball);
                if (!player.isCreative()) stack.shrink(1);

                player.level().playSound(null, pe.getOnPos(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.7F, 1.2F);
                player.displayClientMessage(Component.translatable("msg.cobblemoncreatified.swapper.done"), true);
            } catch (Throwable t) {
                // Fail gracefully instead of crashing.
                player.displayClientMessage(Component.translatable("msg.cobblemoncreatified.swapper.failed"), true);
                player.level().playSound(null, pe.getOnPos(), SoundEvents.CANDLE_EXTINGUISH, SoundSource.PLAYERS, 0.7F, 0.8F);
            }

            return InteractionResult.CONSUME;
        }
        // Targets that are not Pokémon return PASS, leaving the interaction to other handlers.
        return InteractionResult.PASS;
    }

    /**
     * Uses the item registry's hover name for the ball. If no item is registered under the id or
     * the lookup throws, the raw "namespace:path" id is shown instead.
     */
    private static Component resolveBallDisplayName(ResourceLocation ballId) {
        try {
            // getOptional, because get gives air for an unknown id.
            Item item = BuiltInRegistries.ITEM.getOptional(ballId).orElse(null);
            if (item != null) return item.getDefaultInstance().getHoverName();
        } catch (Throwable ignored) {}
        return Component.literal(ballId.toString());
    }
}

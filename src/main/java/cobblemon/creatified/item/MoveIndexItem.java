/*
 * Right-clicking an owned Pokémon with this item in the main hand puts onto its bench, in one use,
 * every move that its form's legal learnset allows and that it neither knows nor already has
 * benched. On the server, the item checks ownership and builds sets of the active and benched
 * templates. It filters the form's legal moves against those sets, then writes back a copied,
 * extended bench and revalidates the moveset. Nearby players get a sound and particles, the owner
 * is told which moves were added, and one item is used up outside creative mode. The client side
 * makes no changes and only returns SUCCESS.
 */
package cobblemon.creatified.item;

import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.BenchedMoves;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.moves.LearnsetQuery;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.client.effect.SpawnSnowstormEntityParticlePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.MiscUtilsKt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class MoveIndexItem extends Item {
    public MoveIndexItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.cobblemoncreatified.move_index"));
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // The item acts only when the main hand holds this item type; in any other case the call
        // falls through to the base Item behaviour.
        if (target instanceof PokemonEntity pokemonEntity && player.getMainHandItem().is(stack.getItem())) {
            Level level = player.level();
            // Every change below runs on the server only, and the client skips straight to the
            // SUCCESS return.
            if (!level.isClientSide) {
                // Ownership check (Cobblemon's PokemonEntity has owner UUID)
                if (pokemonEntity.getOwnerUUID() == null || !pokemonEntity.getOwnerUUID().equals(player.getUUID())) {
                    // A Pokémon with no owner UUID is rejected the same way as one owned by
                    // another player, and the item is not used up.
                    player.sendSystemMessage(Component.translatable("message.cobblemoncreatified.move_index.not_owner"));
                    return InteractionResult.FAIL;
                }

                Pokemon pokemon = pokemonEntity.getPokemon();

                // Build sets for quick membership tests.
                Set<MoveTemplate> activeTemplates = new HashSet<>();
                // Null moves and moves without a template are skipped, so the set holds only real
                // templates to test against.
                for (Move m : pokemon.getMoveSet().getMoves()) {
                    if (m != null && m.getTemplate() != null) {
                        activeTemplates.add(m.getTemplate());
                    }
                }

                Set<MoveTemplate> benchedTemplates = new HashSet<>();
                for (BenchedMove benched : pokemon.getBenchedMoves()) {
                    if (benched != null && benched.getMoveTemplate() != null) {
                        benchedTemplates.add(benched.getMoveTemplate());
                    }
                }

                // Collect learnable moves not already known or benched
                List<MoveTemplate> learnable = new ArrayList<>();
                // The LEGAL query decides, for each template, whether the form's learnset permits
                // it. Templates that fail the query, or are already active or benched, are
                // dropped, so no known move is added a second time.
                LearnsetQuery query = LearnsetQuery.Companion.getLEGAL();
                for (MoveTemplate template : pokemon.getForm().getMoves().getAllLegalMoves()) {
                    if (template == null) continue;
                    if (!query.canLearn(template, pokemon.getForm().getMoves())) continue;
                    if (activeTemplates.contains(template)) continue;
                    if (benchedTemplates.contains(template)) continue;
                    learnable.add(template);
                }

                // An empty list means there is nothing new to learn: FAIL is returned before any
                // change is made and before the item is used up.
                if (learnable.isEmpty()) {
                    player.sendSystemMessage(Component.translatable(
                            "message.cobblemoncreatified.move_index.none",
                            pokemon.getSpecies().getTranslatedName()));

                    return InteractionResult.FAIL;
                }

                // Add all into benched moves
                BenchedMoves bm = new BenchedMoves();
                // The new entries go into a fresh BenchedMoves seeded from the current bench, and
                // that object then replaces the Pokémon's bench.
                bm.copyFrom(pokemon.getBenchedMoves());
                List<Component> learnedNames = new ArrayList<>();
                for (MoveTemplate template : learnable) {
                    bm.add(new BenchedMove(template, 0));
                    learnedNames.add(template.getDisplayName());
                }
                // The new bench is stored first, so that update() and validateMoveset(true) both
                // run against the state the Pokémon now holds.
                pokemon.setBenchedMoves$common(bm);
                bm.update();
                pokemon.validateMoveset(true);

                // Effects
                level.playSound(null, target.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.0f, 1.0f);
                pokemonEntity.cry();

                SpawnSnowstormEntityParticlePacket shinyPacket = new SpawnSnowstormEntityParticlePacket(
                        MiscUtilsKt.cobblemonResource("shiny_ring"),
                        pokemonEntity.getId(),
                        List.of("shiny_particles", "middle"), null, null);

                SpawnSnowstormEntityParticlePacket burstPacket = new SpawnSnowstormEntityParticlePacket(
                        MiscUtilsKt.cobblemonResource("evo_sparkleburst"),
                        pokemonEntity.getId(),
                        List.of("evo_sparkleburst", "middle"), null, null);

                // Particle packets go to each online player in the same dimension within 64
                // blocks. The squared distance is compared with 64 * 64 = 4096, which avoids
                // taking a square root.
                MinecraftServer server = ((ServerLevel) level).getServer();
                for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                    if (p.level().dimension().equals(level.dimension()) && p.distanceToSqr(pokemonEntity) <= (64 * 64)) {
                        shinyPacket.sendToPlayer(p);
                        burstPacket.sendToPlayer(p);
                    }
                }

                if (!learnedNames.isEmpty()) {
                    // Names are flattened to plain strings and joined with ", ", so two moves
                    // appear as "A, B" in the translated success text.
                    String movesList = learnedNames.stream().map(Component::getString).collect(Collectors.joining(", "));
                    player.sendSystemMessage(Component.translatable(
                            "message.cobblemoncreatified.move_index.success",
                            pokemon.getSpecies().getTranslatedName(),
                            movesList));
                }

                // Players with instabuild (creative) keep the item; all others lose one from the
                // stack.
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
            }
            return InteractionResult.SUCCESS;
        }
        return super.interactLivingEntity(stack, player, target, hand);
    }
}

/*
 * Right-clicking an owned Pokémon with this item in the main hand teaches it one random move,
 * picked from those its form's legal learnset allows that it neither knows nor has benched. On the
 * server, the item checks ownership, gathers the candidates with streams and picks one with equal
 * odds. It then either fills a free moveset slot or swaps out a randomly picked current move. The
 * chosen move is also added to a copied bench before the moveset is revalidated. Finally it plays
 * a sound, sends a chat message and an action-bar message, and uses up one item outside creative
 * mode.
 */
package cobblemon.creatified.item;

import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.moves.BenchedMove;
import com.cobblemon.mod.common.api.moves.BenchedMoves;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.moves.LearnsetQuery;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class MysteryTMItem extends Item {
    public MysteryTMItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.cobblemoncreatified.mystery_tm"));
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (target instanceof PokemonEntity pokemonEntity && player.getMainHandItem().is(stack.getItem())) {
            Level level = player.level();
            if (!level.isClientSide) {
                // Ownership check (Cobblemon's PokemonEntity has owner UUID)
                if (pokemonEntity.getOwnerUUID() == null || !pokemonEntity.getOwnerUUID().equals(player.getUUID())) {
                    // A Pokémon with no owner, or with a different owner, fails here using the
                    // Move Index translation key, and nothing is changed or consumed.
                    player.sendSystemMessage(Component.translatable("message.cobblemoncreatified.move_index.not_owner"));
                    return InteractionResult.FAIL;
                }

                Pokemon pokemon = pokemonEntity.getPokemon();
                MoveSet moveSet = pokemon.getMoveSet();

                // Build sets for quick membership tests.
                Set<MoveTemplate> activeTemplates = moveSet.getMoves()
                        .stream()
                        .filter(Objects::nonNull)
                        .map(Move::getTemplate)
                        .collect(Collectors.toSet());

                // The bench is only iterable, so it is streamed sequentially through its
                // spliterator to build the set.
                Set<MoveTemplate> benchedTemplates = StreamSupport.stream(pokemon.getBenchedMoves().spliterator(), false)
                        .map(BenchedMove::getMoveTemplate)
                        .collect(Collectors.toSet());

                LearnsetQuery query = LearnsetQuery.Companion.getLEGAL();
                // Collecting into a HashSet collapses any repeated template into one candidate, so
                // each distinct move has the same chance of being picked.
                Set<MoveTemplate> learnable = pokemon.getForm().getMoves().getAllLegalMoves()
                        .stream()
                        .filter(Objects::nonNull)
                        .filter(template -> query.canLearn(template, pokemon.getForm().getMoves()))
                        .filter(template -> !activeTemplates.contains(template))
                        .filter(template -> !benchedTemplates.contains(template))
                        .collect(Collectors.toCollection(HashSet::new));

                // With no candidates the use fails before any change and without using up the
                // item.
                if (learnable.isEmpty()) {
                    player.sendSystemMessage(Component.translatable("message.cobblemoncreatified.mystery_tm.none"));
                    return InteractionResult.FAIL;
                }

                // The set is copied to a list for indexed access. nextInt(size) yields 0 to
                // size-1, so with 3 candidates the indices 0, 1 and 2 each have a 1 in 3 chance.
                List<MoveTemplate> pool = new ArrayList<>(learnable);
                MoveTemplate chosen = pool.get(level.getRandom().nextInt(pool.size()));

                // With a free slot the move is simply added; a full set instead replaces one
                // current move, each equally likely, through exchangeMove.
                if (moveSet.hasSpace()) {
                    moveSet.add(chosen.create());
                } else {
                    List<Move> currentMoves = new ArrayList<>(moveSet.getMoves());
                    Move toReplace = currentMoves.get(level.getRandom().nextInt(currentMoves.size()));
                    pokemon.exchangeMove(toReplace.getTemplate(), chosen);
                }

                // The chosen move is also placed on a copy of the bench, which replaces the
                // Pokémon's bench before update and validateMoveset run.
                BenchedMoves benched = new BenchedMoves();
                benched.copyFrom(pokemon.getBenchedMoves());
                benched.add(new BenchedMove(chosen, 0));
                pokemon.setBenchedMoves$common(benched);
                benched.update();
                pokemon.validateMoveset(true);

                // Pitch 1.8 plays the sound much higher than normal, at volume 0.8.
                level.playSound(null, target.blockPosition(), CobblemonSounds.PC_ON, SoundSource.PLAYERS, 0.8f, 1.8f);
                player.sendSystemMessage(Component.translatable(
                        "message.cobblemoncreatified.mystery_tm.success",
                        pokemon.getDisplayName(false),
                        chosen.getDisplayName()));
                // The true flag sends this second message to the action bar rather than to chat.
                player.displayClientMessage(Component.translatable(
                        "message.cobblemoncreatified.mystery_tm.hotbar",
                        pokemon.getDisplayName(false).copy(),
                        chosen.getDisplayName()), true);

                // Creative (instabuild) players keep the item; all others lose one from the stack.
                if (!player.getAbilities().instabuild) {
                    stack.shrink(1);
                }
            }
            return InteractionResult.SUCCESS;
        }
        return super.interactLivingEntity(stack, player, target, hand);
    }
}

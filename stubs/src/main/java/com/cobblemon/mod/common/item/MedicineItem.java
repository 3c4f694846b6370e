// Stand-in of Cobblemon's medicine items (potions, ethers, revives) for the host (see README); not the real code.
package com.cobblemon.mod.common.item;

import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Heals HP, restores PP or revives a fainted Pokémon; used on an owned Pokémon or applied in battle. */
public class MedicineItem extends Item {
    public enum Kind { HEAL, PP, REVIVE }

    private final Kind kind;
    private final int amount;
    private final float reviveShare;

    private MedicineItem(Kind kind, int amount, float reviveShare) {
        super(new Item.Properties());
        this.kind = kind;
        this.amount = amount;
        this.reviveShare = reviveShare;
    }

    public static MedicineItem healing(int hp) { return new MedicineItem(Kind.HEAL, hp, 0F); }

    public static MedicineItem pp(int pp) { return new MedicineItem(Kind.PP, pp, 0F); }

    public static MedicineItem revive(float share) { return new MedicineItem(Kind.REVIVE, 0, share); }

    /** Applies the medicine; false when it would do nothing (full HP, fainted, not fainted, full PP). */
    public boolean applyTo(Pokemon pokemon) {
        switch (kind) {
            case HEAL -> {
                if (pokemon.isFainted() || pokemon.getCurrentHealth() >= pokemon.getMaxHealth()) return false;
                long healed = (long) pokemon.getCurrentHealth() + amount;
                pokemon.setCurrentHealth((int) Math.min(pokemon.getMaxHealth(), healed));
                return true;
            }
            case PP -> {
                boolean changed = false;
                for (Move move : pokemon.getMoveSet().getMoves()) {
                    if (move.getCurrentPp() < move.getMaxPp()) {
                        move.setCurrentPp((int) Math.min(move.getMaxPp(), (long) move.getCurrentPp() + amount));
                        changed = true;
                    }
                }
                if (changed) pokemon.getMoveSet().update();
                return changed;
            }
            case REVIVE -> {
                if (!pokemon.isFainted()) return false;
                pokemon.setFaintedTimer(-1);
                pokemon.setCurrentHealth(Math.max(1, (int) Math.floor(pokemon.getMaxHealth() * reviveShare)));
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof PokemonEntity pokemonEntity) || player.level().isClientSide()) return InteractionResult.PASS;
        if (!player.getUUID().equals(pokemonEntity.getOwnerUUID())) return InteractionResult.PASS;
        if (!applyTo(pokemonEntity.getPokemon())) return InteractionResult.FAIL;
        if (!player.getAbilities().instabuild) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}

/*
 * Adds a hook that runs at the end of the player battle actor constructor and receives the same
 * UUID and battle Pokémon list that the constructor was given.
 */
package cobblemon.creatified.mixin;

import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;
import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlayerBattleActor.class, remap = false)
public abstract class PlayerBattleActorMixin {

	/**
	 * TAIL places the call after the constructor body has finished.
	 */
	@Inject(method = "<init>", at = @At("TAIL"))
	private void creatified$reorderTrialParty(final UUID uuid, final List<BattlePokemon> pokemonList, final CallbackInfo ci) {
	}
}

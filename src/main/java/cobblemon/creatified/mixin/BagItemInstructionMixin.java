/*
 * Stops a bag item instruction from executing during a battle when the Pokémon it names belongs to
 * an actor with the trial bag flag set. The Pokémon is resolved from the instruction's shadowed
 * message. If the battle, the message or the Pokémon is missing, the instruction is left to run as
 * normal.
 */
package cobblemon.creatified.mixin;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.util.TrialBattleBagRestrictionHolder;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.interpreter.instructions.BagItemInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BagItemInstruction.class, remap = false)
public abstract class BagItemInstructionMixin {

	/**
	 * Shadow of the target's own message field, which carries the Pokémon reference this check
	 * resolves.
	 */
	@Shadow
	private BattleMessage message;

	/**
	 * Cancela la instrucción de bag item antes de ejecutarse si el actor tiene el bag del trial deshabilitado.
	 */
	@Inject(method = "invoke(Lcom/cobblemon/mod/common/api/battles/model/PokemonBattle;)V", at = @At("HEAD"), cancellable = true)
	private void creatified$blockTrialDispatch(final PokemonBattle battle, final CallbackInfo ci) {
		if (battle == null || this.message == null) {
			return;
		}

		// Looks up the battle Pokémon from the message's first argument; a null result lets the
		// instruction run unchanged.
		final BattlePokemon battlePokemon = this.message.pokemonByUuid(0, battle);
		if (battlePokemon == null) {
			return;
		}

		final BattleActor actor = battlePokemon.getActor();
		if (actor instanceof TrialBattleBagRestrictionHolder holder && holder.creatified$isTrialBagDisabled()) {
			CobblemonCreatified.LOGGER.debug("[TrialBag] Cancelling bag instruction for actor {}", actor.getUuid());
			// Cancelling at the head skips the whole original invoke, so none of its effects for
			// this item take place.
			ci.cancel();
		}
	}
}

/*
 * Hooks the start of isValid on a bag item action response and forces a false result when the
 * acting Pokémon's actor carries the trial bag flag. The flag comes from the holder interface that
 * BattleActorBagRestrictionMixin adds to BattleActor, so the block only applies once something has
 * set that flag. Otherwise the original validation runs.
 */
package cobblemon.creatified.mixin;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.util.TrialBattleBagRestrictionHolder;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BagItemActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin para bloquear las acciones de bag items cuando el actor tiene el bag del trial deshabilitado.
 */
@Mixin(value = BagItemActionResponse.class, remap = false)
public abstract class BagItemActionResponseMixin {

    /**
     * Marca la acción de bag item como no válida si el actor tiene el bag del trial deshabilitado.
     */
    @Inject(method = "isValid(Lcom/cobblemon/mod/common/battles/ActiveBattlePokemon;Lcom/cobblemon/mod/common/battles/ShowdownMoveset;Z)Z",
            at = @At("HEAD"), cancellable = true)
	private void creatified$blockTrialBagItems(
        final ActiveBattlePokemon activePokemon,
        final ShowdownMoveset moveset,
        final boolean forced,
        final CallbackInfoReturnable<Boolean> cir
	) {
		// With no active Pokémon there is no actor to check, so the original method decides.
		if (activePokemon == null) {
			return;
		}

		final BattleActor actor = activePokemon.getActor();
		if (actor instanceof TrialBattleBagRestrictionHolder holder && holder.creatified$isTrialBagDisabled()) {
			// The double cast lets the mixin treat itself as the target class; the item name is
			// read only for the debug line and falls back to the class name when there is no bag
			// item.
			final BagItemActionResponse response = (BagItemActionResponse)(Object)this;
			final String itemName = response.getBagItem() != null
					? response.getBagItem().getItemName()
					: this.getClass().getSimpleName();
			CobblemonCreatified.LOGGER.debug("[TrialBag] Blocking bag action {} for actor {}", itemName, actor.getUuid());
			// Returning false from the head means the original validation body never runs for this
			// call.
			cir.setReturnValue(false);
			cir.cancel();
		}
	}
}

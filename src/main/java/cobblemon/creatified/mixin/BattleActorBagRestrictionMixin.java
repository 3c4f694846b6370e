/*
 * Gives every battle actor its own trial bag flag through the holder interface, which the other
 * bag mixins read. While the flag is set, bag item responses are removed from any response list
 * passed to setActionResponses before the original method receives it.
 */
package cobblemon.creatified.mixin;

import cobblemon.creatified.CobblemonCreatified;
import cobblemon.creatified.util.TrialBattleBagRestrictionHolder;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.BagItemActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BattleActor.class)
public abstract class BattleActorBagRestrictionMixin implements TrialBattleBagRestrictionHolder {

	/**
	 * Starts false as a Java field default, so actors allow bag items until the setter is called.
	 */
	@Unique
	private boolean creatified$trialBagDisabled;

	@Override
	public void creatified$setTrialBagDisabled(final boolean disabled) {
		this.creatified$trialBagDisabled = disabled;
	}

	@Override
	public boolean creatified$isTrialBagDisabled() {
		return this.creatified$trialBagDisabled;
	}

	/**
	 * Elimina las bag item responses cuando se asignan a un actor con el bag del trial deshabilitado.
	 */
	@Inject(method = "setActionResponses(Ljava/util/List;)V", at = @At("HEAD"), remap = false)
	private void creatified$stripTrialBagItems(final List<ShowdownActionResponse> responses, final CallbackInfo ci) {
		if (!this.creatified$trialBagDisabled || responses == null) {
			return;
		}

		final BattleActor actor = (BattleActor)(Object)this;
		// Filtering happens in place on the caller's list, so the caller also sees the removals,
		// and the list must support removal when it holds a bag response.
		responses.removeIf(response -> {
			final boolean remove = response instanceof BagItemActionResponse;
			if (remove) {
				CobblemonCreatified.LOGGER.debug("[TrialBag] Stripping queued bag response {} for actor {}",
					response.getClass().getName(), actor.getUuid());
			}
			return remove;
		});
	}
}

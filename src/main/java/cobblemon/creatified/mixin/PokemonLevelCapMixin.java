package cobblemon.creatified.mixin;

import cobblemon.creatified.util.TrialLevelCapHolder;

import com.cobblemon.mod.common.pokemon.Pokemon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Stores the trial level cap on every Pokemon; the trial and tower code set and read it through
 * TrialLevelCapHolder.
 */
@Mixin(value = Pokemon.class, remap = false)
public abstract class PokemonLevelCapMixin implements TrialLevelCapHolder {

	/**
	 * 0 until a trial or tower battle sets a cap.
	 */
	@Unique
	private int creatified$trialLevelCap;

	@Override
	public void creatified$setTrialLevelCap(final int cap) {
		this.creatified$trialLevelCap = cap;
	}

	@Override
	public int creatified$getTrialLevelCap() {
		return this.creatified$trialLevelCap;
	}
}

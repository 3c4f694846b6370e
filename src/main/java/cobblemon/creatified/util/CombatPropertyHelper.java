package cobblemon.creatified.util;

import cobblemon.creatified.CobblemonCreatified;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.abilities.AbilityTemplate;
import com.cobblemon.mod.common.api.moves.MoveSet;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

/**
 * Applies ability and move configuration to Cobblemon {@link Pokemon} instances.
 * <p>
 * The helper resolves catalog templates for the configured ability/moves via {@link RegistryResolver}
 * and then assigns them to the live {@link Pokemon} object.
 * </p>
 */
public final class CombatPropertyHelper {
    private CombatPropertyHelper() {
    }

    /**
     * Applies the configured ability to the provided Pokemon.
     *
     * @param properties Properties holding the configured ability.
     * @param pokemon    Pokemon instance to update.
     * @param context    Context string used for logging.
     */
    public static void enforceConfiguredAbility(PokemonProperties properties, Pokemon pokemon, String context) {
        if (properties == null || pokemon == null) {
            return;
        }
        String configured = properties.getAbility();
        if (configured == null || configured.isBlank()) {
            return;
        }
        AbilityTemplate template = RegistryResolver.resolveAbility(configured, context);
        if (template == null) {
            return;
        }
        Ability existing = pokemon.getAbility();
        // Keeps the current ability's priority; HIGHEST is used only when the Pokémon has no
        // ability.
        Priority priority = existing != null ? existing.getPriority() : Priority.HIGHEST;
        pokemon.setAbility$common(template.create(true, priority));
        CobblemonCreatified.LOGGER.debug("[CombatProperty] Applied ability {} to {}", template.getName(), context);
    }

    /**
     * Applies the configured moves and calls {@link MoveSet#update()} if any replacements were made.
     *
     * @param properties Properties holding the configured moves.
     * @param pokemon    Pokemon instance to update.
     * @param context    Context string used for logging.
     */
    public static void enforceConfiguredMoves(PokemonProperties properties, Pokemon pokemon, String context) {
        if (properties == null || pokemon == null) {
            return;
        }
        List<String> configuredMoves = properties.getMoves();
        if (configuredMoves == null || configuredMoves.isEmpty()) {
            return;
        }
        MoveSet moveSet = pokemon.getMoveSet();
        // An empty move set means nothing is replaced, even when moves are configured.
        if (moveSet == null || moveSet.getMoves().isEmpty()) {
            return;
        }
        // Only slots present in both lists are touched; e.g. 6 configured against 4 current moves
        // changes slots 0-3 and ignores the rest.
        int slots = Math.min(configuredMoves.size(), moveSet.getMoves().size());
        int applied = 0;
        for (int slot = 0; slot < slots; slot++) {
            String moveId = configuredMoves.get(slot);
            // A blank or unresolved entry leaves that slot's current move in place, so later
            // entries keep their positions.
            if (moveId == null || moveId.isBlank()) {
                continue;
            }
            MoveTemplate template = RegistryResolver.resolveMove(moveId, context);
            if (template == null) {
                continue;
            }
            moveSet.setMove(slot, template.create());
            applied++;
        }
        // update() runs once, and only when at least one slot changed.
        if (applied > 0) {
            moveSet.update();
        }
    }
}

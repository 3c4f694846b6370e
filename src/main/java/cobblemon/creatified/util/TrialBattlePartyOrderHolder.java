package cobblemon.creatified.util;

import java.util.UUID;

/**
 * Holder for temporary trial battle party ordering data; currently a no-op.
 */
public final class TrialBattlePartyOrderHolder {
    /**
     * Not instantiable; clear does nothing, so calling it changes no state.
     */
    private TrialBattlePartyOrderHolder() {
    }

    /**
     * No-op placeholder kept for existing call sites.
     *
     * @param playerId The player whose party order state would otherwise be reset.
     */
    public static void clear(UUID playerId) {
        // Intentionally empty.
    }
}

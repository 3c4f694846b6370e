// Stand-in of Cobblemon's Stats for the host (see README); not the real code.
package com.cobblemon.mod.common.api.pokemon.stats;

import java.util.Locale;

public enum Stats {
    HP("hp"), ATTACK("atk"), DEFENCE("def"), SPECIAL_ATTACK("spa"), SPECIAL_DEFENCE("spd"), SPEED("spe");

    private final String showdownId;

    Stats(String showdownId) { this.showdownId = showdownId; }

    /** Accepts the enum name, the showdown id and "defense" spellings, case-insensitive; null when unknown. */
    public static Stats fromName(String raw) {
        if (raw == null) return null;
        String key = raw.trim().toLowerCase(Locale.ROOT).replace("defense", "defence").replace(' ', '_').replace('-', '_');
        for (Stats s : values()) {
            if (s.name().toLowerCase(Locale.ROOT).equals(key) || s.showdownId.equals(key)) return s;
        }
        return null;
    }
}

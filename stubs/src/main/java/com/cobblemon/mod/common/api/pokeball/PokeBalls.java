// Stand-in of Cobblemon's PokeBalls registry for the host (see README); not the real code.
package com.cobblemon.mod.common.api.pokeball;

import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.util.MiscUtilsKt;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class PokeBalls {
    public static final PokeBalls INSTANCE = new PokeBalls();
    private static final Map<ResourceLocation, PokeBall> BY_ID = new LinkedHashMap<>();

    /** The ids of every ball Cobblemon ships (all in the cobblemon namespace). */
    public static final List<String> NAMES = List.of(
            "poke_ball", "premier_ball", "safari_ball", "heal_ball",
            "citrine_ball", "verdant_ball", "azure_ball", "roseate_ball",
            "slate_ball", "great_ball", "fast_ball", "level_ball",
            "lure_ball", "heavy_ball", "friend_ball", "moon_ball",
            "sport_ball", "park_ball", "net_ball", "dive_ball",
            "nest_ball", "ultra_ball", "love_ball", "repeat_ball",
            "timer_ball", "luxury_ball", "dusk_ball", "quick_ball",
            "dream_ball", "beast_ball", "cherish_ball", "master_ball",
            "ancient_poke_ball", "ancient_citrine_ball", "ancient_verdant_ball",
            "ancient_azure_ball", "ancient_roseate_ball", "ancient_slate_ball",
            "ancient_ivory_ball", "ancient_great_ball", "ancient_ultra_ball",
            "ancient_feather_ball", "ancient_wing_ball", "ancient_jet_ball",
            "ancient_heavy_ball", "ancient_leaden_ball", "ancient_gigaton_ball",
            "ancient_origin_ball");

    static {
        for (String name : NAMES) {
            PokeBall ball = new PokeBall(MiscUtilsKt.cobblemonResource(name));
            BY_ID.put(ball.getName(), ball);
        }
    }

    /**
     * Only these two balls have fields in this stub, and the others are reached through
     * getPokeBall; Cobblemon's PokeBalls has a field for each ball it ships.
     */
    public static final PokeBall POKE_BALL = BY_ID.get(MiscUtilsKt.cobblemonResource("poke_ball"));
    public static final PokeBall MASTER_BALL = BY_ID.get(MiscUtilsKt.cobblemonResource("master_ball"));

    private PokeBalls() {}

    public static PokeBall getPokeBall(ResourceLocation id) { return id == null ? null : BY_ID.get(id); }

    public static Collection<PokeBall> all() { return Collections.unmodifiableCollection(BY_ID.values()); }
}

/*
 * Builds one fixed boss template when the class loads and gives each caller the result of copy()
 * on it, never the stored instance itself.
 */
package cobblemon.creatified.spawner;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.EVs;
import com.cobblemon.mod.common.pokemon.IVs;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Factory helpers for constructing {@link PokemonProperties} templates for bosses.
 */
public final class PokemonBossPresets {

    /**
     * Built once during class initialization; every defaultBoss call starts from this single
     * instance.
     */
    private static final PokemonProperties DEFAULT_BOSS_TEMPLATE = createDefaultBoss();

    private PokemonBossPresets() {
    }

    public static PokemonProperties defaultBoss() {
        // Callers can adjust the returned properties without changing the template that later
        // calls copy.
        return DEFAULT_BOSS_TEMPLATE.copy();
    }

    private static PokemonProperties createDefaultBoss() {
        final PokemonProperties props = new PokemonProperties();
        props.setSpecies("cobblemon:garchomp");
        props.setLevel(75);
        props.setShiny(Boolean.TRUE);
        props.setNature("jolly");
        props.setAbility("rough_skin");
        props.setMoves(List.of("earthquake", "dragon_claw", "stone_edge", "swords_dance"));
        props.setHeldItem("cobblemon:life_orb");
        props.setFriendship(0);

        // Each of the six stats gets an IV of 31.
        final IVs ivs = new IVs();
        ivs.set(Stats.HP, 31);
        ivs.set(Stats.ATTACK, 31);
        ivs.set(Stats.DEFENCE, 31);
        ivs.set(Stats.SPECIAL_ATTACK, 31);
        ivs.set(Stats.SPECIAL_DEFENCE, 31);
        ivs.set(Stats.SPEED, 31);
        props.setIvs(ivs);

        // The EVs set here add up to 252 + 252 + 6 = 510, with attack and speed taking the largest
        // shares.
        final EVs evs = new EVs();
        evs.set(Stats.ATTACK, 252);
        evs.set(Stats.SPEED, 252);
        evs.set(Stats.HP, 6);
        props.setEvs(evs);

        // The aspects are replaced by a new set that holds only "alpha".
        final Set<String> aspects = new HashSet<>();
        aspects.add("alpha");
        props.setAspects(aspects);
        return props;
    }
}

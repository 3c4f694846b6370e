// Stand-in of Cobblemon's Learnset for the host (see README); not the real code.
package com.cobblemon.mod.common.api.pokemon.moves;

import com.cobblemon.mod.common.api.moves.MoveTemplate;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class Learnset {
    private final TreeMap<Integer, List<MoveTemplate>> levelUpMoves = new TreeMap<>();
    private final List<MoveTemplate> tmMoves = new ArrayList<>();
    private final List<MoveTemplate> eggMoves = new ArrayList<>();
    private final List<MoveTemplate> tutorMoves = new ArrayList<>();

    public List<MoveTemplate> getTmMoves() { return tmMoves; }

    public List<MoveTemplate> getEggMoves() { return eggMoves; }

    public List<MoveTemplate> getTutorMoves() { return tutorMoves; }

    public void addLevelUpMove(int level, MoveTemplate move) { levelUpMoves.computeIfAbsent(level, k -> new ArrayList<>()).add(move); }

    /** Level-up moves learnt at or below the level, in learning order. */
    public List<MoveTemplate> getLevelUpMovesUpTo(int level) {
        List<MoveTemplate> result = new ArrayList<>();
        for (List<MoveTemplate> list : levelUpMoves.headMap(level, true).values()) {
            for (MoveTemplate m : list) if (!result.contains(m)) result.add(m);
        }
        return result;
    }

    /** Every move of the learnset: level-up (any level), TM, egg and tutor moves. */
    public Set<MoveTemplate> getAllLegalMoves() {
        Set<MoveTemplate> all = new LinkedHashSet<>();
        levelUpMoves.values().forEach(all::addAll);
        all.addAll(tmMoves);
        all.addAll(eggMoves);
        all.addAll(tutorMoves);
        return all;
    }
}

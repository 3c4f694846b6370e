// Stand-in of Cobblemon's BenchedMoves for the host (see README); not the real code.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BenchedMoves implements Iterable<BenchedMove> {
    private final List<BenchedMove> moves = new ArrayList<>();
    private int changes;

    /** Adds the move unless one with the same template is already benched. */
    public void add(BenchedMove move) {
        if (move == null || contains(move.getMoveTemplate())) return;
        moves.add(move);
        update();
    }

    public void remove(MoveTemplate template) {
        if (moves.removeIf(b -> b.getMoveTemplate() == template)) update();
    }

    public boolean contains(MoveTemplate template) {
        return moves.stream().anyMatch(b -> b.getMoveTemplate() == template);
    }

    public void copyFrom(Iterable<BenchedMove> other) {
        List<BenchedMove> copy = new ArrayList<>();
        for (BenchedMove b : other) copy.add(b);
        moves.clear();
        moves.addAll(copy);
        update();
    }

    /** Marks the bench as changed (the host has no client to sync). */
    public void update() { changes++; }

    @Override
    public Iterator<BenchedMove> iterator() { return List.copyOf(moves).iterator(); }
}

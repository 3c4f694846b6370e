// Stand-in of Cobblemon's MoveSet for the host (see README); not the real code.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class MoveSet implements Iterable<Move> {
    public static final int MOVE_COUNT = 4;
    private final Move[] moves = new Move[MOVE_COUNT];
    private int changes;

    /** The moves present, in slot order, without the empty slots. */
    public List<Move> getMoves() {
        List<Move> list = new ArrayList<>();
        for (Move m : moves) if (m != null) list.add(m);
        return list;
    }

    public Move get(int slot) { return slot >= 0 && slot < MOVE_COUNT ? moves[slot] : null; }

    public void setMove(int slot, Move move) {
        if (slot < 0 || slot >= MOVE_COUNT) return;
        moves[slot] = move;
        update();
    }

    public boolean hasSpace() { return Arrays.stream(moves).anyMatch(Objects::isNull); }

    /** Puts the move into the first empty slot; does nothing when full. */
    public void add(Move move) {
        for (int i = 0; i < MOVE_COUNT; i++) {
            if (moves[i] == null) {
                moves[i] = move;
                update();
                return;
            }
        }
    }

    public void clear() {
        Arrays.fill(moves, null);
        update();
    }

    public void copyFrom(MoveSet other) {
        for (int i = 0; i < MOVE_COUNT; i++) {
            Move m = other.moves[i];
            moves[i] = m == null ? null : new Move(m.getTemplate(), m.getCurrentPp(), m.getRaisedPpStages());
        }
        update();
    }

    /** Refills every move's PP. */
    public void heal() {
        for (Move m : moves) if (m != null) m.setCurrentPp(m.getMaxPp());
        update();
    }

    /** Marks the set as changed (the host has no client to sync). */
    public void update() { changes++; }

    @Override
    public Iterator<Move> iterator() { return getMoves().iterator(); }
}

// Stand-in of Cobblemon's BenchedMove for the host (see README); not the real code.
package com.cobblemon.mod.common.api.moves;

import java.util.Objects;

public final class BenchedMove {
    private final MoveTemplate moveTemplate;
    private final int ppRaisedStages;

    public BenchedMove(MoveTemplate moveTemplate, int ppRaisedStages) {
        this.moveTemplate = moveTemplate;
        this.ppRaisedStages = ppRaisedStages;
    }

    public MoveTemplate getMoveTemplate() { return moveTemplate; }

    @Override
    public boolean equals(Object o) {
        return o instanceof BenchedMove b && b.moveTemplate == moveTemplate && b.ppRaisedStages == ppRaisedStages;
    }

    @Override
    public int hashCode() { return Objects.hash(moveTemplate, ppRaisedStages); }

    @Override
    public String toString() { return "BenchedMove(" + moveTemplate.getName() + ")"; }
}

// Stand-in of Minecraft's BooleanProperty for the host (see README); not the real code.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name, Boolean.class);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }

    @Override
    public Collection<Boolean> getPossibleValues() { return List.of(true, false); }

    @Override
    public String getName(Boolean value) { return value.toString(); }
}

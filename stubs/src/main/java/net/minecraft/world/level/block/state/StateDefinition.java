// Stand-in of Minecraft's StateDefinition for the host (see README); not the real code.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    private final O owner;
    private final Map<String, Property<?>> propertiesByName = new LinkedHashMap<>();
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final Factory<O, S> factory;

    public interface Factory<O, S extends StateHolder<O, S>> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition);
    }

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.factory = factory;
        for (Property<?> p : properties) propertiesByName.put(p.getName(), p);
    }

    /** The state whose every property holds its first possible value. */
    public S any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : propertiesByName.values()) values.put(p, p.getPossibleValues().iterator().next());
        return stateFor(values);
    }

    S stateFor(Map<Property<?>, Comparable<?>> values) {
        // States are created on first request and cached, whereas Minecraft builds every
        // combination up front.
        return states.computeIfAbsent(new LinkedHashMap<>(values), v -> factory.create(owner, v, this));
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Only duplicate names are refused; Minecraft also checks name format and needs at least
         * two values.
         */
        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                for (Property<?> existing : properties) {
                    if (existing.getName().equals(p.getName())) {
                        throw new IllegalArgumentException("Duplicate property " + p.getName() + " on " + owner);
                    }
                }
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}

// Stand-in of Minecraft's AttributeInstance for the host (see README); not the real code.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

/** Base value only; the host keeps no modifiers. */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public void setBaseValue(double value) { this.baseValue = value; }

    public double getValue() { return attribute.value().sanitizeValue(baseValue); }
}

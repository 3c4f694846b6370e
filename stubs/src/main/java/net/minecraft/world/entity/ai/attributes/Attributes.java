// Stand-in of Minecraft's Attributes for the host (see README); not the real code.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = create("max_health", 20.0, 1.0, 1024.0);
    public static final Holder<Attribute> FOLLOW_RANGE = create("follow_range", 32.0, 0.0, 2048.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = create("knockback_resistance", 0.0, 0.0, 1.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = create("movement_speed", 0.7, 0.0, 1024.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = create("attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = create("attack_knockback", 0.0, 0.0, 5.0);
    public static final Holder<Attribute> ATTACK_SPEED = create("attack_speed", 4.0, 0.0, 1024.0);
    public static final Holder<Attribute> ARMOR = create("armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = create("armor_toughness", 0.0, 0.0, 20.0);
    public static final Holder<Attribute> LUCK = create("luck", 0.0, -1024.0, 1024.0);
    public static final Holder<Attribute> SCALE = create("scale", 1.0, 0.0625, 16.0);
    public static final Holder<Attribute> STEP_HEIGHT = create("step_height", 0.6, 0.0, 10.0);
    public static final Holder<Attribute> GRAVITY = create("gravity", 0.08, -1.0, 1.0);

    private Attributes() {
    }

    private static Holder<Attribute> create(String name, double def, double min, double max) {
        // These holders are direct rather than registered, so the attributes have no registry key,
        // unlike Minecraft's registered attributes.
        return Holder.direct(new RangedAttribute("attribute.name.generic." + name, def, min, max));
    }
}

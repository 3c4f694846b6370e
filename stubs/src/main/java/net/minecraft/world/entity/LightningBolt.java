// Stand-in of Minecraft's LightningBolt for the host (see README); not the real code.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Lives for a couple of ticks and then removes itself. */
public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private float damage = 5.0F;
    @Nullable private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.noCulling = true;
    }

    public void setVisualOnly(boolean visualOnly) { this.visualOnly = visualOnly; }

    public boolean isVisualOnly() { return visualOnly; }

    public void setDamage(float damage) { this.damage = damage; }

    public float getDamage() { return damage; }

    public void setCause(@Nullable ServerPlayer cause) { this.cause = cause; }

    @Nullable
    public ServerPlayer getCause() { return cause; }

    @Override
    public void tick() {
        super.tick();
        if (--life < 0) discard();
    }
}

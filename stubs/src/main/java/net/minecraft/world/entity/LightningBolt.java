// Stand-in of Minecraft's LightningBolt for the host (see README); not the real code.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Lives for a couple of ticks and then removes itself. */
public class LightningBolt extends Entity {
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.noCulling = true;
    }

    public void setVisualOnly(boolean visualOnly) { }

    public void setDamage(float damage) { }

    public void setCause(@Nullable ServerPlayer cause) { }

    @Override
    public void tick() {
        super.tick();
        if (--life < 0) discard();
    }
}

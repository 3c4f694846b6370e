// Stand-in of Cobblemon's NPCEntity for the host (see README); not the real code.
package com.cobblemon.mod.common.entity.npc;

import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.api.npc.configuration.NPCBattleConfiguration;
import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class NPCEntity extends PathfinderMob {
    private NPCClass npc;
    private NPCPartyStore party;
    private boolean hideNameTag;
    private float renderScale = 1.0F;
    private boolean movable = true;
    private boolean leashable = true;
    private boolean allowProjectileHits = true;

    public NPCEntity(EntityType<? extends NPCEntity> type, Level level) {
        super(type, level);
    }

    /** The NPC class; null until one is set. */
    public NPCClass getNpc() { return npc; }

    public void setNpc(NPCClass npc) { this.npc = npc; }

    /**
     * The configuration is dropped in this stub, unlike Cobblemon's NPCEntity, which stores it for
     * its battles.
     */
    public void setBattle(NPCBattleConfiguration battle) { }

    public NPCPartyStore getParty() { return party; }

    public void setParty(NPCPartyStore party) { this.party = party; }

    public boolean getHideNameTag() { return hideNameTag; }

    public void setHideNameTag(boolean hideNameTag) { this.hideNameTag = hideNameTag; }

    public float getRenderScale() { return renderScale; }

    public void setRenderScale(float renderScale) { this.renderScale = renderScale; }

    public boolean isMovable() { return movable; }

    public void setMovable(boolean movable) { this.movable = movable; }

    public boolean isLeashable() { return leashable; }

    public void setLeashable(boolean leashable) { this.leashable = leashable; }

    public boolean getAllowProjectileHits() { return allowProjectileHits; }

    public void setAllowProjectileHits(boolean allowProjectileHits) { this.allowProjectileHits = allowProjectileHits; }
}

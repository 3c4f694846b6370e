/*
 * On the server, gives a Cobblemon NPC that joins a level with no class, no class id or the
 * "cobblemon:dummy" class a usable class instead. It uses "cobblemon:standard" or, if that is not
 * found, the first other non-dummy class in the registered list. Entity flags are snapshotted
 * before setNpc and reapplied after it, so the NPC keeps the state it joined with. An NPC that was
 * a dummy is then forced hidden, inert and invulnerable. If no replacement exists, it only logs a
 * warning.
 */
package cobblemon.creatified.event;

import cobblemon.creatified.CobblemonCreatified;

import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.api.npc.NPCClasses;
import com.cobblemon.mod.common.entity.npc.NPCEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber(modid = "cobblemoncreatified", bus = EventBusSubscriber.Bus.GAME)
public final class NpcClassSafetyEvents {
    private static final ResourceLocation DUMMY_NPC_CLASS_ID = ResourceLocation.parse("cobblemon:dummy");
    private static final ResourceLocation DEFAULT_NPC_CLASS_ID = ResourceLocation.parse("cobblemon:standard");

    private NpcClassSafetyEvents() {
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) {
            return;
        }
        if (!(event.getEntity() instanceof NPCEntity npc)) {
            return;
        }

        NPCClass currentClass = npc.getNpc();
        ResourceLocation currentId = currentClass != null ? currentClass.getId() : null;
        // An NPC with a real non-dummy class is left untouched, so only a null class, a null id or
        // the dummy class goes on.
        if (currentId != null && !DUMMY_NPC_CLASS_ID.equals(currentId)) {
            return;
        }

        // wasDummy is false when the class or its id was null, and such NPCs get no hiding step.
        boolean wasDummy = DUMMY_NPC_CLASS_ID.equals(currentId);
        Component previousCustomName = npc.getCustomName();
        boolean previousCustomNameVisible = npc.isCustomNameVisible();
        boolean previousInvisible = npc.isInvisible();
        boolean previousNoAi = npc.isNoAi();
        boolean previousNoGravity = npc.isNoGravity();
        boolean previousSilent = npc.isSilent();
        boolean previousPersistence = npc.isPersistenceRequired();
        // These four are held as Boolean and are each restored only when not null.
        Boolean previousInvulnerable = npc.isInvulnerable();
        Boolean previousMovable = npc.isMovable();
        Boolean previousLeashable = npc.isLeashable();
        Boolean previousAllowProjectileHits = npc.getAllowProjectileHits();

        NPCClass replacement = NPCClasses.getByIdentifier(DEFAULT_NPC_CLASS_ID);
        if (replacement == null) {
            // The fallback skips null entries, null ids and the dummy class, and takes the first
            // match in getClasses() order.
            replacement = NPCClasses.getClasses().stream()
                    .filter(candidate -> candidate != null && candidate.getId() != null && !DUMMY_NPC_CLASS_ID.equals(candidate.getId()))
                    .findFirst()
                    .orElse(null);
        }

        if (replacement != null) {
            npc.setNpc(replacement);
            // Reapplying the snapshot after setNpc means the entity ends with the flags it joined
            // with, whatever the new class sets.
            if (previousMovable != null) {
                npc.setMovable(previousMovable);
            }
            if (previousLeashable != null) {
                npc.setLeashable(previousLeashable);
            }
            if (previousAllowProjectileHits != null) {
                npc.setAllowProjectileHits(previousAllowProjectileHits);
            }
            if (previousInvulnerable != null) {
                npc.setInvulnerable(previousInvulnerable);
            }
            npc.setNoAi(previousNoAi);
            npc.setNoGravity(previousNoGravity);
            npc.setInvisible(previousInvisible);
            npc.setSilent(previousSilent);
            // A null previous name is not written back, so whatever name the NPC has after setNpc
            // stays.
            if (previousCustomName != null) {
                npc.setCustomName(previousCustomName);
            }
            npc.setCustomNameVisible(previousCustomNameVisible);
            // Persistence is only ever turned on here and never cleared.
            if (previousPersistence) {
                npc.setPersistenceRequired();
            }
            if (wasDummy) {
                // These overrides come after the restore so they win, and they make a former dummy
                // invisible, silent, unnamed, shrunk to a 0.01 render scale, unable to move or be
                // leashed, ignored by projectiles, invulnerable and persistent.
                npc.setNoAi(true);
                npc.setNoGravity(true);
                npc.setInvisible(true);
                npc.setSilent(true);
                npc.setHideNameTag(true);
                npc.setRenderScale(0.01f);
                npc.setMovable(false);
                npc.setLeashable(false);
                npc.setAllowProjectileHits(false);
                npc.setInvulnerable(true);
                npc.setPersistenceRequired();
            }
            CobblemonCreatified.LOGGER.debug("[NpcClassSafety] Replaced invalid NPC class {} with {}",
                    currentId, replacement.getId());
        } else {
            // Without a replacement the NPC keeps its current class and flags unchanged.
            CobblemonCreatified.LOGGER.warn("[NpcClassSafety] NPC spawned with invalid class {} and no safe replacement was found.",
                    currentId);
        }
    }
}

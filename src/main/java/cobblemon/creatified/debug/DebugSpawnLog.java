/*
 * Watches every entity that joins a level on the game event bus, resolves the entity type's
 * registry id and returns early when the namespace is not "cobblemon".
 */
package cobblemon.creatified.debug;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber(modid = "cobblemoncreatified", bus = EventBusSubscriber.Bus.GAME)
public final class DebugSpawnLog {
    private DebugSpawnLog() {}

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        Entity ent = e.getEntity();
        // The id is read from the type's built-in registry holder, so a type missing from that
        // registry has no key to read here.
        ResourceLocation typeKey = ent.getType().builtInRegistryHolder().key().location();
        if (!"cobblemon".equals(typeKey.getNamespace())) return;
    }
}

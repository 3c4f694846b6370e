/*
 * Adds Cobblemon NPC entities to server and client levels with no class, the dummy class, or
 * another class, and checks what the mod changes as they join. On the server, a missing class
 * becomes cobblemon:standard. A dummy also becomes standard but is made invisible, silent,
 * AI-less, invulnerable, immovable, nameless, persistent and tiny. Other classes are kept. On the
 * client level nothing is changed.
 */
package cobblemon.creatified;

import static org.junit.jupiter.api.Assertions.*;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.npc.NPCClass;
import com.cobblemon.mod.common.api.npc.NPCClasses;
import com.cobblemon.mod.common.entity.npc.NPCEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

/** J23: NpcClassSafetyEvents on NPCs joining a level through the host's addFreshEntity. */
class NpcClassSafetyTest {
    private static final ResourceLocation STANDARD = ResourceLocation.parse("cobblemon:standard");

    private static NPCEntity join(Level level, String npcClass) {
        NPCEntity npc = new NPCEntity(CobblemonEntities.NPC, level);
        if (npcClass != null) {
            // The class is looked up by id; when the registry has none, a new NPCClass with that
            // id is made so the entity still carries the requested id.
            NPCClass known = NPCClasses.getByIdentifier(ResourceLocation.parse(npcClass));
            npc.setNpc(known != null ? known : new NPCClass(ResourceLocation.parse(npcClass)));
        }
        // The join handling runs during addFreshEntity, so the assertions that follow see its
        // result; a refused add fails the test here.
        assertTrue(level.addFreshEntity(npc));
        return npc;
    }

    @Test
    void invalidNpcClassesAreReplaced() {
        MinecraftServer server = TestHost.start();
        TestHost.join(server, "Ash");

        NPCEntity none = join(server.overworld(), null);
        assertEquals(STANDARD, none.getNpc().getId());
        // A missing class is replaced without hiding or freezing the NPC.
        assertFalse(none.isInvisible() || none.isNoAi() || none.isInvulnerable());

        NPCEntity dummy = join(server.overworld(), "cobblemon:dummy");
        assertEquals(STANDARD, dummy.getNpc().getId());
        assertTrue(dummy.isInvisible() && dummy.isSilent() && dummy.isNoAi() && dummy.isInvulnerable());
        assertTrue(dummy.getHideNameTag() && !dummy.isMovable() && dummy.isPersistenceRequired());
        // 0.01 shrinks the dummy to almost nothing; a kept class stays at 1.0.
        assertEquals(0.01F, dummy.getRenderScale());

        NPCEntity other = join(server.overworld(), "cobblemon:guard");
        assertEquals("cobblemon:guard", other.getNpc().getId().toString());
        assertEquals(1.0F, other.getRenderScale());

        // The client side is left alone.
        NPCEntity clientDummy = join(Minecraft.getInstance().level, "cobblemon:dummy");
        assertEquals("cobblemon:dummy", clientDummy.getNpc().getId().toString());
        assertFalse(clientDummy.isInvisible());
    }
}

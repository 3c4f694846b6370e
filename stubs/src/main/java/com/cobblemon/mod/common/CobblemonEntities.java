// Stand-in of Cobblemon's CobblemonEntities for the host (see README); not the real code.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.entity.npc.NPCEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.util.MiscUtilsKt;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/**
 * Only the Pokémon and NPC entity types exist in this stub, while Cobblemon registers further
 * entity types, such as its thrown Poké Ball.
 */
public final class CobblemonEntities {
    public static final EntityType<PokemonEntity> POKEMON =
            EntityType.Builder.<PokemonEntity>of(PokemonEntity::new, MobCategory.CREATURE).sized(1.0F, 1.0F).build("pokemon");
    public static final EntityType<NPCEntity> NPC =
            EntityType.Builder.<NPCEntity>of(NPCEntity::new, MobCategory.CREATURE).sized(0.6F, 1.8F).build("npc");

    private CobblemonEntities() {}

    static void register() {
        Registry.register(BuiltInRegistries.ENTITY_TYPE, MiscUtilsKt.cobblemonResource("pokemon"), POKEMON);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, MiscUtilsKt.cobblemonResource("npc"), NPC);
        DefaultAttributes.put(POKEMON, Mob.createMobAttributes().build());
        DefaultAttributes.put(NPC, Mob.createMobAttributes().build());
    }
}

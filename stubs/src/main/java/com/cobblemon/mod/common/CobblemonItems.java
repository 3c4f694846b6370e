// Stand-in of Cobblemon's CobblemonItems for the host (see README); not the real code.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.item.MedicineItem;
import com.cobblemon.mod.common.item.PokeBallItem;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.util.MiscUtilsKt;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * This stub defines only a few Poké Balls, medicines and one held item, while Cobblemon's item
 * class has far more items, such as berries and evolution stones.
 */
public final class CobblemonItems {
    private static final Map<ResourceLocation, Item> ALL = new LinkedHashMap<>();
    public static final Map<PokeBall, PokeBallItem> POKE_BALLS = new LinkedHashMap<>();

    static {
        for (PokeBall ball : PokeBalls.all()) POKE_BALLS.put(ball, add(ball.getName().getPath(), new PokeBallItem(ball)));
    }

    public static final PokeBallItem POKE_BALL = POKE_BALLS.get(PokeBalls.POKE_BALL);
    public static final PokeBallItem MASTER_BALL = POKE_BALLS.get(PokeBalls.MASTER_BALL);

    public static final MedicineItem POTION = add("potion", MedicineItem.healing(20));
    public static final MedicineItem SUPER_POTION = add("super_potion", MedicineItem.healing(60));
    public static final MedicineItem HYPER_POTION = add("hyper_potion", MedicineItem.healing(120));
    public static final MedicineItem MAX_POTION = add("max_potion", MedicineItem.healing(Integer.MAX_VALUE));
    public static final MedicineItem FULL_RESTORE = add("full_restore", MedicineItem.healing(Integer.MAX_VALUE));
    public static final MedicineItem ETHER = add("ether", MedicineItem.pp(10));
    public static final MedicineItem MAX_ETHER = add("max_ether", MedicineItem.pp(Integer.MAX_VALUE));
    public static final MedicineItem ELIXIR = add("elixir", MedicineItem.pp(10));
    public static final MedicineItem MAX_ELIXIR = add("max_elixir", MedicineItem.pp(Integer.MAX_VALUE));
    public static final MedicineItem REVIVE = add("revive", MedicineItem.revive(0.5F));
    public static final MedicineItem MAX_REVIVE = add("max_revive", MedicineItem.revive(1.0F));
    public static final MedicineItem REMEDY = add("remedy", MedicineItem.healing(20));
    public static final MedicineItem FINE_REMEDY = add("fine_remedy", MedicineItem.healing(60));
    public static final MedicineItem SUPERB_REMEDY = add("superb_remedy", MedicineItem.healing(120));
    public static final MedicineItem MOOMOO_MILK = add("moomoo_milk", MedicineItem.healing(100));
    public static final Item LIFE_ORB = add("life_orb", new Item(new Item.Properties()));

    private CobblemonItems() {}

    private static <T extends Item> T add(String path, T item) {
        ALL.put(MiscUtilsKt.cobblemonResource(path), item);
        return item;
    }

    /** Cobblemon's items go into the item registry in the item RegisterEvent, after every block. */
    public static void register() {
        ALL.forEach((id, item) -> Registry.register(BuiltInRegistries.ITEM, id, item));
    }
}

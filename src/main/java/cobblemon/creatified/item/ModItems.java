/*
 * Declares all of the mod's items in one deferred item register, which CobblemonCreatified
 * attaches to the mod bus through register. Most items are declared one by one. Two helpers build
 * the families: prizeBox makes one TowerPrizeBoxItem per tier and hands it a tier id, and ball
 * makes a plain BallItem for each ball part name. The static fields run in textual order, so items
 * register in declaration order, and holders resolve to items only after the registry event.
 */
package cobblemon.creatified.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import cobblemon.creatified.CobblemonCreatified;

public final class ModItems {
    /**
     * Must stay above every field that registers an item. The initialisers below call
     * ITEMS.register in textual order, and if ITEMS were still null, loading the class would fail.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "cobblemoncreatified");

    /**
     * stacksTo(1) makes each key its own stack; the swapper and the repel below are limited the
     * same way.
     */
    public static final DeferredHolder<Item, TowerKeyItem> TOWER_KEY =
            ITEMS.register("tower_key", () -> new TowerKeyItem(new Item.Properties().stacksTo(1)));
    /**
     * A plain Item with default properties, so it stacks to the normal limit and has no use action
     * of its own.
     */
    public static final DeferredHolder<Item, Item> TRIAL_SPAWNER_KEY =
            ITEMS.register("trial_spawner_key", () -> new Item(new Item.Properties()));
    /**
     * The registry path is pokeball_swapper, so ids in data files and commands use that rather
     * than the field name.
     */
    public static final DeferredHolder<Item, PokeBallSwapperItem> POKEBALL_SWAPPER_TOKEN =
            ITEMS.register("pokeball_swapper", () -> new PokeBallSwapperItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, MoveIndexItem> MOVE_INDEX =
            ITEMS.register("move_index", () -> new MoveIndexItem(new Item.Properties()));
    public static final DeferredHolder<Item, MysteryTMItem> MYSTERY_TM =
            ITEMS.register("mystery_tm", () -> new MysteryTMItem(new Item.Properties()));
    /**
     * Shares the path repel with ModBlocks.REPEL_BLOCK, which works because blocks and items live
     * in separate registries. ClientTest sets this item's active flag on a carried stack and
     * checks that it is still set after the stack is dropped into a slot.
     */
    public static final DeferredHolder<Item, RepelBlockItem> REPEL =
            ITEMS.register("repel", () -> new RepelBlockItem(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<Item, TrialBossSpawnerItem> TRIAL_BOSS_SPAWNER =
            ITEMS.register("trial_boss_spawner", () -> new TrialBossSpawnerItem(new Item.Properties()));

    /**
     * For example, prizeBox("rare") registers cobblemoncreatified:prize_box_rare and gives the
     * item the tier id cobblemoncreatified:rare.
     */
    public static final DeferredHolder<Item, TowerPrizeBoxItem> PRIZE_BOX_COMMON_TIER = prizeBox("common");
    public static final DeferredHolder<Item, TowerPrizeBoxItem> PRIZE_BOX_UNCOMMON_TIER = prizeBox("uncommon");
    public static final DeferredHolder<Item, TowerPrizeBoxItem> PRIZE_BOX_RARE_TIER = prizeBox("rare");
    public static final DeferredHolder<Item, TowerPrizeBoxItem> PRIZE_BOX_EPIC_TIER = prizeBox("epic");
    public static final DeferredHolder<Item, TowerPrizeBoxItem> PRIZE_BOX_LEGENDARY_TIER = prizeBox("legendary");

    /** Ball parts: plain items whose GUI models ItemRendererMixin swaps in. */
    public static final DeferredHolder<Item, BallItem> AMETHYST_BALL_BLANK = ball("amethyst_ball_blank");
    public static final DeferredHolder<Item, BallItem> AMETHYST_BALL_BLANK_HALF = ball("amethyst_ball_blank_half");
    public static final DeferredHolder<Item, BallItem> AMETHYST_MACHINED_BALL = ball("amethyst_machined_ball");
    public static final DeferredHolder<Item, BallItem> AMETHYST_WHITE_BALL_BASE = ball("amethyst_white_ball_base");
    /**
     * Lids and bases for individual ball kinds follow the material parts. Each is still only a
     * BallItem, so in item code they differ only by registry id.
     */
    public static final DeferredHolder<Item, BallItem> AZURE_BALL_LID = ball("azure_ball_lid");
    public static final DeferredHolder<Item, BallItem> BEAST_BALL_BASE = ball("beast_ball_base");
    public static final DeferredHolder<Item, BallItem> BEAST_BALL_LID = ball("beast_ball_lid");
    public static final DeferredHolder<Item, BallItem> CITRINE_BALL_LID = ball("citrine_ball_lid");
    public static final DeferredHolder<Item, BallItem> COPPER_BALL_BLANK = ball("copper_ball_blank");
    public static final DeferredHolder<Item, BallItem> COPPER_BALL_BLANK_HALF = ball("copper_ball_blank_half");
    public static final DeferredHolder<Item, BallItem> COPPER_MACHINED_BALL = ball("copper_machined_ball");
    public static final DeferredHolder<Item, BallItem> COPPER_WHITE_BALL_BASE = ball("copper_white_ball_base");
    public static final DeferredHolder<Item, BallItem> DIAMOND_BALL_BLANK = ball("diamond_ball_blank");
    public static final DeferredHolder<Item, BallItem> DIAMOND_BALL_BLANK_HALF = ball("diamond_ball_blank_half");
    public static final DeferredHolder<Item, BallItem> DIAMOND_MACHINED_BALL = ball("diamond_machined_ball");
    public static final DeferredHolder<Item, BallItem> DIAMOND_WHITE_BALL_BASE = ball("diamond_white_ball_base");
    public static final DeferredHolder<Item, BallItem> DIVE_BALL_BASE = ball("dive_ball_base");
    public static final DeferredHolder<Item, BallItem> DIVE_BALL_LID = ball("dive_ball_lid");
    public static final DeferredHolder<Item, BallItem> DREAM_BALL_BASE = ball("dream_ball_base");
    public static final DeferredHolder<Item, BallItem> DREAM_BALL_LID = ball("dream_ball_lid");
    public static final DeferredHolder<Item, BallItem> DUSK_BALL_BASE = ball("dusk_ball_base");
    public static final DeferredHolder<Item, BallItem> DUSK_BALL_LID = ball("dusk_ball_lid");
    public static final DeferredHolder<Item, BallItem> FAST_BALL_BASE = ball("fast_ball_base");
    public static final DeferredHolder<Item, BallItem> FAST_BALL_LID = ball("fast_ball_lid");
    public static final DeferredHolder<Item, BallItem> FRIEND_BALL_LID = ball("friend_ball_lid");
    public static final DeferredHolder<Item, BallItem> GOLD_BALL_BLANK = ball("gold_ball_blank");
    public static final DeferredHolder<Item, BallItem> GOLD_BALL_HALF = ball("gold_ball_half");
    public static final DeferredHolder<Item, BallItem> GOLD_MACHINED_BALL = ball("gold_machined_ball");
    public static final DeferredHolder<Item, BallItem> GOLD_WHITE_BALL_BASE = ball("gold_white_ball_base");
    public static final DeferredHolder<Item, BallItem> GREAT_BALL_LID = ball("great_ball_lid");
    public static final DeferredHolder<Item, BallItem> HEAL_BALL_BASE = ball("heal_ball_base");
    public static final DeferredHolder<Item, BallItem> HEAL_BALL_LID = ball("heal_ball_lid");
    public static final DeferredHolder<Item, BallItem> HEAVY_BALL_LID = ball("heavy_ball_lid");
    public static final DeferredHolder<Item, BallItem> INCOMPLETE_MASTER_BALL_LID = ball("incomplete_master_ball_lid");
    public static final DeferredHolder<Item, BallItem> IRON_BALL_BLANK = ball("iron_ball_blank");
    public static final DeferredHolder<Item, BallItem> IRON_BALL_BLANK_HALF = ball("iron_ball_blank_half");
    public static final DeferredHolder<Item, BallItem> IRON_MACHINED_BALL = ball("iron_machined_ball");
    public static final DeferredHolder<Item, BallItem> IRON_WHITE_BALL_BASE = ball("iron_white_ball_base");
    public static final DeferredHolder<Item, BallItem> LEVEL_BALL_LID = ball("level_ball_lid");
    public static final DeferredHolder<Item, BallItem> LOVE_BALL_LID = ball("love_ball_lid");
    public static final DeferredHolder<Item, BallItem> LURE_BALL_LID = ball("lure_ball_lid");
    public static final DeferredHolder<Item, BallItem> LUXURY_BALL_BASE = ball("luxury_ball_base");
    public static final DeferredHolder<Item, BallItem> LUXURY_BALL_LID = ball("luxury_ball_lid");
    public static final DeferredHolder<Item, BallItem> MASTER_BALL_LID = ball("master_ball_lid");
    public static final DeferredHolder<Item, BallItem> MOON_BALL_LID = ball("moon_ball_lid");
    public static final DeferredHolder<Item, BallItem> NEST_BALL_LID = ball("nest_ball_lid");
    public static final DeferredHolder<Item, BallItem> NET_BALL_LID = ball("net_ball_lid");
    public static final DeferredHolder<Item, BallItem> PARK_BALL_BASE = ball("park_ball_base");
    public static final DeferredHolder<Item, BallItem> PARK_BALL_LID = ball("park_ball_lid");
    public static final DeferredHolder<Item, BallItem> POKE_BALL_LID = ball("poke_ball_lid");
    public static final DeferredHolder<Item, BallItem> PREMIER_BALL_BASE = ball("premier_ball_base");
    public static final DeferredHolder<Item, BallItem> PREMIER_BALL_LID = ball("premier_ball_lid");
    public static final DeferredHolder<Item, BallItem> QUICK_BALL_BASE = ball("quick_ball_base");
    public static final DeferredHolder<Item, BallItem> QUICK_BALL_LID = ball("quick_ball_lid");
    public static final DeferredHolder<Item, BallItem> REPEAT_BALL_LID = ball("repeat_ball_lid");
    public static final DeferredHolder<Item, BallItem> ROSEATE_BALL_LID = ball("roseate_ball_lid");
    public static final DeferredHolder<Item, BallItem> SAFARI_BALL_LID = ball("safari_ball_lid");
    public static final DeferredHolder<Item, BallItem> SLATE_BALL_LID = ball("slate_ball_lid");
    public static final DeferredHolder<Item, BallItem> SPORT_BALL_LID = ball("sport_ball_lid");
    public static final DeferredHolder<Item, BallItem> TIMER_BALL_BASE = ball("timer_ball_base");
    public static final DeferredHolder<Item, BallItem> TIMER_BALL_LID = ball("timer_ball_lid");
    public static final DeferredHolder<Item, BallItem> ULTRA_BALL_LID = ball("ultra_ball_lid");
    public static final DeferredHolder<Item, BallItem> VERDANT_BALL_LID = ball("verdant_ball_lid");

    private ModItems() {
    }

    /**
     * Each call registers a new supplier, so each ball part is its own BallItem with default
     * properties. The name is used as the path unchanged: ball("dive_ball_lid") registers
     * cobblemoncreatified:dive_ball_lid.
     */
    private static DeferredHolder<Item, BallItem> ball(String name) {
        return ITEMS.register(name, () -> new BallItem(new Item.Properties()));
    }

    /**
     * The lambda captures tier, so resource(tier) runs only when the registry calls the supplier.
     * For example, "epic" gives the path prize_box_epic and the tier id cobblemoncreatified:epic.
     */
    private static DeferredHolder<Item, TowerPrizeBoxItem> prizeBox(String tier) {
        return ITEMS.register("prize_box_" + tier, () -> new TowerPrizeBoxItem(new Item.Properties(),
                CobblemonCreatified.resource(tier)));
    }

    /**
     * Called once from the mod constructor, right after ModBlocks.register and before the mod bus
     * fires registry events.
     */
    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }
}

/*
 * Builds a fixed catalog of standalone item model locations in the cobblemoncreatified namespace,
 * plus a lookup from item registry ids to a pair of those models: one for in-world rendering and
 * one for GUI rendering. Every constant goes through reg, which creates the location and records
 * it in the public ALL set, so ALL collects each model the class creates. The static block then
 * calls register to tie item ids from both the cobblemon and cobblemoncreatified namespaces to
 * model pairs in a private map. Callers pass an ItemStack or an item id to getModelFor, with a
 * flag for GUI rendering, and get the matching model or null. The order of static declarations
 * matters: the set and the map must exist before the first reg or register call runs.
 */
package cobblemon.creatified.client.render;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Final, with a private constructor, so it is used only through its static members; all of its
 * state lives in the two static collections, which are filled while the class initializes.
 */
public final class ClientModels {

    /**
     * Collects every location created by reg, in no defined order since it is a HashSet. It must
     * stay declared above the first reg call, because static fields initialize top to bottom. If
     * this line came later, reg would run while ALL is still null and class initialization would
     * fail with a NullPointerException. Aliased constants such as COPPER_BALL_HALF_3D add nothing
     * here, because they reuse an existing object instead of calling reg.
     */
    public static final Set<ModelResourceLocation> ALL = new HashSet<>();

    /**
     * Each material pairs a 3D model with a GUI model whose path is the 3D path plus the suffix
     * _gui. For example, reg("item/copper_ball_blank") yields
     * cobblemoncreatified:item/copper_ball_blank with variant standalone, and the next line yields
     * the same location with path item/copper_ball_blank_gui. The five materials copper, iron,
     * gold, diamond and amethyst recur with this layout in the next three groups.
     */
    public static final ModelResourceLocation COPPER_BALL_BLANK_3D = reg("item/copper_ball_blank");
    public static final ModelResourceLocation COPPER_BALL_BLANK_GUI = reg("item/copper_ball_blank_gui");
    public static final ModelResourceLocation IRON_BALL_BLANK_3D = reg("item/iron_ball_blank");
    public static final ModelResourceLocation IRON_BALL_BLANK_GUI = reg("item/iron_ball_blank_gui");
    public static final ModelResourceLocation GOLD_BALL_BLANK_3D = reg("item/gold_ball_blank");
    public static final ModelResourceLocation GOLD_BALL_BLANK_GUI = reg("item/gold_ball_blank_gui");
    public static final ModelResourceLocation DIAMOND_BALL_BLANK_3D = reg("item/diamond_ball_blank");
    public static final ModelResourceLocation DIAMOND_BALL_BLANK_GUI = reg("item/diamond_ball_blank_gui");
    public static final ModelResourceLocation AMETHYST_BALL_BLANK_3D = reg("item/amethyst_ball_blank");
    public static final ModelResourceLocation AMETHYST_BALL_BLANK_GUI = reg("item/amethyst_ball_blank_gui");

    /**
     * The incomplete blanks follow the same naming rule with an incomplete_ prefix, giving ten
     * more locations. Like the finished blanks above, none of them is mapped to an item id in the
     * static block, so they reach the rest of the program only through ALL and these constants.
     */
    public static final ModelResourceLocation INCOMPLETE_COPPER_BALL_BLANK_3D = reg("item/incomplete_copper_ball_blank");
    public static final ModelResourceLocation INCOMPLETE_COPPER_BALL_BLANK_GUI = reg("item/incomplete_copper_ball_blank_gui");
    public static final ModelResourceLocation INCOMPLETE_IRON_BALL_BLANK_3D = reg("item/incomplete_iron_ball_blank");
    public static final ModelResourceLocation INCOMPLETE_IRON_BALL_BLANK_GUI = reg("item/incomplete_iron_ball_blank_gui");
    public static final ModelResourceLocation INCOMPLETE_GOLD_BALL_BLANK_3D = reg("item/incomplete_gold_ball_blank");
    public static final ModelResourceLocation INCOMPLETE_GOLD_BALL_BLANK_GUI = reg("item/incomplete_gold_ball_blank_gui");
    public static final ModelResourceLocation INCOMPLETE_DIAMOND_BALL_BLANK_3D = reg("item/incomplete_diamond_ball_blank");
    public static final ModelResourceLocation INCOMPLETE_DIAMOND_BALL_BLANK_GUI = reg("item/incomplete_diamond_ball_blank_gui");
    public static final ModelResourceLocation INCOMPLETE_AMETHYST_BALL_BLANK_3D = reg("item/incomplete_amethyst_ball_blank");
    public static final ModelResourceLocation INCOMPLETE_AMETHYST_BALL_BLANK_GUI = reg("item/incomplete_amethyst_ball_blank_gui");

    /**
     * Machined balls for the same five materials, again with one 3D and one GUI location each, all
     * created through reg and therefore all present in ALL.
     */
    public static final ModelResourceLocation COPPER_MACHINED_BALL_3D = reg("item/copper_machined_ball");
    public static final ModelResourceLocation COPPER_MACHINED_BALL_GUI = reg("item/copper_machined_ball_gui");
    public static final ModelResourceLocation IRON_MACHINED_BALL_3D = reg("item/iron_machined_ball");
    public static final ModelResourceLocation IRON_MACHINED_BALL_GUI = reg("item/iron_machined_ball_gui");
    public static final ModelResourceLocation GOLD_MACHINED_BALL_3D = reg("item/gold_machined_ball");
    public static final ModelResourceLocation GOLD_MACHINED_BALL_GUI = reg("item/gold_machined_ball_gui");
    public static final ModelResourceLocation DIAMOND_MACHINED_BALL_3D = reg("item/diamond_machined_ball");
    public static final ModelResourceLocation DIAMOND_MACHINED_BALL_GUI = reg("item/diamond_machined_ball_gui");
    public static final ModelResourceLocation AMETHYST_MACHINED_BALL_3D = reg("item/amethyst_machined_ball");
    public static final ModelResourceLocation AMETHYST_MACHINED_BALL_GUI = reg("item/amethyst_machined_ball_gui");

    /**
     * The half-ball 3D fields alias the blank 3D fields instead of calling reg, so a half and a
     * blank share one in-world model object and only their GUI models differ. If
     * COPPER_BALL_BLANK_3D ever points elsewhere, COPPER_BALL_HALF_3D follows it, because the
     * alias copies the reference at initialization. This only works because the blank fields are
     * declared above; a forward reference here would not compile.
     */
    public static final ModelResourceLocation COPPER_BALL_HALF_3D = COPPER_BALL_BLANK_3D;
    /**
     * Each half keeps its own GUI model built through reg, for example
     * cobblemoncreatified:item/copper_ball_half_gui, so the half and the blank can be told apart
     * in inventories.
     */
    public static final ModelResourceLocation COPPER_BALL_HALF_GUI = reg("item/copper_ball_half_gui");
    public static final ModelResourceLocation IRON_BALL_HALF_3D = IRON_BALL_BLANK_3D;
    public static final ModelResourceLocation IRON_BALL_HALF_GUI = reg("item/iron_ball_half_gui");
    public static final ModelResourceLocation GOLD_BALL_HALF_3D = GOLD_BALL_BLANK_3D;
    public static final ModelResourceLocation GOLD_BALL_HALF_GUI = reg("item/gold_ball_half_gui");
    public static final ModelResourceLocation DIAMOND_BALL_HALF_3D = DIAMOND_BALL_BLANK_3D;
    public static final ModelResourceLocation DIAMOND_BALL_HALF_GUI = reg("item/diamond_ball_half_gui");
    public static final ModelResourceLocation AMETHYST_BALL_HALF_3D = AMETHYST_BALL_BLANK_3D;
    public static final ModelResourceLocation AMETHYST_BALL_HALF_GUI = reg("item/amethyst_ball_half_gui");

    /**
     * Base models for thirteen ball types, each with a 3D and a GUI location. WHITE_BALL_BASE has
     * both variants here, while the metal white bases at the end of the field list have only GUI
     * models.
     */
    public static final ModelResourceLocation MASTER_BALL_BASE_3D = reg("item/master_ball_base");
    public static final ModelResourceLocation MASTER_BALL_BASE_GUI = reg("item/master_ball_base_gui");
    public static final ModelResourceLocation WHITE_BALL_BASE_3D = reg("item/white_ball_base");
    public static final ModelResourceLocation WHITE_BALL_BASE_GUI = reg("item/white_ball_base_gui");
    public static final ModelResourceLocation BEAST_BALL_BASE_3D = reg("item/beast_ball_base");
    public static final ModelResourceLocation BEAST_BALL_BASE_GUI = reg("item/beast_ball_base_gui");
    public static final ModelResourceLocation DIVE_BALL_BASE_3D = reg("item/dive_ball_base");
    public static final ModelResourceLocation DIVE_BALL_BASE_GUI = reg("item/dive_ball_base_gui");
    public static final ModelResourceLocation DUSK_BALL_BASE_3D = reg("item/dusk_ball_base");
    public static final ModelResourceLocation DUSK_BALL_BASE_GUI = reg("item/dusk_ball_base_gui");
    public static final ModelResourceLocation FAST_BALL_BASE_3D = reg("item/fast_ball_base");
    public static final ModelResourceLocation FAST_BALL_BASE_GUI = reg("item/fast_ball_base_gui");
    public static final ModelResourceLocation HEAL_BALL_BASE_3D = reg("item/heal_ball_base");
    public static final ModelResourceLocation HEAL_BALL_BASE_GUI = reg("item/heal_ball_base_gui");
    public static final ModelResourceLocation LUXURY_BALL_BASE_3D = reg("item/luxury_ball_base");
    public static final ModelResourceLocation LUXURY_BALL_BASE_GUI = reg("item/luxury_ball_base_gui");
    public static final ModelResourceLocation PARK_BALL_BASE_3D = reg("item/park_ball_base");
    public static final ModelResourceLocation PARK_BALL_BASE_GUI = reg("item/park_ball_base_gui");
    public static final ModelResourceLocation PREMIER_BALL_BASE_3D = reg("item/premier_ball_base");
    public static final ModelResourceLocation PREMIER_BALL_BASE_GUI = reg("item/premier_ball_base_gui");
    public static final ModelResourceLocation QUICK_BALL_BASE_3D = reg("item/quick_ball_base");
    public static final ModelResourceLocation QUICK_BALL_BASE_GUI = reg("item/quick_ball_base_gui");
    public static final ModelResourceLocation TIMER_BALL_BASE_3D = reg("item/timer_ball_base");
    public static final ModelResourceLocation TIMER_BALL_BASE_GUI = reg("item/timer_ball_base_gui");
    public static final ModelResourceLocation DREAM_BALL_BASE_3D = reg("item/dream_ball_base");
    public static final ModelResourceLocation DREAM_BALL_BASE_GUI = reg("item/dream_ball_base_gui");

    /**
     * Lid models, one 3D and one GUI location per ball name. Within this section only the lavender
     * lid is linked to an item id, through registerLids; the other lid locations reach the program
     * only through ALL and these constants. The poke_ball and premier_ball full-ball pairs are
     * also declared inside this section.
     */
    public static final ModelResourceLocation LAVENDER_BALL_LID_3D = reg("item/lavender_ball_lid");
    public static final ModelResourceLocation LAVENDER_BALL_LID_GUI = reg("item/lavender_ball_lid_gui");
    public static final ModelResourceLocation AZURE_BALL_LID_3D = reg("item/azure_ball_lid");
    public static final ModelResourceLocation AZURE_BALL_LID_GUI = reg("item/azure_ball_lid_gui");
    public static final ModelResourceLocation BEAST_BALL_LID_3D = reg("item/beast_ball_lid");
    public static final ModelResourceLocation BEAST_BALL_LID_GUI = reg("item/beast_ball_lid_gui");
    public static final ModelResourceLocation CITRINE_BALL_LID_3D = reg("item/citrine_ball_lid");
    public static final ModelResourceLocation CITRINE_BALL_LID_GUI = reg("item/citrine_ball_lid_gui");
    public static final ModelResourceLocation DIVE_BALL_LID_3D = reg("item/dive_ball_lid");
    public static final ModelResourceLocation DIVE_BALL_LID_GUI = reg("item/dive_ball_lid_gui");
    public static final ModelResourceLocation DREAM_BALL_LID_3D = reg("item/dream_ball_lid");
    public static final ModelResourceLocation DREAM_BALL_LID_GUI = reg("item/dream_ball_lid_gui");
    public static final ModelResourceLocation DUSK_BALL_LID_3D = reg("item/dusk_ball_lid");
    public static final ModelResourceLocation DUSK_BALL_LID_GUI = reg("item/dusk_ball_lid_gui");
    public static final ModelResourceLocation FAST_BALL_LID_3D = reg("item/fast_ball_lid");
    public static final ModelResourceLocation FAST_BALL_LID_GUI = reg("item/fast_ball_lid_gui");
    public static final ModelResourceLocation FRIEND_BALL_LID_3D = reg("item/friend_ball_lid");
    public static final ModelResourceLocation FRIEND_BALL_LID_GUI = reg("item/friend_ball_lid_gui");
    public static final ModelResourceLocation GREAT_BALL_LID_3D = reg("item/great_ball_lid");
    public static final ModelResourceLocation GREAT_BALL_LID_GUI = reg("item/great_ball_lid_gui");
    public static final ModelResourceLocation HEAL_BALL_LID_3D = reg("item/heal_ball_lid");
    public static final ModelResourceLocation HEAL_BALL_LID_GUI = reg("item/heal_ball_lid_gui");
    public static final ModelResourceLocation HEAVY_BALL_LID_3D = reg("item/heavy_ball_lid");
    public static final ModelResourceLocation HEAVY_BALL_LID_GUI = reg("item/heavy_ball_lid_gui");
    public static final ModelResourceLocation LEVEL_BALL_LID_3D = reg("item/level_ball_lid");
    public static final ModelResourceLocation LEVEL_BALL_LID_GUI = reg("item/level_ball_lid_gui");
    public static final ModelResourceLocation LOVE_BALL_LID_3D = reg("item/love_ball_lid");
    public static final ModelResourceLocation LOVE_BALL_LID_GUI = reg("item/love_ball_lid_gui");
    public static final ModelResourceLocation LURE_BALL_LID_3D = reg("item/lure_ball_lid");
    public static final ModelResourceLocation LURE_BALL_LID_GUI = reg("item/lure_ball_lid_gui");
    public static final ModelResourceLocation LUXURY_BALL_LID_3D = reg("item/luxury_ball_lid");
    public static final ModelResourceLocation LUXURY_BALL_LID_GUI = reg("item/luxury_ball_lid_gui");
    public static final ModelResourceLocation MASTER_BALL_LID_3D = reg("item/master_ball_lid");
    public static final ModelResourceLocation MASTER_BALL_LID_GUI = reg("item/master_ball_lid_gui");
    public static final ModelResourceLocation MOON_BALL_LID_3D = reg("item/moon_ball_lid");
    public static final ModelResourceLocation MOON_BALL_LID_GUI = reg("item/moon_ball_lid_gui");
    public static final ModelResourceLocation NEST_BALL_LID_3D = reg("item/nest_ball_lid");
    public static final ModelResourceLocation NEST_BALL_LID_GUI = reg("item/nest_ball_lid_gui");
    public static final ModelResourceLocation NET_BALL_LID_3D = reg("item/net_ball_lid");
    public static final ModelResourceLocation NET_BALL_LID_GUI = reg("item/net_ball_lid_gui");
    public static final ModelResourceLocation PARK_BALL_LID_3D = reg("item/park_ball_lid");
    public static final ModelResourceLocation PARK_BALL_LID_GUI = reg("item/park_ball_lid_gui");
    public static final ModelResourceLocation POKE_BALL_LID_3D = reg("item/poke_ball_lid");
    public static final ModelResourceLocation POKE_BALL_LID_GUI = reg("item/poke_ball_lid_gui");
    /**
     * Full poke_ball model, declared among the lids instead of with the other full-ball models
     * below. The static block maps both cobblemon:poke_ball and cobblemoncreatified:poke_ball to
     * this pair, so its position in the file has no effect on lookups.
     */
    public static final ModelResourceLocation POKE_BALL_3D = reg("item/poke_ball");
    public static final ModelResourceLocation POKE_BALL_GUI = reg("item/poke_ball_gui");
    public static final ModelResourceLocation PREMIER_BALL_LID_3D = reg("item/premier_ball_lid");
    public static final ModelResourceLocation PREMIER_BALL_LID_GUI = reg("item/premier_ball_lid_gui");
    /**
     * Full premier_ball model, placed here like POKE_BALL above. The static block maps it for both
     * namespaces. It differs from PREMIER_BALL_BASE and PREMIER_BALL_LID, which are separate
     * locations that are not mapped.
     */
    public static final ModelResourceLocation PREMIER_BALL_3D = reg("item/premier_ball");
    public static final ModelResourceLocation PREMIER_BALL_GUI = reg("item/premier_ball_gui");
    public static final ModelResourceLocation PURPLE_BALL_LID_3D = reg("item/purple_ball_lid");
    public static final ModelResourceLocation PURPLE_BALL_LID_GUI = reg("item/purple_ball_lid_gui");
    public static final ModelResourceLocation QUICK_BALL_LID_3D = reg("item/quick_ball_lid");
    public static final ModelResourceLocation QUICK_BALL_LID_GUI = reg("item/quick_ball_lid_gui");
    public static final ModelResourceLocation REPEAT_BALL_LID_3D = reg("item/repeat_ball_lid");
    public static final ModelResourceLocation REPEAT_BALL_LID_GUI = reg("item/repeat_ball_lid_gui");
    public static final ModelResourceLocation ROSEATE_BALL_LID_3D = reg("item/roseate_ball_lid");
    public static final ModelResourceLocation ROSEATE_BALL_LID_GUI = reg("item/roseate_ball_lid_gui");
    public static final ModelResourceLocation SAFARI_BALL_LID_3D = reg("item/safari_ball_lid");
    public static final ModelResourceLocation SAFARI_BALL_LID_GUI = reg("item/safari_ball_lid_gui");
    public static final ModelResourceLocation SLATE_BALL_LID_3D = reg("item/slate_ball_lid");
    public static final ModelResourceLocation SLATE_BALL_LID_GUI = reg("item/slate_ball_lid_gui");
    public static final ModelResourceLocation SPORT_BALL_LID_3D = reg("item/sport_ball_lid");
    public static final ModelResourceLocation SPORT_BALL_LID_GUI = reg("item/sport_ball_lid_gui");
    public static final ModelResourceLocation TIMER_BALL_LID_3D = reg("item/timer_ball_lid");
    public static final ModelResourceLocation TIMER_BALL_LID_GUI = reg("item/timer_ball_lid_gui");
    public static final ModelResourceLocation ULTRA_BALL_LID_3D = reg("item/ultra_ball_lid");
    public static final ModelResourceLocation ULTRA_BALL_LID_GUI = reg("item/ultra_ball_lid_gui");
    public static final ModelResourceLocation VERDANT_BALL_LID_3D = reg("item/verdant_ball_lid");
    public static final ModelResourceLocation VERDANT_BALL_LID_GUI = reg("item/verdant_ball_lid_gui");

    /**
     * Full ball models. The static block maps each pair here to the item with the same name in
     * both namespaces. Because the 3D path has no suffix and the GUI path ends in _gui,
     * getModelFor(id, true) and getModelFor(id, false) resolve to different model files for the
     * same item: item/cherish_ball_gui versus item/cherish_ball.
     */
    public static final ModelResourceLocation CHERISH_BALL_3D = reg("item/cherish_ball");
    public static final ModelResourceLocation CHERISH_BALL_GUI = reg("item/cherish_ball_gui");
    public static final ModelResourceLocation MASTER_BALL_3D = reg("item/master_ball");
    public static final ModelResourceLocation MASTER_BALL_GUI = reg("item/master_ball_gui");
    public static final ModelResourceLocation SAFARI_BALL_3D = reg("item/safari_ball");
    public static final ModelResourceLocation SAFARI_BALL_GUI = reg("item/safari_ball_gui");
    public static final ModelResourceLocation HEAL_BALL_3D = reg("item/heal_ball");
    public static final ModelResourceLocation HEAL_BALL_GUI = reg("item/heal_ball_gui");
    public static final ModelResourceLocation CITRINE_BALL_3D = reg("item/citrine_ball");
    public static final ModelResourceLocation CITRINE_BALL_GUI = reg("item/citrine_ball_gui");
    public static final ModelResourceLocation VERDANT_BALL_3D = reg("item/verdant_ball");
    public static final ModelResourceLocation VERDANT_BALL_GUI = reg("item/verdant_ball_gui");
    public static final ModelResourceLocation AZURE_BALL_3D = reg("item/azure_ball");
    public static final ModelResourceLocation AZURE_BALL_GUI = reg("item/azure_ball_gui");
    public static final ModelResourceLocation ROSEATE_BALL_3D = reg("item/roseate_ball");
    public static final ModelResourceLocation ROSEATE_BALL_GUI = reg("item/roseate_ball_gui");
    public static final ModelResourceLocation SLATE_BALL_3D = reg("item/slate_ball");
    public static final ModelResourceLocation SLATE_BALL_GUI = reg("item/slate_ball_gui");
    public static final ModelResourceLocation GREAT_BALL_3D = reg("item/great_ball");
    public static final ModelResourceLocation GREAT_BALL_GUI = reg("item/great_ball_gui");
    public static final ModelResourceLocation FAST_BALL_3D = reg("item/fast_ball");
    public static final ModelResourceLocation FAST_BALL_GUI = reg("item/fast_ball_gui");
    public static final ModelResourceLocation LEVEL_BALL_3D = reg("item/level_ball");
    public static final ModelResourceLocation LEVEL_BALL_GUI = reg("item/level_ball_gui");
    public static final ModelResourceLocation LURE_BALL_3D = reg("item/lure_ball");
    public static final ModelResourceLocation LURE_BALL_GUI = reg("item/lure_ball_gui");
    public static final ModelResourceLocation HEAVY_BALL_3D = reg("item/heavy_ball");
    public static final ModelResourceLocation HEAVY_BALL_GUI = reg("item/heavy_ball_gui");
    public static final ModelResourceLocation FRIEND_BALL_3D = reg("item/friend_ball");
    public static final ModelResourceLocation FRIEND_BALL_GUI = reg("item/friend_ball_gui");
    public static final ModelResourceLocation MOON_BALL_3D = reg("item/moon_ball");
    public static final ModelResourceLocation MOON_BALL_GUI = reg("item/moon_ball_gui");
    public static final ModelResourceLocation SPORT_BALL_3D = reg("item/sport_ball");
    public static final ModelResourceLocation SPORT_BALL_GUI = reg("item/sport_ball_gui");
    public static final ModelResourceLocation PARK_BALL_3D = reg("item/park_ball");
    public static final ModelResourceLocation PARK_BALL_GUI = reg("item/park_ball_gui");
    public static final ModelResourceLocation NET_BALL_3D = reg("item/net_ball");
    public static final ModelResourceLocation NET_BALL_GUI = reg("item/net_ball_gui");
    public static final ModelResourceLocation DIVE_BALL_3D = reg("item/dive_ball");
    public static final ModelResourceLocation DIVE_BALL_GUI = reg("item/dive_ball_gui");
    public static final ModelResourceLocation NEST_BALL_3D = reg("item/nest_ball");
    public static final ModelResourceLocation NEST_BALL_GUI = reg("item/nest_ball_gui");
    public static final ModelResourceLocation ULTRA_BALL_3D = reg("item/ultra_ball");
    public static final ModelResourceLocation ULTRA_BALL_GUI = reg("item/ultra_ball_gui");
    public static final ModelResourceLocation LOVE_BALL_3D = reg("item/love_ball");
    public static final ModelResourceLocation LOVE_BALL_GUI = reg("item/love_ball_gui");
    public static final ModelResourceLocation REPEAT_BALL_3D = reg("item/repeat_ball");
    public static final ModelResourceLocation REPEAT_BALL_GUI = reg("item/repeat_ball_gui");
    public static final ModelResourceLocation TIMER_BALL_3D = reg("item/timer_ball");
    public static final ModelResourceLocation TIMER_BALL_GUI = reg("item/timer_ball_gui");
    public static final ModelResourceLocation LUXURY_BALL_3D = reg("item/luxury_ball");
    public static final ModelResourceLocation LUXURY_BALL_GUI = reg("item/luxury_ball_gui");
    public static final ModelResourceLocation DUSK_BALL_3D = reg("item/dusk_ball");
    public static final ModelResourceLocation DUSK_BALL_GUI = reg("item/dusk_ball_gui");
    public static final ModelResourceLocation QUICK_BALL_3D = reg("item/quick_ball");
    public static final ModelResourceLocation QUICK_BALL_GUI = reg("item/quick_ball_gui");
    public static final ModelResourceLocation DREAM_BALL_3D = reg("item/dream_ball");
    public static final ModelResourceLocation DREAM_BALL_GUI = reg("item/dream_ball_gui");
    public static final ModelResourceLocation BEAST_BALL_3D = reg("item/beast_ball");
    public static final ModelResourceLocation BEAST_BALL_GUI = reg("item/beast_ball_gui");

    /**
     * Ancient ball variants under ids with the ancient_ prefix. The static block maps them with
     * the same two-namespace pattern as the modern balls, so cobblemon:ancient_poke_ball and
     * cobblemoncreatified:ancient_poke_ball both resolve to this pair.
     */
    public static final ModelResourceLocation ANCIENT_POKE_BALL_3D = reg("item/ancient_poke_ball");
    public static final ModelResourceLocation ANCIENT_POKE_BALL_GUI = reg("item/ancient_poke_ball_gui");
    public static final ModelResourceLocation ANCIENT_CITRINE_BALL_3D = reg("item/ancient_citrine_ball");
    public static final ModelResourceLocation ANCIENT_CITRINE_BALL_GUI = reg("item/ancient_citrine_ball_gui");
    public static final ModelResourceLocation ANCIENT_VERDANT_BALL_3D = reg("item/ancient_verdant_ball");
    public static final ModelResourceLocation ANCIENT_VERDANT_BALL_GUI = reg("item/ancient_verdant_ball_gui");
    public static final ModelResourceLocation ANCIENT_AZURE_BALL_3D = reg("item/ancient_azure_ball");
    public static final ModelResourceLocation ANCIENT_AZURE_BALL_GUI = reg("item/ancient_azure_ball_gui");
    public static final ModelResourceLocation ANCIENT_ROSEATE_BALL_3D = reg("item/ancient_roseate_ball");
    public static final ModelResourceLocation ANCIENT_ROSEATE_BALL_GUI = reg("item/ancient_roseate_ball_gui");
    public static final ModelResourceLocation ANCIENT_SLATE_BALL_3D = reg("item/ancient_slate_ball");
    public static final ModelResourceLocation ANCIENT_SLATE_BALL_GUI = reg("item/ancient_slate_ball_gui");
    public static final ModelResourceLocation ANCIENT_IVORY_BALL_3D = reg("item/ancient_ivory_ball");
    public static final ModelResourceLocation ANCIENT_IVORY_BALL_GUI = reg("item/ancient_ivory_ball_gui");
    public static final ModelResourceLocation ANCIENT_GREAT_BALL_3D = reg("item/ancient_great_ball");
    public static final ModelResourceLocation ANCIENT_GREAT_BALL_GUI = reg("item/ancient_great_ball_gui");
    public static final ModelResourceLocation ANCIENT_ULTRA_BALL_3D = reg("item/ancient_ultra_ball");
    public static final ModelResourceLocation ANCIENT_ULTRA_BALL_GUI = reg("item/ancient_ultra_ball_gui");

    /**
     * Further ancient variants whose names have no modern counterpart in this class. They are
     * created and mapped exactly like the group above, with one 3D and one GUI location each.
     */
    public static final ModelResourceLocation ANCIENT_FEATHER_BALL_3D = reg("item/ancient_feather_ball");
    public static final ModelResourceLocation ANCIENT_FEATHER_BALL_GUI = reg("item/ancient_feather_ball_gui");
    public static final ModelResourceLocation ANCIENT_WING_BALL_3D = reg("item/ancient_wing_ball");
    public static final ModelResourceLocation ANCIENT_WING_BALL_GUI = reg("item/ancient_wing_ball_gui");
    public static final ModelResourceLocation ANCIENT_JET_BALL_3D = reg("item/ancient_jet_ball");
    public static final ModelResourceLocation ANCIENT_JET_BALL_GUI = reg("item/ancient_jet_ball_gui");
    public static final ModelResourceLocation ANCIENT_HEAVY_BALL_3D = reg("item/ancient_heavy_ball");
    public static final ModelResourceLocation ANCIENT_HEAVY_BALL_GUI = reg("item/ancient_heavy_ball_gui");
    public static final ModelResourceLocation ANCIENT_LEADEN_BALL_3D = reg("item/ancient_leaden_ball");
    public static final ModelResourceLocation ANCIENT_LEADEN_BALL_GUI = reg("item/ancient_leaden_ball_gui");
    public static final ModelResourceLocation ANCIENT_GIGATON_BALL_3D = reg("item/ancient_gigaton_ball");
    public static final ModelResourceLocation ANCIENT_GIGATON_BALL_GUI = reg("item/ancient_gigaton_ball_gui");
    public static final ModelResourceLocation ANCIENT_ORIGIN_BALL_3D = reg("item/ancient_origin_ball");
    public static final ModelResourceLocation ANCIENT_ORIGIN_BALL_GUI = reg("item/ancient_origin_ball_gui");

    /**
     * Incomplete full-ball models, one pair per ball type. They go into ALL, but the static block
     * maps no item id to them, so getModelFor returns null for ids such as
     * cobblemoncreatified:incomplete_master_ball.
     */
    public static final ModelResourceLocation INCOMPLETE_MASTER_BALL_3D = reg("item/incomplete_master_ball");
    public static final ModelResourceLocation INCOMPLETE_MASTER_BALL_GUI = reg("item/incomplete_master_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_AZURE_BALL_3D = reg("item/incomplete_azure_ball");
    public static final ModelResourceLocation INCOMPLETE_AZURE_BALL_GUI = reg("item/incomplete_azure_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_BEAST_BALL_3D = reg("item/incomplete_beast_ball");
    public static final ModelResourceLocation INCOMPLETE_BEAST_BALL_GUI = reg("item/incomplete_beast_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_CITRINE_BALL_3D = reg("item/incomplete_citrine_ball");
    public static final ModelResourceLocation INCOMPLETE_CITRINE_BALL_GUI = reg("item/incomplete_citrine_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_DIVE_BALL_3D = reg("item/incomplete_dive_ball");
    public static final ModelResourceLocation INCOMPLETE_DIVE_BALL_GUI = reg("item/incomplete_dive_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_DREAM_BALL_3D = reg("item/incomplete_dream_ball");
    public static final ModelResourceLocation INCOMPLETE_DREAM_BALL_GUI = reg("item/incomplete_dream_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_DUSK_BALL_3D = reg("item/incomplete_dusk_ball");
    public static final ModelResourceLocation INCOMPLETE_DUSK_BALL_GUI = reg("item/incomplete_dusk_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_FAST_BALL_3D = reg("item/incomplete_fast_ball");
    public static final ModelResourceLocation INCOMPLETE_FAST_BALL_GUI = reg("item/incomplete_fast_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_FRIEND_BALL_3D = reg("item/incomplete_friend_ball");
    public static final ModelResourceLocation INCOMPLETE_FRIEND_BALL_GUI = reg("item/incomplete_friend_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_GREAT_BALL_3D = reg("item/incomplete_great_ball");
    public static final ModelResourceLocation INCOMPLETE_GREAT_BALL_GUI = reg("item/incomplete_great_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_HEAL_BALL_3D = reg("item/incomplete_heal_ball");
    public static final ModelResourceLocation INCOMPLETE_HEAL_BALL_GUI = reg("item/incomplete_heal_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_HEAVY_BALL_3D = reg("item/incomplete_heavy_ball");
    public static final ModelResourceLocation INCOMPLETE_HEAVY_BALL_GUI = reg("item/incomplete_heavy_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_LEVEL_BALL_3D = reg("item/incomplete_level_ball");
    public static final ModelResourceLocation INCOMPLETE_LEVEL_BALL_GUI = reg("item/incomplete_level_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_LOVE_BALL_3D = reg("item/incomplete_love_ball");
    public static final ModelResourceLocation INCOMPLETE_LOVE_BALL_GUI = reg("item/incomplete_love_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_LURE_BALL_3D = reg("item/incomplete_lure_ball");
    public static final ModelResourceLocation INCOMPLETE_LURE_BALL_GUI = reg("item/incomplete_lure_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_LUXURY_BALL_3D = reg("item/incomplete_luxury_ball");
    public static final ModelResourceLocation INCOMPLETE_LUXURY_BALL_GUI = reg("item/incomplete_luxury_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_MOON_BALL_3D = reg("item/incomplete_moon_ball");
    public static final ModelResourceLocation INCOMPLETE_MOON_BALL_GUI = reg("item/incomplete_moon_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_NEST_BALL_3D = reg("item/incomplete_nest_ball");
    public static final ModelResourceLocation INCOMPLETE_NEST_BALL_GUI = reg("item/incomplete_nest_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_NET_BALL_3D = reg("item/incomplete_net_ball");
    public static final ModelResourceLocation INCOMPLETE_NET_BALL_GUI = reg("item/incomplete_net_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_PARK_BALL_3D = reg("item/incomplete_park_ball");
    public static final ModelResourceLocation INCOMPLETE_PARK_BALL_GUI = reg("item/incomplete_park_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_POKE_BALL_3D = reg("item/incomplete_poke_ball");
    public static final ModelResourceLocation INCOMPLETE_POKE_BALL_GUI = reg("item/incomplete_poke_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_PREMIER_BALL_3D = reg("item/incomplete_premier_ball");
    public static final ModelResourceLocation INCOMPLETE_PREMIER_BALL_GUI = reg("item/incomplete_premier_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_PURPLE_BALL_3D = reg("item/incomplete_purple_ball");
    public static final ModelResourceLocation INCOMPLETE_PURPLE_BALL_GUI = reg("item/incomplete_purple_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_QUICK_BALL_3D = reg("item/incomplete_quick_ball");
    public static final ModelResourceLocation INCOMPLETE_QUICK_BALL_GUI = reg("item/incomplete_quick_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_REPEAT_BALL_3D = reg("item/incomplete_repeat_ball");
    public static final ModelResourceLocation INCOMPLETE_REPEAT_BALL_GUI = reg("item/incomplete_repeat_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_ROSEATE_BALL_3D = reg("item/incomplete_roseate_ball");
    public static final ModelResourceLocation INCOMPLETE_ROSEATE_BALL_GUI = reg("item/incomplete_roseate_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_SAFARI_BALL_3D = reg("item/incomplete_safari_ball");
    public static final ModelResourceLocation INCOMPLETE_SAFARI_BALL_GUI = reg("item/incomplete_safari_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_SLATE_BALL_3D = reg("item/incomplete_slate_ball");
    public static final ModelResourceLocation INCOMPLETE_SLATE_BALL_GUI = reg("item/incomplete_slate_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_SPORT_BALL_3D = reg("item/incomplete_sport_ball");
    public static final ModelResourceLocation INCOMPLETE_SPORT_BALL_GUI = reg("item/incomplete_sport_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_TIMER_BALL_3D = reg("item/incomplete_timer_ball");
    public static final ModelResourceLocation INCOMPLETE_TIMER_BALL_GUI = reg("item/incomplete_timer_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_ULTRA_BALL_3D = reg("item/incomplete_ultra_ball");
    public static final ModelResourceLocation INCOMPLETE_ULTRA_BALL_GUI = reg("item/incomplete_ultra_ball_gui");
    public static final ModelResourceLocation INCOMPLETE_VERDANT_BALL_3D = reg("item/incomplete_verdant_ball");
    public static final ModelResourceLocation INCOMPLETE_VERDANT_BALL_GUI = reg("item/incomplete_verdant_ball_gui");

    /**
     * GUI-only models. These five have no matching 3D constant, and they are recorded only in ALL,
     * not in the lookup map.
     */
    public static final ModelResourceLocation COPPER_WHITE_BALL_BASE_GUI = reg("item/copper_white_ball_base_gui");
    public static final ModelResourceLocation IRON_WHITE_BALL_BASE_GUI = reg("item/iron_white_ball_base_gui");
    public static final ModelResourceLocation GOLD_WHITE_BALL_BASE_GUI = reg("item/gold_white_ball_base_gui");
    public static final ModelResourceLocation DIAMOND_WHITE_BALL_BASE_GUI = reg("item/diamond_white_ball_base_gui");
    public static final ModelResourceLocation AMETHYST_WHITE_BALL_BASE_GUI = reg("item/amethyst_white_ball_base_gui");

    /**
     * Maps an item registry id to the model pair used for it. It is declared after every reg call
     * but before the static block, and Java runs static initializers in source order, so the map
     * already exists when register first writes to it. Moving the static block above this line
     * would make register fail with a NullPointerException. Insertion order is kept, though
     * lookups only use get. A second put for the same id replaces the earlier pair.
     */
    private static final Map<ResourceLocation, ModelPair> ITEM_MODEL_OVERRIDES = new LinkedHashMap<>();

    /**
     * Private, so the class is never instantiated.
     */
    private ClientModels() {}

    /**
     * Holds the two models for one item: standard for non-GUI rendering and gui for GUI rendering.
     * getModelFor reads the record components directly, which works because the record is nested
     * in this class. Several items can share one ModelPair's models, since register creates a new
     * pair per call but passes in the same constants for both namespaces.
     */
    private record ModelPair(ModelResourceLocation standard, ModelResourceLocation gui) {}

    /**
     * Looks up the stack's item key in the built-in item registry and delegates to the id
     * overload, so both overloads share one lookup path and one null policy. Only the item type
     * matters: the stack's count and data components play no part, so two stacks of the same item
     * always get the same model.
     */
    public static ModelResourceLocation getModelFor(ItemStack stack, boolean useGuiModel) {
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return getModelFor(itemId, useGuiModel);
    }

    /**
     * Returns null in two cases, a null id and an id with no registered pair, so callers must
     * treat null as meaning no override and fall back to their own rendering. Otherwise the flag
     * picks one half of the pair. For example, for cobblemon:great_ball with useGuiModel true, the
     * result is cobblemoncreatified:item/great_ball_gui with variant standalone; with false, it is
     * item/great_ball.
     */
    public static ModelResourceLocation getModelFor(ResourceLocation itemId, boolean useGuiModel) {
        // Returns early for a null id. The backing map is hash-based and accepts a null key, so
        // get(null) would also give null here; this check keeps that result without a map lookup.
        if (itemId == null) {
            return null;
        }
        // A miss means the id never went through register, which is the case for every model made
        // only by reg, such as the blanks and the incomplete balls.
        ModelPair pair = ITEM_MODEL_OVERRIDES.get(itemId);
        if (pair == null) {
            return null;
        }
        // The only place where the GUI or standard half is chosen. Both halves are non-null for
        // every pair the static block stores.
        return useGuiModel ? pair.gui : pair.standard;
    }

    /**
     * Builds the item id from namespace and path and stores the pair under it. The path is the
     * bare item name with no item/ prefix, unlike the model paths passed to reg, because it names
     * the item and not a model file. For example, register("cobblemon", "net_ball", NET_BALL_3D,
     * NET_BALL_GUI) stores the pair under cobblemon:net_ball.
     */
    private static void register(String namespace, String path, ModelResourceLocation standard, ModelResourceLocation gui) {
        // ResourceLocation rejects namespaces and paths with disallowed characters, and since this
        // runs during class initialization, such a failure would leave the whole class unusable.
        ResourceLocation itemId = ResourceLocation.fromNamespaceAndPath(namespace, path);
        // A new ModelPair is created per call, and put overwrites any pair already stored for the
        // same id, so the last register call for an id wins.
        ITEM_MODEL_OVERRIDES.put(itemId, new ModelPair(standard, gui));
    }

    static {
        // Lid registrations run first. Because put overwrites, any later call in this block for
        // the same id would replace them; at present the ids do not overlap.
        registerLids();

        // Every ball is registered twice with the same pair, once per namespace, so the override
        // applies whether the item id comes from this mod's namespace or from cobblemon. Removing
        // either line of a pair makes getModelFor return null for that namespace's item while the
        // other namespace keeps working.
        register("cobblemoncreatified", "poke_ball", POKE_BALL_3D, POKE_BALL_GUI);
        register("cobblemon", "poke_ball", POKE_BALL_3D, POKE_BALL_GUI);
        register("cobblemoncreatified", "premier_ball", PREMIER_BALL_3D, PREMIER_BALL_GUI);
        register("cobblemon", "premier_ball", PREMIER_BALL_3D, PREMIER_BALL_GUI);
        register("cobblemoncreatified", "safari_ball", SAFARI_BALL_3D, SAFARI_BALL_GUI);
        register("cobblemon", "safari_ball", SAFARI_BALL_3D, SAFARI_BALL_GUI);
        register("cobblemoncreatified", "heal_ball", HEAL_BALL_3D, HEAL_BALL_GUI);
        register("cobblemon", "heal_ball", HEAL_BALL_3D, HEAL_BALL_GUI);
        register("cobblemoncreatified", "citrine_ball", CITRINE_BALL_3D, CITRINE_BALL_GUI);
        register("cobblemon", "citrine_ball", CITRINE_BALL_3D, CITRINE_BALL_GUI);
        register("cobblemoncreatified", "verdant_ball", VERDANT_BALL_3D, VERDANT_BALL_GUI);
        register("cobblemon", "verdant_ball", VERDANT_BALL_3D, VERDANT_BALL_GUI);
        register("cobblemoncreatified", "azure_ball", AZURE_BALL_3D, AZURE_BALL_GUI);
        register("cobblemon", "azure_ball", AZURE_BALL_3D, AZURE_BALL_GUI);
        register("cobblemoncreatified", "roseate_ball", ROSEATE_BALL_3D, ROSEATE_BALL_GUI);
        register("cobblemon", "roseate_ball", ROSEATE_BALL_3D, ROSEATE_BALL_GUI);
        register("cobblemoncreatified", "slate_ball", SLATE_BALL_3D, SLATE_BALL_GUI);
        register("cobblemon", "slate_ball", SLATE_BALL_3D, SLATE_BALL_GUI);
        register("cobblemoncreatified", "great_ball", GREAT_BALL_3D, GREAT_BALL_GUI);
        register("cobblemon", "great_ball", GREAT_BALL_3D, GREAT_BALL_GUI);
        register("cobblemoncreatified", "fast_ball", FAST_BALL_3D, FAST_BALL_GUI);
        register("cobblemon", "fast_ball", FAST_BALL_3D, FAST_BALL_GUI);
        register("cobblemoncreatified", "level_ball", LEVEL_BALL_3D, LEVEL_BALL_GUI);
        register("cobblemon", "level_ball", LEVEL_BALL_3D, LEVEL_BALL_GUI);
        register("cobblemoncreatified", "lure_ball", LURE_BALL_3D, LURE_BALL_GUI);
        register("cobblemon", "lure_ball", LURE_BALL_3D, LURE_BALL_GUI);
        register("cobblemoncreatified", "heavy_ball", HEAVY_BALL_3D, HEAVY_BALL_GUI);
        register("cobblemon", "heavy_ball", HEAVY_BALL_3D, HEAVY_BALL_GUI);
        register("cobblemoncreatified", "friend_ball", FRIEND_BALL_3D, FRIEND_BALL_GUI);
        register("cobblemon", "friend_ball", FRIEND_BALL_3D, FRIEND_BALL_GUI);
        register("cobblemoncreatified", "moon_ball", MOON_BALL_3D, MOON_BALL_GUI);
        register("cobblemon", "moon_ball", MOON_BALL_3D, MOON_BALL_GUI);
        register("cobblemoncreatified", "sport_ball", SPORT_BALL_3D, SPORT_BALL_GUI);
        register("cobblemon", "sport_ball", SPORT_BALL_3D, SPORT_BALL_GUI);
        register("cobblemoncreatified", "park_ball", PARK_BALL_3D, PARK_BALL_GUI);
        register("cobblemon", "park_ball", PARK_BALL_3D, PARK_BALL_GUI);
        register("cobblemoncreatified", "net_ball", NET_BALL_3D, NET_BALL_GUI);
        register("cobblemon", "net_ball", NET_BALL_3D, NET_BALL_GUI);
        register("cobblemoncreatified", "dive_ball", DIVE_BALL_3D, DIVE_BALL_GUI);
        register("cobblemon", "dive_ball", DIVE_BALL_3D, DIVE_BALL_GUI);
        register("cobblemoncreatified", "nest_ball", NEST_BALL_3D, NEST_BALL_GUI);
        register("cobblemon", "nest_ball", NEST_BALL_3D, NEST_BALL_GUI);
        register("cobblemoncreatified", "ultra_ball", ULTRA_BALL_3D, ULTRA_BALL_GUI);
        register("cobblemon", "ultra_ball", ULTRA_BALL_3D, ULTRA_BALL_GUI);
        register("cobblemoncreatified", "love_ball", LOVE_BALL_3D, LOVE_BALL_GUI);
        register("cobblemon", "love_ball", LOVE_BALL_3D, LOVE_BALL_GUI);
        register("cobblemoncreatified", "repeat_ball", REPEAT_BALL_3D, REPEAT_BALL_GUI);
        register("cobblemon", "repeat_ball", REPEAT_BALL_3D, REPEAT_BALL_GUI);
        register("cobblemoncreatified", "timer_ball", TIMER_BALL_3D, TIMER_BALL_GUI);
        register("cobblemon", "timer_ball", TIMER_BALL_3D, TIMER_BALL_GUI);
        register("cobblemoncreatified", "luxury_ball", LUXURY_BALL_3D, LUXURY_BALL_GUI);
        register("cobblemon", "luxury_ball", LUXURY_BALL_3D, LUXURY_BALL_GUI);
        register("cobblemoncreatified", "dusk_ball", DUSK_BALL_3D, DUSK_BALL_GUI);
        register("cobblemon", "dusk_ball", DUSK_BALL_3D, DUSK_BALL_GUI);
        register("cobblemoncreatified", "quick_ball", QUICK_BALL_3D, QUICK_BALL_GUI);
        register("cobblemon", "quick_ball", QUICK_BALL_3D, QUICK_BALL_GUI);
        register("cobblemoncreatified", "dream_ball", DREAM_BALL_3D, DREAM_BALL_GUI);
        register("cobblemon", "dream_ball", DREAM_BALL_3D, DREAM_BALL_GUI);
        register("cobblemoncreatified", "beast_ball", BEAST_BALL_3D, BEAST_BALL_GUI);
        register("cobblemon", "beast_ball", BEAST_BALL_3D, BEAST_BALL_GUI);
        register("cobblemoncreatified", "cherish_ball", CHERISH_BALL_3D, CHERISH_BALL_GUI);
        register("cobblemon", "cherish_ball", CHERISH_BALL_3D, CHERISH_BALL_GUI);
        // master_ball maps to the full MASTER_BALL pair, not to MASTER_BALL_BASE or
        // MASTER_BALL_LID; those stay unmapped and are reachable only through ALL.
        register("cobblemoncreatified", "master_ball", MASTER_BALL_3D, MASTER_BALL_GUI);
        register("cobblemon", "master_ball", MASTER_BALL_3D, MASTER_BALL_GUI);

        // Ancient variants follow the same two-namespace pattern, and each id maps to the model
        // pair of the same name with the ancient_ prefix.
        register("cobblemoncreatified", "ancient_poke_ball", ANCIENT_POKE_BALL_3D, ANCIENT_POKE_BALL_GUI);
        register("cobblemon", "ancient_poke_ball", ANCIENT_POKE_BALL_3D, ANCIENT_POKE_BALL_GUI);
        register("cobblemoncreatified", "ancient_citrine_ball", ANCIENT_CITRINE_BALL_3D, ANCIENT_CITRINE_BALL_GUI);
        register("cobblemon", "ancient_citrine_ball", ANCIENT_CITRINE_BALL_3D, ANCIENT_CITRINE_BALL_GUI);
        register("cobblemoncreatified", "ancient_verdant_ball", ANCIENT_VERDANT_BALL_3D, ANCIENT_VERDANT_BALL_GUI);
        register("cobblemon", "ancient_verdant_ball", ANCIENT_VERDANT_BALL_3D, ANCIENT_VERDANT_BALL_GUI);
        register("cobblemoncreatified", "ancient_azure_ball", ANCIENT_AZURE_BALL_3D, ANCIENT_AZURE_BALL_GUI);
        register("cobblemon", "ancient_azure_ball", ANCIENT_AZURE_BALL_3D, ANCIENT_AZURE_BALL_GUI);
        register("cobblemoncreatified", "ancient_roseate_ball", ANCIENT_ROSEATE_BALL_3D, ANCIENT_ROSEATE_BALL_GUI);
        register("cobblemon", "ancient_roseate_ball", ANCIENT_ROSEATE_BALL_3D, ANCIENT_ROSEATE_BALL_GUI);
        register("cobblemoncreatified", "ancient_slate_ball", ANCIENT_SLATE_BALL_3D, ANCIENT_SLATE_BALL_GUI);
        register("cobblemon", "ancient_slate_ball", ANCIENT_SLATE_BALL_3D, ANCIENT_SLATE_BALL_GUI);
        register("cobblemoncreatified", "ancient_ivory_ball", ANCIENT_IVORY_BALL_3D, ANCIENT_IVORY_BALL_GUI);
        register("cobblemon", "ancient_ivory_ball", ANCIENT_IVORY_BALL_3D, ANCIENT_IVORY_BALL_GUI);
        register("cobblemoncreatified", "ancient_great_ball", ANCIENT_GREAT_BALL_3D, ANCIENT_GREAT_BALL_GUI);
        register("cobblemon", "ancient_great_ball", ANCIENT_GREAT_BALL_3D, ANCIENT_GREAT_BALL_GUI);
        register("cobblemoncreatified", "ancient_ultra_ball", ANCIENT_ULTRA_BALL_3D, ANCIENT_ULTRA_BALL_GUI);
        register("cobblemon", "ancient_ultra_ball", ANCIENT_ULTRA_BALL_3D, ANCIENT_ULTRA_BALL_GUI);
        // The second ancient group registers the same way as the first, two ids per model pair.
        register("cobblemoncreatified", "ancient_feather_ball", ANCIENT_FEATHER_BALL_3D, ANCIENT_FEATHER_BALL_GUI);
        register("cobblemon", "ancient_feather_ball", ANCIENT_FEATHER_BALL_3D, ANCIENT_FEATHER_BALL_GUI);
        register("cobblemoncreatified", "ancient_wing_ball", ANCIENT_WING_BALL_3D, ANCIENT_WING_BALL_GUI);
        register("cobblemon", "ancient_wing_ball", ANCIENT_WING_BALL_3D, ANCIENT_WING_BALL_GUI);
        register("cobblemoncreatified", "ancient_jet_ball", ANCIENT_JET_BALL_3D, ANCIENT_JET_BALL_GUI);
        register("cobblemon", "ancient_jet_ball", ANCIENT_JET_BALL_3D, ANCIENT_JET_BALL_GUI);
        register("cobblemoncreatified", "ancient_heavy_ball", ANCIENT_HEAVY_BALL_3D, ANCIENT_HEAVY_BALL_GUI);
        register("cobblemon", "ancient_heavy_ball", ANCIENT_HEAVY_BALL_3D, ANCIENT_HEAVY_BALL_GUI);
        register("cobblemoncreatified", "ancient_leaden_ball", ANCIENT_LEADEN_BALL_3D, ANCIENT_LEADEN_BALL_GUI);
        register("cobblemon", "ancient_leaden_ball", ANCIENT_LEADEN_BALL_3D, ANCIENT_LEADEN_BALL_GUI);
        register("cobblemoncreatified", "ancient_gigaton_ball", ANCIENT_GIGATON_BALL_3D, ANCIENT_GIGATON_BALL_GUI);
        register("cobblemon", "ancient_gigaton_ball", ANCIENT_GIGATON_BALL_3D, ANCIENT_GIGATON_BALL_GUI);
        register("cobblemoncreatified", "ancient_origin_ball", ANCIENT_ORIGIN_BALL_3D, ANCIENT_ORIGIN_BALL_GUI);
        register("cobblemon", "ancient_origin_ball", ANCIENT_ORIGIN_BALL_3D, ANCIENT_ORIGIN_BALL_GUI);
    }

    /**
     * Creates one model location in the cobblemoncreatified namespace with the variant string
     * standalone, and records it in ALL before returning it, so any constant declared through reg
     * also appears in ALL. The path must include the item/ folder prefix, as every call above
     * does. The namespace is fixed here, so this helper cannot make models in other namespaces. It
     * runs during field initialization, which is why it depends on ALL being initialized first.
     */
    private static ModelResourceLocation reg(String path) {
        ModelResourceLocation mrl = new ModelResourceLocation(
                ResourceLocation.fromNamespaceAndPath("cobblemoncreatified", path),
                "standalone"
        );
        // Recording here, inside the factory, rather than at each declaration keeps ALL in step
        // with the constants: adding a new reg field is enough to include it.
        ALL.add(mrl);
        return mrl;
    }

    /**
     * Maps lid item ids to lid model pairs; the static block calls it before the ball
     * registrations. It maps only cobblemoncreatified:lavender_ball_lid and has no
     * cobblemon-namespace twin, so a lid id under the cobblemon namespace gets null from
     * getModelFor.
     */
    private static void registerLids() {
        register("cobblemoncreatified", "lavender_ball_lid", LAVENDER_BALL_LID_3D, LAVENDER_BALL_LID_GUI);
    }
}

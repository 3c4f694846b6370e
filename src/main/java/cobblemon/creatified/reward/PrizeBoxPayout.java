package cobblemon.creatified.reward;

import cobblemon.creatified.config.ModConfig;
import cobblemon.creatified.item.ModItems;

import it.unimi.dsi.fastutil.ints.Int2IntArrayMap;
import it.unimi.dsi.fastutil.ints.Int2IntMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Handles translation of trial points into prize box tier allocations.
 */
public final class PrizeBoxPayout {
  private PrizeBoxPayout() {
  }

  /**
   * Result of a conversion run. Contains how many boxes of each tier were produced and how many
   * points remain after conversion.
   */
  public record Result(int legendary, int epic, int rare, int uncommon, int common, int leftover) {
  }

  /**
   * Convert the supplied point total into a set of prize box counts. The algorithm consumes points
   * from the highest tier downward, yielding as many boxes of each tier as possible before moving
   * to the next tier. Remaining points are returned in the result.
   */
  public static Result convert(int points) {
    // Tiers are drawn in order from most to least costly, so higher tiers get the points first and
    // leftovers fall through to cheaper boxes.
    Int2IntMap counts = new Int2IntArrayMap();
    int remaining = points;

    remaining = allocate(remaining, Tier.LEGENDARY, counts);
    remaining = allocate(remaining, Tier.EPIC, counts);
    remaining = allocate(remaining, Tier.RARE, counts);
    remaining = allocate(remaining, Tier.UNCOMMON, counts);
    remaining = allocate(remaining, Tier.COMMON, counts);

    return new Result(
        counts.getOrDefault(Tier.LEGENDARY.slot(), 0),
        counts.getOrDefault(Tier.EPIC.slot(), 0),
        counts.getOrDefault(Tier.RARE.slot(), 0),
        counts.getOrDefault(Tier.UNCOMMON.slot(), 0),
        counts.getOrDefault(Tier.COMMON.slot(), 0),
        remaining);
  }

  /**
   * Award prize boxes directly to the player's inventory based on the supplied payout
   * result. Any boxes that do not fit into the inventory are dropped at the player's feet.
   */
  public static void give(ServerPlayer player, Result result) {
    // A null player or result gives nothing, with no error.
    if (player == null || result == null) return;

    giveTier(player, result.legendary(), Tier.LEGENDARY);
    giveTier(player, result.epic(), Tier.EPIC);
    giveTier(player, result.rare(), Tier.RARE);
    giveTier(player, result.uncommon(), Tier.UNCOMMON);
    giveTier(player, result.common(), Tier.COMMON);
  }

  private static void giveTier(ServerPlayer player, int amount, Tier tier) {
    if (amount <= 0) return;
    // Each box is added as its own one-item copy, so a stack changed by one add does not affect
    // later boxes.
    ItemStack stack = new ItemStack(tier.item());
    for (int i = 0; i < amount; i++) {
      ItemStack copy = stack.copy();
      if (!player.getInventory().add(copy)) {
        // A box that does not fit in the inventory is dropped at the player instead of being lost.
        player.drop(copy, false);
      }
    }
  }

  private static int allocate(int points, Tier tier, Int2IntMap counts) {
    int cost = tier.cost();
    // A cost of zero or less skips the tier, which avoids division by zero; negative or too-small
    // point totals pass through unchanged.
    if (cost <= 0 || points < cost) return points;

    // With a cost of 40 and 130 points, this gives 3 boxes and returns 10.
    int amount = points / cost;
    if (amount <= 0) return points;

    counts.put(tier.slot(), counts.getOrDefault(tier.slot(), 0) + amount);
    return points - (amount * cost);
  }

  /**
   * Costs and items are read once when Tier is first initialised, so later changes to the config
   * fields are not seen here.
   */
  private enum Tier {
    LEGENDARY(0, ModConfig.LEGENDARY_COST, ModItems.PRIZE_BOX_LEGENDARY_TIER.get()),
    EPIC(1, ModConfig.EPIC_COST, ModItems.PRIZE_BOX_EPIC_TIER.get()),
    RARE(2, ModConfig.RARE_COST, ModItems.PRIZE_BOX_RARE_TIER.get()),
    UNCOMMON(3, ModConfig.UNCOMMON_COST, ModItems.PRIZE_BOX_UNCOMMON_TIER.get()),
    COMMON(4, ModConfig.COMMON_COST, ModItems.PRIZE_BOX_COMMON_TIER.get());

    private final int slot;
    private final int cost;
    private final Item item;

    Tier(int slot, int cost, Item item) {
      this.slot = slot;
      this.cost = cost;
      this.item = item;
    }

    public int slot() {
      return slot;
    }

    public int cost() {
      return cost;
    }

    public Item item() {
      return item;
    }
  }

  /**
   * Produce a human-friendly description of the conversion result suitable for inclusion in a chat
   * message. Falls back to a "none" message carrying the total points when no boxes were produced.
   */
  public static Component describe(Result result, int totalPoints) {
    if (result == null) {
      return Component.translatable("message.cobblemoncreatified.tower.prize.none", totalPoints);
    }

    List<Component> entries = new ArrayList<>();
    // The chat list runs from cheapest to most costly, the reverse of the order in convert.
    append(entries, result.common(), Tier.COMMON);
    append(entries, result.uncommon(), Tier.UNCOMMON);
    append(entries, result.rare(), Tier.RARE);
    append(entries, result.epic(), Tier.EPIC);
    append(entries, result.legendary(), Tier.LEGENDARY);

    // The result exists but every count is zero, so this falls back to the same none message.
    if (entries.isEmpty()) {
      return Component.translatable("message.cobblemoncreatified.tower.prize.none", totalPoints);
    }

    Component list = ComponentUtils.formatList(entries, Component.literal(", "));
    return Component.translatable("message.cobblemoncreatified.tower.prize.summary", list);
  }

  private static void append(List<Component> entries, int amount, Tier tier) {
    if (amount <= 0) return;

    String rarityName;
    ChatFormatting color;
    switch (tier) {
      case LEGENDARY -> {
        rarityName = "Legendary";
        color = ChatFormatting.GOLD;
      }
      case EPIC -> {
        rarityName = "Epic";
        color = ChatFormatting.DARK_PURPLE;
      }
      case RARE -> {
        rarityName = "Rare";
        color = ChatFormatting.BLUE;
      }
      case UNCOMMON -> {
        rarityName = "Uncommon";
        color = ChatFormatting.GREEN;
      }
      case COMMON -> {
        rarityName = "Common";
        color = ChatFormatting.GRAY;
      }
      // Only reached by a Tier constant that has no case above.
      default -> {
        rarityName = "Unknown";
        color = ChatFormatting.WHITE;
      }
    }

    entries.add(Component.literal("(" + rarityName + " x" + amount + ")").withStyle(color));
  }
}

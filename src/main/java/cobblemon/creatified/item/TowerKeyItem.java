/*
 * Keeps a tower key's state in the stack's custom data component: a use counter under TowerUses,
 * an optional PauseArmed flag, and an optional TowerProgress compound holding the player id, next
 * battle, streak and points. Every reader copies the root tag through readRoot, and every writer
 * edits that copy and stores it back through applyRoot, so a change only lands when applyRoot
 * runs. The name, tooltip and glint are built from these same reads. The static helpers let other
 * code find a player's key, spend its uses, and save or clear climb progress.
 */
package cobblemon.creatified.item;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

public class TowerKeyItem extends Item {
    /**
     * Key of the int use counter; a missing counter is filled with MAX_USES by ensureUsesTag, so a
     * fresh key starts with 3 uses.
     */
    private static final String TAG_USES = "TowerUses";
    private static final int MAX_USES = 3;
    
    public TowerKeyItem(Properties properties) {
        super(properties);
    }

    
    @Override
    public Component getName(ItemStack stack) {
        // Progress decides the label before pause does: with progress the floor is shown, and
        // pause only adds a suffix and turns it red; without progress a paused key shows the
        // literal pausing text, otherwise the plain translated name.
        var progress = readProgress(stack);
        boolean pause = isPauseArmed(stack);
        // Makes sure the uses tag is present on the stack.
        getUses(stack);
        if (progress.isEmpty()) {
            if (pause) {
                return Component.literal("Tower Key (PAUSING MODE)").withStyle(ChatFormatting.RED);
            }
            return Component.translatable(getDescriptionId(stack));
        }

        // A stored NextBattle below 1, such as the 0 read from a missing int, is shown as the 1st
        // floor.
        int nextBattle = Math.max(1, progress.get().nextBattle());
        String floorLabel;
        if (nextBattle == 1) {
            floorLabel = "1st Floor";
        } else if (nextBattle == 2) {
            floorLabel = "2nd Floor";
        } else if (nextBattle == 3) {
            floorLabel = "3rd Floor";
        } else {
            // 11th to 13th (and 111th...) take "th"; otherwise the last digit picks st, nd or rd.
            int lastTwo = nextBattle % 100;
            // For example, 22 gives lastTwo 22 and last digit 2, so "22nd Floor"; 112 gives
            // lastTwo 12, so "112th Floor".
            String suffix = lastTwo >= 11 && lastTwo <= 13 ? "th"
                    : switch (nextBattle % 10) { case 1 -> "st"; case 2 -> "nd"; case 3 -> "rd"; default -> "th"; };
            floorLabel = nextBattle + suffix + " Floor";
        }

        var base = Component.literal("Tower Key - " + floorLabel + (pause ? " (PAUSING MODE)" : ""));
        if (pause) {
            // The literal component is copied before styling; paused keys are red and active
            // climbs yellow.
            return base.copy().withStyle(ChatFormatting.RED);
        }
        return base.copy().withStyle(ChatFormatting.YELLOW);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        var progress = readProgress(stack);
        // Progress is checked before the pause flag, so a key with both shows the resume text
        // rather than the pause message.
        if (progress.isPresent()) {
            int nextBattle = Math.max(1, progress.get().nextBattle());
            tooltip.add(Component.literal("To resume your climb, reactivate the Trial Spawner with this key."));
            tooltip.add(Component.literal("Battle #" + nextBattle));
        } else if (isPauseArmed(stack)) {
            tooltip.add(Component.translatable("message.cobblemoncreatified.tower.pause_toggle_on"));
        } else {
            tooltip.add(Component.translatable("tooltip.cobblemoncreatified.tower_key.pause_hint"));
        }
        // Reading the count here also writes a default counter onto a stack that lacked one.
        tooltip.add(Component.literal("Uses left: " + getUses(stack) + '/' + MAX_USES));
        super.appendHoverText(stack, context, tooltip, flag);
    }

    public static boolean hasProgress(ItemStack stack) {
        return readProgress(stack).isPresent();
    }

    /**
     * Fills in a missing counter first, so the read only falls back to MAX_USES when readRoot
     * returns null, which happens for a null or empty stack; negative stored values read as 0.
     */
    public static int getUses(ItemStack stack) {
        ensureUsesTag(stack);
        CompoundTag tag = readRoot(stack);
        return tag != null ? Math.max(0, tag.getInt(TAG_USES)) : MAX_USES;
    }

    /**
     * Clamps to 0 and adds the default counter before overwriting it, then writes the whole root
     * back so the other keys are kept.
     */
    public static void setUses(ItemStack stack, int uses) {
        CompoundTag tag = readRoot(stack);
        if (tag == null) {
            tag = new CompoundTag();
        }
        ensureUsesTag(tag);
        tag.putInt(TAG_USES, Math.max(0, uses));
        applyRoot(stack, tag);
    }

    /**
     * Spends one use of the first key findExistingTowerKey finds. At 1 or fewer uses the stack
     * shrinks by one item, so a single key is gone after its last use; otherwise the counter
     * drops, for example from 3 to 2. Does nothing without a player or a key.
     */
    public static void consumeUseOnLoss(Player player) {
        if (player == null) {
            return;
        }

        ItemStack stack = findExistingTowerKey(player);
        if (stack.isEmpty()) {
            return;
        }

        int uses = getUses(stack);
        if (uses <= 1) {
            stack.shrink(1);
        } else {
            setUses(stack, uses - 1);
        }
    }

    /**
     * Starting a climb spends a use the same way a loss does.
     */
    public static void consumeUseOnStart(Player player) {
        consumeUseOnLoss(player);
    }


    /**
     * A missing flag reads as false, which is why setPauseArmed removes the key instead of storing
     * false.
     */
    public static boolean isPauseArmed(ItemStack stack) {
        CompoundTag tag = readRoot(stack);
        return tag != null && tag.getBoolean("PauseArmed");
    }

    public static void setPauseArmed(ItemStack stack, boolean armed) {
        CompoundTag tag = readRoot(stack);
        if (tag == null) {
            tag = new CompoundTag();
        }
        // Writing the flag also pins a default counter, so this call never leaves the root empty.
        ensureUsesTag(tag);
        if (armed) {
            tag.putBoolean("PauseArmed", true);
        } else {
            tag.remove("PauseArmed");
        }
        applyRoot(stack, tag);
    }

    /**
     * Scans the main inventory slots in order, then the offhand, and returns the first key stack
     * itself rather than a copy, so callers change the real item; a default counter is written
     * onto it before returning.
     */
    public static ItemStack findExistingTowerKey(Player player) {
        if (player == null) {
            return ItemStack.EMPTY;
        }
        for (ItemStack stack : player.getInventory().items) {
            if (stack != null && stack.is(ModItems.TOWER_KEY.get())) {
                ensureUsesTag(stack);
                return stack;
            }
        }
        for (ItemStack stack : player.getInventory().offhand) {
            if (stack != null && stack.is(ModItems.TOWER_KEY.get())) {
                ensureUsesTag(stack);
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Stack overload: reads a copy, adds the counter if absent and writes the copy back; on a null
     * or empty stack applyRoot drops the write.
     */
    private static void ensureUsesTag(ItemStack stack) {
        CompoundTag tag = readRoot(stack);
        if (tag == null) {
            tag = new CompoundTag();
        }
        ensureUsesTag(tag);
        applyRoot(stack, tag);
    }

    private static void ensureUsesTag(CompoundTag tag) {
        // Only an int-typed entry counts; a TowerUses stored as another tag type is replaced with
        // MAX_USES.
        if (!tag.contains(TAG_USES, Tag.TAG_INT)) {
            tag.putInt(TAG_USES, MAX_USES);
        }
    }
    /**
     * Progress exists only when TowerProgress is a compound holding a Player UUID; a missing
     * NextBattle, Streak or Points reads as 0.
     */
    public static Optional<StoredProgress> readProgress(ItemStack stack) {
        var tag = readRoot(stack);
        if (stack == null || stack.isEmpty() || tag == null) {
            return Optional.empty();
        }
        if (!tag.contains("TowerProgress", Tag.TAG_COMPOUND)) {
            return Optional.empty();
        }
        CompoundTag progress = tag.getCompound("TowerProgress");
        if (!progress.hasUUID("Player")) {
            return Optional.empty();
        }
        UUID player = progress.getUUID("Player");
        int nextBattle = progress.getInt("NextBattle");
        int streak = progress.getInt("Streak");
        int points = progress.getInt("Points");
        return Optional.of(new StoredProgress(player, nextBattle, streak, points));
    }

    /**
     * Replaces the whole progress compound, clamping NextBattle to at least 1 and streak and
     * points to at least 0. It adds the default use counter if absent and keeps the other root
     * keys.
     */
    public static void writeProgress(ItemStack stack, UUID playerId, int nextBattle, int streak, int points) {
        CompoundTag progress = new CompoundTag();
        progress.putUUID("Player", playerId);
        progress.putInt("NextBattle", Math.max(1, nextBattle));
        progress.putInt("Streak", Math.max(0, streak));
        progress.putInt("Points", Math.max(0, points));
        CompoundTag tag = readRoot(stack);
        if (tag == null) {
            tag = new CompoundTag();
        }
        tag.put("TowerProgress", progress);
        if (!tag.contains(TAG_USES, Tag.TAG_INT)) {
            tag.putInt(TAG_USES, MAX_USES);
        }
        applyRoot(stack, tag);
    }

    /**
     * Removes only the progress entry, so uses and the pause flag stay; if the root becomes empty,
     * applyRoot removes the custom data component.
     */
    public static void clearProgress(ItemStack stack) {
        var tag = readRoot(stack);
        if (stack == null || stack.isEmpty() || tag == null) {
            return;
        }
        tag.remove("TowerProgress");
        applyRoot(stack, tag);
    }

    /**
     * Returns a copy of the custom data tag, so edits to it have no effect until they are passed
     * to applyRoot; returns null for a null or empty stack or one without custom data.
     */
    @Nullable
    private static CompoundTag readRoot(ItemStack stack) {
        CustomData custom = stack == null ? null : stack.get(DataComponents.CUSTOM_DATA);
        if (stack == null || stack.isEmpty() || custom == null) {
            return null;
        }
        return custom.copyTag();
    }

    /**
     * A null or empty tag removes the component rather than storing an empty one; null or empty
     * stacks are left untouched.
     */
    private static void applyRoot(ItemStack stack, CompoundTag tag) {
        if (stack == null || stack.isEmpty()) {
            return;
        }
        if (tag == null || tag.isEmpty()) {
            stack.remove(DataComponents.CUSTOM_DATA);
        } else {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    /**
     * The glint shows while the key is paused or holds a saved climb.
     */
    @Override
    public boolean isFoil(ItemStack stack) {
        return isPauseArmed(stack) || hasProgress(stack);
    }

    /**
     * Decoded view of the TowerProgress compound, returned by readProgress.
     */
    public record StoredProgress(UUID playerId, int nextBattle, int streak, int points) {}
}

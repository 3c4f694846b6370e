// Stand-in of Minecraft's Item for the host (see README); not the real code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    @Nullable private final Item craftingRemainingItem;
    final Map<DataComponentType<?>, Object> defaultComponents;
    @Nullable private String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.defaultComponents = new LinkedHashMap<>(properties.components);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public static Item byBlock(Block block) {
        Item item = BY_BLOCK.get(block);
        return item == null ? Items.AIR : item;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        // Looked up on each call and throws for an unregistered item, while Minecraft's Item gets
        // its holder when it is constructed.
        return BuiltInRegistries.ITEM.getHolder(BuiltInRegistries.ITEM.getKey(this))
                .orElseThrow(() -> new IllegalStateException("Unregistered item " + getClass().getName()));
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public boolean hasCraftingRemainingItem() {
        return craftingRemainingItem != null;
    }

    @Nullable
    public Item getCraftingRemainingItem() {
        return craftingRemainingItem;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    protected String getOrCreateDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
            descriptionId = id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    public String getDescriptionId() {
        return getOrCreateDescriptionId();
    }

    public String getDescriptionId(ItemStack stack) {
        return getDescriptionId();
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId(stack));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean isFoil(ItemStack stack) {
        // Always false in this stub, while Minecraft's Item gives the glint to an enchanted stack.
        return false;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Always passes here, while Minecraft's Item starts eating when the stack has food
        // properties.
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    public interface TooltipContext {
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        @Nullable Item craftingRemainingItem;
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            // The rarity is ignored here, while Minecraft stores it as the item's rarity
            // component.
            return this;
        }
    }
}

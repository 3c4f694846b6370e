// Stand-in of Minecraft's Level for the host (see README); not the real code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A flat world held in maps: blocks by position (air wherever nothing is stored), block entities,
 * entities by id and UUID, redstone power (powered blocks, or sources set by the driver). Columns with no stored block
 * have their surface at {@link #groundY} (the heightmap and ray casts treat everything below it as
 * solid ground). Sounds and particles are kept in readable logs.
 */
public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public record SoundRecord(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        @Override
        public String toString() {
            return "sound " + sound.getLocation() + " [" + source + "] at (" + x + ", " + y + ", " + z + ") vol=" + volume + " pitch=" + pitch;
        }
    }

    public record ParticleRecord(@Nullable Player target, ParticleOptions particle, boolean force, double x, double y, double z,
                                 int count, double dx, double dy, double dz, double speed) {
        @Override
        public String toString() {
            return "particle " + particle + " x" + count + " at (" + x + ", " + y + ", " + z + ")" + (target != null ? " to " + target.getName().getString() : "");
        }
    }

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    /** Surface height of every column that has no stored block. */
    public int groundY = 64;
    public final List<SoundRecord> soundLog = new ArrayList<>();
    public final List<ParticleRecord> particleLog = new ArrayList<>();

    private final ResourceKey<Level> dimension;
    private final WorldBorder worldBorder = new WorldBorder();
    protected long gameTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<BlockEntity> pendingFreshBlockEntities = new ArrayList<>();
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public boolean isClientSide() { return isClientSide; }

    public ResourceKey<Level> dimension() { return dimension; }

    public RandomSource getRandom() { return random; }

    public long getGameTime() { return gameTime; }

    /**
     * Always the fixed built-in registries, where Minecraft's level returns the registry access it
     * was built with.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

    @Nullable
    public MinecraftServer getServer() { return null; }

    public WorldBorder getWorldBorder() { return worldBorder; }

    /**
     * Fixed limits here; Minecraft reads them from the dimension type.
     */
    public int getMinBuildHeight() { return -64; }

    public int getMaxBuildHeight() { return 320; }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    /**
     * Shape updates to neighbours, comparator output updates and the flag that skips shape updates
     * are not handled here, unlike Minecraft's setBlock.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        pos = pos.immutable();
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) {
            return false;
        }
        BlockState old = getBlockState(pos);
        if (old == state) {
            return false;
        }
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (!isClientSide) {
            old.onRemove(this, pos, state, moved);
        }
        BlockEntity existing = blockEntities.get(pos);
        if (existing != null) {
            if (!old.is(state.getBlock()) || !state.hasBlockEntity()) {
                removeBlockEntity(pos);
            } else {
                existing.setBlockState(state);
            }
        }
        if (!isClientSide) {
            state.onPlace(this, pos, old, moved);
        }
        if (state.hasBlockEntity() && !blockEntities.containsKey(pos) && getBlockState(pos) == state) {
            BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
            if (created != null) {
                setBlockEntity(created);
            }
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(pos, old, state, flags);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            updateNeighborsAt(pos, old.getBlock());
        }
        return true;
    }

    /**
     * Always leaves air, where Minecraft leaves the block of the fluid at pos, so water stays
     * behind.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | (isMoving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    /** Tells the six neighbours of pos that the block there changed. */
    public void updateNeighborsAt(BlockPos pos, Block changed) {
        // Visits neighbours in Direction.values() order, not Minecraft's west, east, down, up,
        // north, south order.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            getBlockState(n).handleNeighborChanged(this, n, changed, pos, false);
        }
    }

    /**
     * Empty here; Minecraft's server level passes the change on to clients.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Empty here; Minecraft marks the chunk as needing a save.
     */
    public void blockEntityChanged(BlockPos pos) {
    }

    // ---- block entities ----

    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        // Gives null when nothing is stored, where Minecraft's level creates the block entity for
        // a block that should have one.
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        if (!getBlockState(pos).hasBlockEntity()) {
            return;
        }
        blockEntity.setLevel(this);
        blockEntity.setBlockState(getBlockState(pos));
        blockEntity.clearRemoved();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        pendingFreshBlockEntities.add(blockEntity);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) {
            pendingFreshBlockEntities.remove(be);
            be.setRemoved();
        }
    }


    /** Runs NeoForge's onLoad for block entities added since the last tick. */
    private void addFreshBlockEntities() {
        List<BlockEntity> fresh = new ArrayList<>(pendingFreshBlockEntities);
        pendingFreshBlockEntities.clear();
        for (BlockEntity be : fresh) {
            if (!be.isRemoved()) be.onLoad();
        }
    }

    /** Runs onLoad for fresh block entities, then each block entity's ticker, as the block's getTicker gives it. */
    protected void tickBlockEntities() {
        addFreshBlockEntities();
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                runTicker(entityBlock, state, be);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void runTicker(EntityBlock block, BlockState state, T be) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.getType());
        if (ticker != null) {
            ticker.tick(this, be.getBlockPos(), state, be);
        }
    }

    // ---- redstone ----

    /** Signal that pos emits towards the given side. */
    public int getSignal(BlockPos pos, Direction direction) {
        // Only the block's own signal; Minecraft also adds strong power sent into a conducting
        // block.
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            best = Math.max(best, getSignal(pos.relative(d), d));
        }
        return best;
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        return getBestNeighborSignal(pos) > 0;
    }

    // ---- terrain ----

    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so every non-air stored block raises the column, whereas
        // Minecraft's types differ; motion blocking, for example, skips blocks that do not block
        // motion.
        int top = groundY;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == x && p.getZ() == z && !e.getValue().isAir()) {
                top = Math.max(top, p.getY() + 1);
            }
        }
        return top;
    }

    private boolean isSolidAt(int x, int y, int z) {
        BlockState state = blocks.get(new BlockPos(x, y, z));
        if (state != null) {
            return !state.isAir() && state.getBlock().properties().hasCollision();
        }
        return y < groundY;
    }

    /** True when no solid block (or the ground) overlaps the box. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // Each colliding block counts as a full cube, and the world border and entities that
        // collide are not checked, unlike Minecraft, which uses each block's collision shape.
        for (int x = Mth.floor(box.minX); x < Mth.ceil(box.maxX); x++) {
            for (int y = Mth.floor(box.minY); y < Mth.ceil(box.maxY); y++) {
                for (int z = Mth.floor(box.minZ); z < Mth.ceil(box.maxZ); z++) {
                    if (isSolidAt(x, y, z)) return false;
                }
            }
        }
        return true;
    }

    /** Walks the segment in small steps and stops at the first solid block (or the ground). */
    public BlockHitResult clip(ClipContext context) {
        // The context's block and fluid modes are not used: fluids are never hit and each
        // colliding block is hit as a full cube.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        int steps = Math.max(1, (int) Math.ceil(delta.length() / 0.05));
        int lastX = Mth.floor(from.x), lastY = Mth.floor(from.y), lastZ = Mth.floor(from.z);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(delta.scale((double) i / steps));
            int bx = Mth.floor(p.x), by = Mth.floor(p.y), bz = Mth.floor(p.z);
            if (isSolidAt(bx, by, bz)) {
                Direction face = by != lastY ? (by < lastY ? Direction.UP : Direction.DOWN)
                        : bx != lastX ? (bx < lastX ? Direction.EAST : Direction.WEST)
                        : bz != lastZ ? (bz < lastZ ? Direction.SOUTH : Direction.NORTH) : Direction.UP;
                double hx = p.x, hy = p.y, hz = p.z;
                switch (face) {
                    case UP -> hy = by + 1;
                    case DOWN -> hy = by;
                    case EAST -> hx = bx + 1;
                    case WEST -> hx = bx;
                    case SOUTH -> hz = bz + 1;
                    case NORTH -> hz = bz;
                }
                return new BlockHitResult(new Vec3(hx, hy, hz), face, new BlockPos(bx, by, bz), i == 0);
            }
            lastX = bx;
            lastY = by;
            lastZ = bz;
        }
        Direction dir = Direction.UP;
        double best = -1;
        for (Direction d : Direction.values()) {
            double dot = d.getStepX() * delta.x + d.getStepY() * delta.y + d.getStepZ() * delta.z;
            if (dot > best) {
                best = dot;
                dir = d;
            }
        }
        return BlockHitResult.miss(to, dir, BlockPos.containing(to.x, to.y, to.z));
    }

    // ---- entities ----

    /** Adds the entity after posting NeoForge's EntityJoinLevelEvent; false when refused or cancelled. */
    public boolean addFreshEntity(Entity entity) {
        if (entity == null || entity.isRemoved() || entitiesById.containsKey(entity.getId())) {
            return false;
        }
        for (Entity e : entitiesById.values()) {
            if (e.getUUID().equals(entity.getUUID())) {
                return false;
            }
        }
        EntityJoinLevelEvent event = new EntityJoinLevelEvent(entity, this);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            return false;
        }
        entitiesById.put(entity.getId(), entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    /** Every entity in the level that is not removed. */
    public List<Entity> allEntities() {
        pruneRemoved();
        return new ArrayList<>(entitiesById.values());
    }

    protected void pruneRemoved() {
        entitiesById.values().removeIf(Entity::isRemoved);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return getEntities(except, box, e -> true);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box) {
        return getEntitiesOfClass(clazz, box, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (clazz.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = clazz.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (e instanceof Player p) out.add(p);
        }
        return out;
    }

    // ---- sounds and particles (recorded) ----

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /**
     * Only logged; nothing is played or sent to players as in Minecraft.
     */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        soundLog.add(new SoundRecord(except, x, y, z, sound, source, volume, pitch));
    }

    /**
     * The seed is dropped; only the sound event is logged.
     */
    public void playSeededSound(@Nullable Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    /**
     * Logged even on the server, where Minecraft's base level plays no local sound.
     */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        playSound(null, x, y, z, sound, source, volume, pitch);
    }

    /**
     * Logged on either side, where Minecraft adds particles only on the client level.
     */
    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        particleLog.add(new ParticleRecord(null, particle, force, x, y, z, 0, dx, dy, dz, 0));
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + dimension.location() + "]"; }
}

// Stand-in of Minecraft's MinecraftServer for the host (see README); not the real code.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single-threaded stand-in server: one overworld, a player list, queued tick tasks, and the
 * datapack reload over every data/ folder on the classpath. The console's messages are kept in
 * {@link #consoleLog}.
 */
public class MinecraftServer implements CommandSource, Executor {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    public final List<Component> consoleLog = new ArrayList<>();

    private final Path serverDirectory;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final List<TickTask> pendingTasks = new ArrayList<>();
    private final Commands commands;
    private final RecipeManager recipeManager;
    private final ReloadableServerRegistries.Holder reloadableRegistries = new ReloadableServerRegistries.Holder();
    private ResourceManager resourceManager = new ClasspathResourceManager(List.of());
    private int tickCount;

    public MinecraftServer(Path serverDirectory, boolean dedicated) {
        this.serverDirectory = serverDirectory;
        this.levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        this.playerList = new PlayerList(this);
        this.commands = new Commands(dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED);
        this.recipeManager = new RecipeManager(registryAccess());
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public PlayerList getPlayerList() { return playerList; }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

    public ReloadableServerRegistries.Holder reloadableRegistries() { return reloadableRegistries; }

    public Commands getCommands() { return commands; }

    public RecipeManager getRecipeManager() { return recipeManager; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public Path getFile(String name) { return serverDirectory.resolve(name); }

    public int getTickCount() { return tickCount; }

    /** Queues a task; it runs before the next tick, whatever its tick number (which only marks when it was made). */
    public void tell(TickTask task) {
        pendingTasks.add(task);
    }

    /** The host is single-threaded: the work runs at once. */
    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }

    public void tickServer(BooleanSupplier hasTimeLeft) {
        tickCount++;
        runDueTasks();
        for (ServerLevel level : levels.values()) {
            level.tick(hasTimeLeft);
        }
        // Only the Post tick event is posted in this stub; NeoForge also posts ServerTickEvent.Pre
        // before the tick's work.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    private void runDueTasks() {
        while (!pendingTasks.isEmpty()) {
            TickTask due = pendingTasks.remove(0);
            try {
                due.run();
            } catch (Exception e) {
                LOGGER.error("Error executing task on Server", e);
            }
        }
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this, Vec3.atLowerCornerOf(level.getSharedSpawnPos()), Vec2.ZERO, level, 4, "Server",
                Component.literal("Server"), this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        consoleLog.add(message);
        LOGGER.info(message.getString());
    }

    @Override
    public boolean acceptsSuccess() { return true; }

    @Override
    public boolean acceptsFailure() { return true; }

    // ---- datapack reload ----

    /**
     * Reloads data (classpath packs, then the world's datapacks by name): binds tags for every built-in registry from data/&lt;ns&gt;/tags/&lt;registry&gt;/,
     * then runs the recipe manager and every listener collected by NeoForge's AddReloadListenerEvent.
     */
    public void reloadResources() {
        ClasspathResourceManager manager = ClasspathResourceManager.scanClasspath().withPacks(serverDirectory.resolve("world/datapacks"));
        this.resourceManager = manager;
        loadTags(manager);
        List<PreparableReloadListener> listeners = new ArrayList<>();
        listeners.add(recipeManager);
        AddReloadListenerEvent event = new AddReloadListenerEvent(registryAccess());
        NeoForge.EVENT_BUS.post(event);
        listeners.addAll(event.getListeners());
        Executor direct = Runnable::run;
        // Completes at once, so each listener prepares and applies before the next one starts;
        // Minecraft holds every listener at the barrier until all have prepared.
        PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
            @Override
            public <T> CompletableFuture<T> wait(T value) {
                return CompletableFuture.completedFuture(value);
            }
        };
        for (PreparableReloadListener listener : listeners) {
            try {
                listener.reload(barrier, manager, ProfilerFiller.EMPTY, ProfilerFiller.EMPTY, direct, direct).join();
            } catch (Exception e) {
                LOGGER.error("Reload listener {} failed", listener.getName(), e);
            }
        }
    }

    private void loadTags(ResourceManager manager) {
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            loadTagsFor(manager, registry);
        }
    }

    private <T> void loadTagsFor(ResourceManager manager, Registry<T> registry) {
        ResourceLocation regId = registry.key().location();
        String dir = "tags/" + (regId.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? regId.getPath() : regId.getNamespace() + "/" + regId.getPath());
        Map<ResourceLocation, List<JsonElement>> raw = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, List<Resource>> e : manager.listResourceStacks(dir, id -> id.getPath().endsWith(".json")).entrySet()) {
            String p = e.getKey().getPath();
            ResourceLocation tagId = e.getKey().withPath(p.substring(dir.length() + 1, p.length() - 5));
            List<JsonElement> entries = new ArrayList<>();
            for (Resource r : e.getValue()) {
                try (Reader reader = r.openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        entries.clear();
                    }
                    JsonArray values = json.has("values") ? json.getAsJsonArray("values") : new JsonArray();
                    values.forEach(entries::add);
                } catch (Exception ex) {
                    LOGGER.error("Couldn't read tag {} from {}", tagId, r.sourcePackId(), ex);
                }
            }
            raw.put(tagId, entries);
        }
        Map<TagKey<T>, List<Holder<T>>> bound = new HashMap<>();
        Map<ResourceLocation, Set<ResourceLocation>> resolved = new HashMap<>();
        for (ResourceLocation tagId : raw.keySet()) {
            Set<ResourceLocation> ids = resolveTag(tagId, raw, resolved, new LinkedHashSet<>(), registry);
            List<Holder<T>> holders = new ArrayList<>();
            for (ResourceLocation id : ids) {
                registry.getHolder(ResourceKey.create(registry.key(), id)).ifPresent(holders::add);
            }
            bound.put(TagKey.create(registry.key(), tagId), holders);
        }
        // With no tag files found, a registry keeps the tags bound by an earlier reload; Minecraft
        // rebinds every registry on reload, so such tags end up empty there.
        if (!bound.isEmpty()) {
            registry.bindTags(bound);
        }
    }

    private static Set<ResourceLocation> resolveTag(ResourceLocation tagId, Map<ResourceLocation, List<JsonElement>> raw,
                                                    Map<ResourceLocation, Set<ResourceLocation>> resolved, Set<ResourceLocation> visiting,
                                                    Registry<?> registry) {
        Set<ResourceLocation> done = resolved.get(tagId);
        if (done != null) return done;
        Set<ResourceLocation> out = new LinkedHashSet<>();
        if (!visiting.add(tagId)) {
            LOGGER.error("Tag cycle through {}", tagId);
            return out;
        }
        for (JsonElement entry : raw.getOrDefault(tagId, List.of())) {
            String ref;
            boolean required = true;
            if (entry.isJsonObject()) {
                ref = entry.getAsJsonObject().get("id").getAsString();
                required = !entry.getAsJsonObject().has("required") || entry.getAsJsonObject().get("required").getAsBoolean();
            } else {
                ref = entry.getAsString();
            }
            if (ref.startsWith("#")) {
                ResourceLocation nested = ResourceLocation.parse(ref.substring(1));
                if (raw.containsKey(nested)) {
                    out.addAll(resolveTag(nested, raw, resolved, visiting, registry));
                } else if (required) {
                    // A missing required reference only logs a warning and the tag keeps its other
                    // entries; Minecraft's tag loader drops the whole tag.
                    LOGGER.warn("Tag {} refers to missing tag {}", tagId, nested);
                }
            } else {
                ResourceLocation id = ResourceLocation.parse(ref);
                if (registry.containsKey(id)) {
                    out.add(id);
                } else if (required) {
                    LOGGER.warn("Tag {} refers to unknown entry {} in {}", tagId, id, registry.key().location());
                }
            }
        }
        visiting.remove(tagId);
        resolved.put(tagId, out);
        return out;
    }
}

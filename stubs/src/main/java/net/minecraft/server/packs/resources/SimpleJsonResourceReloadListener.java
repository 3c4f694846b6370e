// Stand-in of Minecraft's SimpleJsonResourceReloadListener for the host (see README); not the real code.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads every data/&lt;ns&gt;/&lt;directory&gt;/**.json into a map by id (the top pack wins). */
public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    @Override
    protected Map<ResourceLocation, JsonElement> prepare(ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> out = new HashMap<>();
        FileToIdConverter converter = FileToIdConverter.json(directory);
        for (Map.Entry<ResourceLocation, Resource> e : converter.listMatchingResources(resourceManager).entrySet()) {
            ResourceLocation id = converter.fileToId(e.getKey());
            try (Reader reader = e.getValue().openAsReader()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                // The later file's JSON has already replaced the earlier one, and the catch below
                // takes every Exception, so this duplicate error is only logged, where in
                // Minecraft it escapes the reload.
                if (out.put(id, json) != null) {
                    throw new IllegalStateException("Duplicate data file ignored with ID " + id);
                }
            } catch (Exception ex) {
                LOGGER.error("Couldn't parse data file {} from {}", id, e.getKey(), ex);
            }
        }
        return out;
    }
}

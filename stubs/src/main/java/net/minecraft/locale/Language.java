// Stand-in of Minecraft's Language for the host (see README); not the real code.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/** English strings from every assets/<namespace>/lang/en_us.json on the classpath. */
public abstract class Language {
    private static volatile Language instance;

    public static Language getInstance() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
                l = instance;
            }
        }
        return l;
    }

    public abstract String getOrDefault(String key, String fallback);

    public abstract boolean has(String key);

    /**
     * Vanilla Minecraft's default loads only the minecraft namespace's en_us.json, while this stub
     * merges the file of every namespace found under each classpath assets root.
     */
    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        try {
            ClassLoader cl = Language.class.getClassLoader();
            Enumeration<URL> roots = cl.getResources("assets");
            while (roots.hasMoreElements()) loadRoot(roots.nextElement(), map);
        } catch (IOException e) {
            throw new RuntimeException("Could not read language files", e);
        }
        Map<String, String> table = Map.copyOf(map);
        return new Language() {
            @Override
            public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

            @Override
            public boolean has(String key) { return table.containsKey(key); }
        };
    }

    private static void loadRoot(URL assetsUrl, Map<String, String> into) throws IOException {
        try {
            URI uri = assetsUrl.toURI();
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.getFileSystem(uri);
                } catch (FileSystemNotFoundException e) {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                }
                scan(fs.getPath("assets"), into);
            } else {
                scan(Path.of(uri), into);
            }
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    private static void scan(Path assets, Map<String, String> into) throws IOException {
        List<Path> namespaces;
        try (Stream<Path> s = Files.list(assets)) {
            namespaces = s.sorted().toList();
        }
        for (Path ns : namespaces) {
            Path file = ns.resolve("lang").resolve("en_us.json");
            if (!Files.isRegularFile(file)) continue;
            try (InputStream in = Files.newInputStream(file)) {
                JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    // Values that are not JSON primitives are skipped silently here; Minecraft's
                    // loader converts each value with GsonHelper and throws a parse error on such
                    // entries.
                    if (e.getValue().isJsonPrimitive()) into.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
    }
}

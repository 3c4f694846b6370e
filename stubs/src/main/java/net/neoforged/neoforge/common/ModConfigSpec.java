// Stand-in of NeoForge's ModConfigSpec for the host (see README); not the real code.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import net.neoforged.fml.config.IConfigSpec;

/** A list of typed entries; the values come from the night-config toml the loader hands to acceptConfig. */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private volatile CommentedConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        values.forEach(v -> v.spec = this);
    }

    /** Rewrites the config in spec order: missing or invalid entries get corrected values, unknown entries go. */
    @Override
    public int correct(CommentedConfig target) {
        int changed = 0;
        List<Object> fixedValues = new ArrayList<>();
        for (ConfigValue<?> value : values) {
            Object raw = target.get(value.path);
            Object fixed = value.correct(raw);
            if (raw == null || !Objects.equals(raw, fixed)) changed++;
            fixedValues.add(fixed);
        }
        int known = target.size();
        target.clear();
        target.clearComments();
        for (int i = 0; i < values.size(); i++) {
            ConfigValue<?> value = values.get(i);
            target.set(value.path, fixedValues.get(i));
            if (value.comment != null) target.setComment(value.path, value.comment);
        }
        return changed + Math.max(0, known - target.size());
    }

    @Override
    public void acceptConfig(CommentedConfig loaded) {
        this.config = loaded;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String pendingComment;

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return define(path, defaultValue, o -> o != null && type.isInstance(o));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(path), defaultValue, raw -> validator.test(raw) ? raw : defaultValue, raw -> raw));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            List<? extends T> fallback = List.copyOf(defaultValue);
            Function<Object, Object> corrector = raw -> {
                if (!(raw instanceof List<?> list)) return fallback;
                List<Object> kept = new ArrayList<>();
                for (Object element : list) if (elementValidator.test(element)) kept.add(element);
                return kept.size() == list.size() ? raw : kept;
            };
            return add(new ConfigValue<List<? extends T>>(path(path), fallback, corrector, raw -> Collections.unmodifiableList((List<?>) raw)));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private List<String> path(String path) {
            return List.of(path.split("\\."));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = pendingComment;
            pendingComment = null;
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements java.util.function.Supplier<T> {
        final List<String> path;
        final T defaultValue;
        private final Function<Object, Object> corrector;
        private final Function<Object, Object> reader;
        String comment;
        ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Function<Object, Object> corrector, Function<Object, Object> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.corrector = corrector;
            this.reader = reader;
        }

        /** Returns the value to store for what the file holds (null when absent). */
        Object correct(Object raw) {
            return raw == null ? defaultValue : corrector.apply(raw);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            // Every call reads the loaded config again with no cache, unlike NeoForge's
            // ConfigValue, which caches the value until the config reloads.
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            Object raw = spec.config.get(path);
            return raw == null ? defaultValue : (T) reader.apply(raw);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean ? raw : defaultValue, raw -> raw);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue, raw -> {
                if (!(raw instanceof Number n)) return defaultValue;
                long v = n.longValue();
                return (int) Math.max(min, Math.min(max, v));
            }, raw -> ((Number) raw).intValue());
        }
    }
}

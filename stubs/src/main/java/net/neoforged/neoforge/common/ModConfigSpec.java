// Stand-in for NeoForge's ModConfigSpec: values defined by path with defaults, ranges and list
// checks; loading a TOML file keeps the values that pass, clamps ranged ones to their bounds,
// puts the default in place of a missing or wrong one, and writes the file back complete.
package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public void load(Path file) {
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .preserveInsertionOrder().sync().build()) {
            config.load();
            for (ConfigValue<?> value : values) {
                value.load(config.get(value.path));
                config.set(value.path, value.value);
                if (value.comment != null) config.setComment(value.path, value.comment);
            }
            config.save();
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        String comment;

        public Builder push(String name) { path.add(name); return this; }
        public Builder pop() { path.remove(path.size() - 1); return this; }
        public Builder comment(String comment) { this.comment = comment; return this; }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(name, defaultValue, v -> defaultValue.getClass().isInstance(v)));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(name, defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(name, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(name, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                                                                     Predicate<Object> elementValidator) {
            // A list with any failing element is replaced whole by the default; NeoForge instead
            // drops only the failing elements and keeps the rest.
            return add(new ConfigValue<>(name, defaultValue,
                    v -> v instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.path = new ArrayList<>(path);
            value.path.add(value.name);
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final String name;
        private final T defaultValue;
        private final Predicate<Object> valid;
        List<String> path;
        String comment;
        T value;

        ConfigValue(String name, T defaultValue, Predicate<Object> valid) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.valid = valid;
            this.value = defaultValue;
        }

        void load(Object raw) {
            value = valid.test(raw) ? correct(raw) : defaultValue;
        }

        @SuppressWarnings("unchecked")
        T correct(Object raw) { return (T) raw; }

        /**
         * Before any load this gives the default; NeoForge's ConfigValue.get throws an
         * IllegalStateException until the config is loaded.
         */
        @Override
        public T get() { return value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String name, boolean defaultValue) {
            super(name, defaultValue, v -> v instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String name, int defaultValue, int min, int max) {
            super(name, defaultValue, v -> v instanceof Number);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer correct(Object raw) {
            return (int) Math.max(min, Math.min(max, ((Number) raw).longValue()));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(String name, double defaultValue, double min, double max) {
            super(name, defaultValue, v -> v instanceof Number);
            this.min = min;
            this.max = max;
        }

        @Override
        Double correct(Object raw) {
            return Math.max(min, Math.min(max, ((Number) raw).doubleValue()));
        }
    }
}

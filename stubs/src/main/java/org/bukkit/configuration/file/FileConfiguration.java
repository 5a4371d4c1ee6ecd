// Stand-in for Bukkit's FileConfiguration: top-level keys, each read from the values, else from the defaults.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public abstract class FileConfiguration {
    final Map<String, Object> values = new LinkedHashMap<>(), defaults = new LinkedHashMap<>();

    private Object get(String path) { return values.containsKey(path) ? values.get(path) : defaults.get(path); }

    public boolean getBoolean(String path) { return getBoolean(path, false); }

    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean value ? value : def; }

    public String getString(String path) { return Objects.toString(get(path), null); }
}

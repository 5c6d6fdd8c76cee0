// Stand-in for the Bukkit API: what a plug-in's plugin.yml says.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in) { yaml = new Yaml().load(in); }

    public String getName() { return (String) yaml.get("name"); }
    public String getMain() { return (String) yaml.get("main"); }
    public String getVersion() { return String.valueOf(yaml.get("version")); }
    public List<String> getAuthors() { return List.of(String.valueOf(yaml.get("author"))); }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCommands() { return (Map<String, Object>) yaml.getOrDefault("commands", Map.of()); }

    /** true, false or op: who has the permission when nothing else grants it; op when plugin.yml lacks it. */
    @SuppressWarnings("unchecked")
    public String getPermissionDefault(String permission) {
        Map<String, Object> permissions = (Map<String, Object>) yaml.getOrDefault("permissions", Map.of());
        Object node = permissions.get(permission);
        return node instanceof Map<?, ?> map && map.get("default") != null ? map.get("default").toString() : "op";
    }
}

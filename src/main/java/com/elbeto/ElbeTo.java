/*
 * Loads the plugin's shard economy and shop settings and wires up its commands, kill listener and
 * optional placeholder expansion. onEnable runs in a fixed order: it writes the default config,
 * reads the kill reward, and parses the spawners and keys sections into ordered maps of config
 * objects. It then creates the shard manager, and only after that builds the command executors,
 * since ShardCommand caches the manager in its constructor. When no material is set, the loaders
 * take one from the first recognised give command; when no name is set, they build one from the
 * material. The reload command calls the same loaders, which clear and refill the maps in place,
 * so anyone holding those map references sees the new entries.
 */
package com.elbeto;

import com.elbeto.commands.ShardCommand;
import com.elbeto.commands.ShardShopCommand;
import com.elbeto.listener.PlayerKillListener;
import com.elbeto.placeholder.ShardPlaceholderExpansion;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class ElbeTo extends JavaPlugin {

    // ── NamespacedKeys ────────────────────────────────────────────────
    public static final NamespacedKey KEY_ID_KEY     = new NamespacedKey("elbeto", "key_id");
    /**
     * Both keys share the fixed namespace elbeto. Changing either key string means data
     * stored under the old key is no longer found.
     */
    public static final NamespacedKey SPAWNER_ID_KEY = new NamespacedKey("elbeto", "spawner_id");

    /**
     * Stays null until onEnable reaches the manager's construction, which is why onDisable checks
     * it before saving.
     */
    private ShardManager shardManager;

    // ── Loaded config objects ─────────────────────────────────────────
    private Map<String, SpawnerConfig> spawnerConfigs = new LinkedHashMap<>();
    /**
     * LinkedHashMap keeps the order of entries as they appear in the config. The loaders clear and
     * refill these same instances rather than replacing them, so maps returned by the getters stay
     * current after a reload.
     */
    private Map<String, KeyConfig>     keyConfigs     = new LinkedHashMap<>();
    /**
     * Read only in onEnable, with a default of 10 when the path is absent; neither loader reads it
     * again.
     */
    private int killReward;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when no file exists yet, and must run before any
        // getConfig read below so that first-run defaults come from that file.
        saveDefaultConfig();

        killReward = getConfig().getInt("shards.kill-reward", 10);

        // Both loaders must run before the commands are built, because the shop and reload paths
        // read the maps they fill.
        loadSpawnerConfigs();
        loadKeyConfigs();

        // Must come before the executors below, because ShardCommand stores getShardManager() once
        // in its constructor; moving this line lower would leave that field null.
        shardManager = new ShardManager(this);

        // ── Commands ──────────────────────────────────────────────────
        getCommand("shards").setExecutor(new ShardCommand(this));
        // Each command name must be declared in plugin.yml; otherwise getCommand returns null and
        // setExecutor throws, which aborts enabling.
        getCommand("shardshop").setExecutor(new ShardShopCommand(this));

        // ── Listeners ─────────────────────────────────────────────────
        getServer().getPluginManager().registerEvents(new PlayerKillListener(this), this);

        // ── PlaceholderAPI ────────────────────────────────────────────
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // Built only when PlaceholderAPI is loaded, so the expansion class is never touched on
            // servers without it.
            new ShardPlaceholderExpansion(this).register();
            getLogger().info("PlaceholderAPI expansion registered.");
        }

        getLogger().info("ElbeTo enabled.");
    }

    @Override
    public void onDisable() {
        // Guards the case where onEnable failed before the manager was created.
        if (shardManager != null) shardManager.save();
        getLogger().info("ElbeTo disabled.");
    }

    // ── Config helpers ────────────────────────────────────────────────

    public int getGuiSize() {
        // Inventory sizes must be a multiple of 9 from 9 to 54. For example, 45 is kept, while 30,
        // 0 or 63 all fall back to 27.
        int size = getConfig().getInt("shop.slot-size", 27);
        if (size < 9 || size > 54 || size % 9 != 0) size = 27;
        return size;
    }

    /**
     * Rebuilds the spawner map from the spawners section, one SpawnerConfig per child key, filling
     * in defaults for price 1000, slot -1, custom model data 0 and empty lore and command lists.
     */
    public void loadSpawnerConfigs() {
        spawnerConfigs.clear();
        ConfigurationSection section = getConfig().getConfigurationSection("spawners");
        // A missing section leaves the map empty rather than failing.
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            // contains tells an explicitly written value apart from one supplied by a getter
            // default; these flags decide whether auto-detection and name generation apply.
            boolean hasExplicitMaterial = section.contains(key + ".material");
            boolean hasExplicitName     = section.contains(key + ".name");

            String materialStr = section.getString(key + ".material", "SPAWNER");
            double price       = section.getDouble(key + ".price", 1000.0);
            int customModelData = section.getInt(key + ".custom-model-data", 0);
            int slot           = section.getInt(key + ".slot", -1);
            List<String> lore  = section.getStringList(key + ".lore");
            List<String> cmds  = section.getStringList(key + ".commands");

            // getMaterial matches enum constant names, so the input is upper-cased first; an
            // unknown name falls back to SPAWNER.
            Material mat = Material.getMaterial(materialStr.toUpperCase());
            if (mat == null) mat = Material.SPAWNER;

            // Auto-detect material from give command if not explicitly set
            if (!hasExplicitMaterial) {
                Material detected = detectMaterialFromGive(cmds);
                if (detected != null) {
                    mat = detected;
                }
            }

            // Auto-generate name if not explicitly set
            String name;
            if (hasExplicitName) {
                name = section.getString(key + ".name");
            } else {
                // A detected material gives a title-cased name. For example, a give command for
                // diamond_sword yields "&dDiamond Sword".
                if (mat != Material.SPAWNER) {
                    name = "&d" + formatMaterialName(mat);
                } else {
                    // Removes every "_spawner" occurrence from the config key. For example, key
                    // "zombie_spawner" becomes "&dZOMBIE Spawner".
                    name = "&d" + key.replace("_spawner", "").toUpperCase() + " Spawner";
                }
            }

            boolean enchanted = section.getBoolean(key + ".enchanted", false);

            // Stores the generated or explicit name together with the flag, so consumers can tell
            // the two apart.
            spawnerConfigs.put(key, new SpawnerConfig(
                    key, name, mat, price, customModelData, slot, lore, cmds, enchanted, hasExplicitName
            ));
        }
    }

    /**
     * Mirrors loadSpawnerConfigs with TRIPWIRE_HOOK as the default material. One difference is
     * that without an explicit name, the default "&fKey" is kept unless the material resolves to
     * something else.
     */
    public void loadKeyConfigs() {
        keyConfigs.clear();
        ConfigurationSection section = getConfig().getConfigurationSection("keys");
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            boolean hasExplicitMaterial = section.contains(key + ".material");
            boolean hasExplicitName     = section.contains(key + ".name");

            String name        = section.getString(key + ".name", "&fKey");
            String materialStr = section.getString(key + ".material", "TRIPWIRE_HOOK");
            double price       = section.getDouble(key + ".price", 1000.0);
            int customModelData = section.getInt(key + ".custom-model-data", 0);
            int slot           = section.getInt(key + ".slot", -1);
            List<String> lore  = section.getStringList(key + ".lore");
            List<String> cmds  = section.getStringList(key + ".commands");

            Material mat = Material.getMaterial(materialStr.toUpperCase());
            if (mat == null) mat = Material.TRIPWIRE_HOOK;

            // Auto-detect material from give command if not explicitly set
            if (!hasExplicitMaterial) {
                Material detected = detectMaterialFromGive(cmds);
                if (detected != null) {
                    mat = detected;
                }
            }

            // Auto-generate name if not explicitly set
            if (!hasExplicitName && mat != Material.TRIPWIRE_HOOK) {
                name = "&f" + formatMaterialName(mat);
            }

            boolean enchanted = section.getBoolean(key + ".enchanted", false);

            keyConfigs.put(key, new KeyConfig(
                    key, name, mat, price, customModelData, slot, lore, cmds, enchanted, hasExplicitName
            ));
        }
    }

    /**
     * Attempts to detect an item Material from a give command string.
     * Expects format like "give <player> <item> <amount>"; a ':' in the item is replaced by '_'.
     * Returns null if no valid material is found.
     */
    private Material detectMaterialFromGive(List<String> commands) {
        // The first command that is a give and whose third token names a material wins; later
        // commands are not examined.
        for (String cmd : commands) {
            String trimmed = cmd.trim();
            if (!trimmed.toLowerCase().startsWith("give ")) continue;

            // Splits on single spaces, so the item must be the third token. "give %player% diamond
            // 1" yields DIAMOND, while "minecraft:diamond" becomes MINECRAFT_DIAMOND, which
            // getMaterial does not match, so that command is skipped.
            String[] parts = trimmed.split(" ");
            if (parts.length < 3) continue;

            String itemName = parts[2].replace(":", "_").toUpperCase();
            Material mat = Material.getMaterial(itemName);
            if (mat != null) return mat;
        }
        return null;
    }

    private String formatMaterialName(Material mat) {
        // Title-cases each underscore-separated word, so DIAMOND_SWORD becomes "Diamond Sword".
        String[] words = mat.name().toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    // ── Accessors ─────────────────────────────────────────────────────

    public ShardManager getShardManager()               { return shardManager;     }
    public Map<String, SpawnerConfig> getSpawnerConfigs() { return spawnerConfigs; }
    public Map<String, KeyConfig> getKeyConfigs()       { return keyConfigs;       }
    public int getKillReward()                          { return killReward;       }

    /**
     * Reads the config on every call, so a reloaded value applies at once; the default "5m" gives
     * 300000 ms.
     */
    public long getKillCooldownMs() {
        return parseTime(getConfig().getString("shards.kill-cooldown", "5m"));
    }

    /**
     * Turns an optional s, m, h or d suffix into milliseconds. For example, "90s" gives 90000,
     * "2h" gives 7200000 and "500" gives 500. Null, empty or unparsable text such as "abc" or "5w"
     * gives 0.
     */
    private long parseTime(String str) {
        if (str == null || str.isEmpty()) return 0L;
        str = str.toLowerCase().trim();

        // Without a unit suffix the value is taken as milliseconds
        long multiplier = 1L;
        if (str.endsWith("s")) {
            multiplier = 1000L;
        } else if (str.endsWith("m")) {
            multiplier = 60 * 1000L;
        } else if (str.endsWith("h")) {
            multiplier = 60 * 60 * 1000L;
        } else if (str.endsWith("d")) {
            multiplier = 24 * 60 * 60 * 1000L;
        }

        // The last character is stripped only when it was a recognised unit; otherwise the whole
        // string is parsed as a number.
        if (multiplier > 1L) {
            str = str.substring(0, str.length() - 1);
        }

        try {
            return Long.parseLong(str) * multiplier;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    // ── Spawner config model ──────────────────────────────────────────

    public static class SpawnerConfig {
        /**
         * Immutable holder built by loadSpawnerConfigs; the lore and command lists are stored
         * exactly as handed in.
         */
        private final String id, name;
        private final Material material;
        private final double price;
        private final int customModelData, slot;
        private final List<String> lore, commands;
        private final boolean enchanted;
        /**
         * True when the name came from the config rather than being generated from the material or
         * key.
         */
        private final boolean hasExplicitName;

        public SpawnerConfig(String id, String name, Material material, double price,
                             int customModelData, int slot, List<String> lore,
                             List<String> commands, boolean enchanted, boolean hasExplicitName) {
            this.id = id; this.name = name; this.material = material;
            this.price = price; this.customModelData = customModelData;
            this.slot = slot; this.lore = lore;
            this.commands = commands; this.enchanted = enchanted;
            this.hasExplicitName = hasExplicitName;
        }

        public String getId()            { return id;              }
        public String getName()          { return name;            }
        public Material getMaterial()    { return material;        }
        public double getPrice()         { return price;           }
        public int getCustomModelData()  { return customModelData; }
        public int getSlot()             { return slot;            }
        public List<String> getLore()    { return lore;            }
        public List<String> getCommands(){ return commands;        }
        public boolean isEnchanted()     { return enchanted;       }
        public boolean hasExplicitName() { return hasExplicitName; }
    }

    // ── Key config model ──────────────────────────────────────────────

    public static class KeyConfig {
        /**
         * Same shape as SpawnerConfig, built by loadKeyConfigs.
         */
        private final String id, name;
        private final Material material;
        private final double price;
        private final int customModelData, slot;
        private final List<String> lore, commands;
        private final boolean enchanted;
        private final boolean hasExplicitName;

        public KeyConfig(String id, String name, Material material, double price,
                         int customModelData, int slot, List<String> lore,
                         List<String> commands, boolean enchanted, boolean hasExplicitName) {
            this.id = id; this.name = name; this.material = material;
            this.price = price; this.customModelData = customModelData;
            this.slot = slot; this.lore = lore;
            this.commands = commands; this.enchanted = enchanted;
            this.hasExplicitName = hasExplicitName;
        }

        public String getId()            { return id;              }
        public String getName()          { return name;            }
        public Material getMaterial()    { return material;        }
        public double getPrice()         { return price;           }
        public int getCustomModelData()  { return customModelData; }
        public int getSlot()             { return slot;            }
        public List<String> getLore()    { return lore;            }
        public List<String> getCommands(){ return commands;        }
        public boolean isEnchanted()     { return enchanted;       }
        public boolean hasExplicitName() { return hasExplicitName; }
    }
}

package com.elbeto;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Keeps every player's shards by UUID. Balances are read from shards.yml in the data folder when
 * the plugin enables and written back by save().
 */
public class ShardManager {

    private final ElbeTo plugin;
    private final File file;
    private final Map<UUID, Double> balances = new HashMap<>();

    public ShardManager(ElbeTo plugin) {
        this.plugin = plugin;
        this.file   = new File(plugin.getDataFolder(), "shards.yml");
        YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
        for (String key : data.getKeys(false)) {
            balances.put(UUID.fromString(key), data.getDouble(key, 0.0));
        }
    }

    public double getBalance(UUID uuid) {
        return balances.getOrDefault(uuid, 0.0);
    }

    public void addBalance(UUID uuid, double amount) {
        balances.put(uuid, getBalance(uuid) + amount);
    }

    public void setBalance(UUID uuid, double amount) {
        balances.put(uuid, amount);
    }

    /** Takes the amount and gives true, or gives false and changes nothing when the balance is too low. */
    public boolean removeBalance(UUID uuid, double amount) {
        if (getBalance(uuid) < amount) return false;
        balances.put(uuid, getBalance(uuid) - amount);
        return true;
    }

    public boolean pay(UUID from, UUID to, double amount) {
        if (!removeBalance(from, amount)) return false;
        addBalance(to, amount);
        return true;
    }

    public void giveAll(double amount) {
        for (Player p : Bukkit.getOnlinePlayers()) addBalance(p.getUniqueId(), amount);
    }

    public void save() {
        YamlConfiguration data = new YamlConfiguration();
        for (Map.Entry<UUID, Double> e : balances.entrySet()) {
            data.set(e.getKey().toString(), e.getValue());
        }
        try {
            data.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save shards.yml: " + e.getMessage());
        }
    }
}

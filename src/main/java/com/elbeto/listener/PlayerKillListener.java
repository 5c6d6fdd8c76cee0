package com.elbeto.listener;

import com.elbeto.ElbeTo;
import com.elbeto.commands.ShardCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Gives a killer shards for killing another player, once per killer and victim within the kill
 * cooldown.
 */
public class PlayerKillListener implements Listener {

    private final ElbeTo plugin;
    // killer -> victim -> time of the last rewarded kill
    private final Map<UUID, Map<UUID, Long>> lastRewards = new HashMap<>();

    public PlayerKillListener(ElbeTo plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();
        if (killer == null || killer.equals(victim)) return;

        long now = System.currentTimeMillis();
        Map<UUID, Long> victims = lastRewards.computeIfAbsent(killer.getUniqueId(), k -> new HashMap<>());
        Long last = victims.get(victim.getUniqueId());
        // The cooldown is read at each death, so a reload applies it at once.
        if (last != null && now - last < plugin.getKillCooldownMs()) return;
        victims.put(victim.getUniqueId(), now);

        int reward = plugin.getKillReward();
        plugin.getShardManager().addBalance(killer.getUniqueId(), reward);
        killer.sendMessage(ShardCommand.PREFIX + "You received " +
                ShardCommand.format(reward) + " shards for killing " + victim.getName() + ".");
    }
}

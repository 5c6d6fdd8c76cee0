/*
 * Lets PlaceholderAPI resolve %elbeto_shards% to the player's shard balance, read from
 * ShardManager and formatted by ShardCommand.format so that it matches the /shards output. Author
 * and version are read from the plugin description at each call.
 */
package com.elbeto.placeholder;

import com.elbeto.ElbeTo;
import com.elbeto.commands.ShardCommand;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.OfflinePlayer;

/**
 * %elbeto_shards%: the player's balance, written as /shards writes it.
 */
public class ShardPlaceholderExpansion extends PlaceholderExpansion {

    private final ElbeTo plugin;

    public ShardPlaceholderExpansion(ElbeTo plugin) {
        this.plugin = plugin;
    }

    // The namespace of ElbeTo's keys.
    @Override
    public String getIdentifier() { return "elbeto"; }

    @Override
    public String getAuthor() { return String.join(", ", plugin.getDescription().getAuthors()); }

    @Override
    public String getVersion() { return plugin.getDescription().getVersion(); }

    // Stays registered when PlaceholderAPI reloads.
    @Override
    public boolean persist() { return true; }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // PlaceholderAPI may ask without a player; the placeholder then becomes an empty string.
        if (player == null) return "";
        if (params.equals("shards")) {
            return ShardCommand.format(plugin.getShardManager().getBalance(player.getUniqueId()));
        }
        // Null tells PlaceholderAPI the params are unknown, so the text stays as written, as the
        // test expects for %elbeto_other%; the match is case-sensitive, so Shards also lands here.
        return null;
    }
}

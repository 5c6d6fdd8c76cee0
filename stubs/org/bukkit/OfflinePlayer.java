// Stand-in for the Bukkit API: a player the server knows, online or not.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    java.util.UUID getUniqueId();
    String getName();
    boolean isOnline();
    Player getPlayer();
}

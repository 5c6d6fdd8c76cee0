// Stand-in for the Bukkit API: a player of the console server; what the plug-in sends them is printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player implements OfflinePlayer, CommandSender {
    private final String name;
    private final UUID uuid;
    private boolean op;
    private boolean online = true;
    private Player killer;
    private Inventory openInventory;

    public Player(String name) {
        this.name = name;
        // Derived from the name as in offline mode; an online-mode server gives the account's own
        // id instead.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() { return uuid; }
    public String getName() { return name; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public Player getPlayer() { return online ? this : null; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
    public Location getLocation() { return new Location(); }
    /**
     * Null when nothing is open; Bukkit always returns a view, at least of the player's own
     * inventory.
     */
    public Inventory getOpenInventory() { return openInventory; }

    public void sendMessage(String message) { Bukkit.getServer().print("[" + name + "] " + message); }

    public boolean hasPermission(String permission) { return Bukkit.getServer().hasPermission(op, permission); }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[" + name + "] sound " + sound);
    }

    /** Closes the container inventory that is open, as a server does, before this one opens. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
        Bukkit.getServer().print("[" + name + "] opens \"" + inventory.getTitle() + "\" (" + inventory.getSize() + " slots)");
    }

    public void closeInventory() {
        if (openInventory == null) return;
        openInventory = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this));
    }
}

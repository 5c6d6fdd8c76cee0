package com.elbeto.util;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Calls that differ between server versions.
 */
public final class CompatUtil {

    private CompatUtil() {}

    /** Plays the first of the two sound names this server knows; plays nothing when it knows neither. */
    public static void playSound(Player player, String name, String legacyName) {
        for (String n : new String[] {name, legacyName}) {
            try {
                player.playSound(player.getLocation(), Sound.valueOf(n), 1f, 1f);
                return;
            } catch (IllegalArgumentException e) {
                // not known on this server version
            }
        }
    }

    /** ItemMeta.setHideTooltip exists only on newer servers; elsewhere this does nothing. */
    public static void setHideTooltip(ItemMeta meta, boolean hide) {
        try {
            meta.getClass().getMethod("setHideTooltip", boolean.class).invoke(meta, hide);
        } catch (ReflectiveOperationException e) {
            // not supported on this server version
        }
    }
}

// Stand-in for the Bukkit API: the materials the plug-in and its config.yml name.
package org.bukkit;

public enum Material {
    AIR, SPAWNER, TRIPWIRE_HOOK, DIAMOND, NETHER_STAR, EMERALD,
    GRAY_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE;

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

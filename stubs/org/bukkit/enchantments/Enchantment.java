// Stand-in for the Bukkit API: the enchantment the plug-in uses for a glint.
package org.bukkit.enchantments;

public class Enchantment {
    public static final Enchantment UNBREAKING = new Enchantment();
}

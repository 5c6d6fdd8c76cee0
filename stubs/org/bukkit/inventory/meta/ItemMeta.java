// Stand-in for the Bukkit API: an item's name, lore, enchantments, flags and persistent data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    private String displayName;
    private List<String> lore = new ArrayList<>();
    private Integer customModelData;
    private boolean hideTooltip;
    private final Set<Enchantment> enchants = new HashSet<>();
    private final Set<ItemFlag> flags = new HashSet<>();
    private final PersistentDataContainer data = new PersistentDataContainer();

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { this.displayName = name; }
    /**
     * Gives the live list, empty when unset; Bukkit returns a copy, or null when the item has no
     * lore.
     */
    public List<String> getLore() { return lore; }
    public void setLore(List<String> lore) { this.lore = lore; }
    public void setCustomModelData(Integer data) { this.customModelData = data; }
    public void setHideTooltip(boolean hide) { this.hideTooltip = hide; }
    public boolean hasEnchants() { return !enchants.isEmpty(); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return enchants.add(enchantment);
    }

    public void addItemFlags(ItemFlag... itemFlags) { flags.addAll(List.of(itemFlags)); }
}

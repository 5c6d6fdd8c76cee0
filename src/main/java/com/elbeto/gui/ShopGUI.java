/*
 * Runs a per-player chest menu where clicking a key or spawner icon opens a three-row confirmation
 * screen, and accepting there deducts Shards and runs that item's configured console commands.
 * open keeps at most one instance per player in a static map keyed by UUID and registers it as an
 * event listener, and onClose drops it again. onClick cancels the owner's clicks and routes them
 * by isConfirmOpen to the shop or confirmation handler. startPurchase records the pending id,
 * type, price and icon, which openConfirmScreen and completePurchase read later. Screen switches
 * run as scheduled tasks, and the switching flag keeps the close event they trigger from ending
 * the session.
 */
package com.elbeto.gui;

import com.elbeto.ElbeTo;
import com.elbeto.util.CompatUtil;
import com.elbeto.util.SchedulerUtil;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * A shop GUI that allows buying spawners and keys using Shards.
 */
public class ShopGUI implements Listener {

    /**
     * open replaces an entry here and onClose removes it, so the map also tracks which instances
     * are still registered as listeners.
     */
    private static final Map<UUID, ShopGUI> openGUIs = new HashMap<>();
    /**
     * Formats in the JVM's default locale and is used by fmt for every price shown in lore and
     * messages.
     */
    private static final NumberFormat FMT = NumberFormat.getInstance();

    private final ElbeTo plugin;
    private final Player      player;
    /**
     * Read once at construction, so a later change to getGuiSize's value only affects instances
     * created afterwards.
     */
    private final int         size;

    // Main shop state
    private boolean isConfirmOpen;
    /**
     * Opening a new inventory over an open one fires InventoryCloseEvent for the old one. This
     * flag is set before each openInventory call so onClose skips that one event instead of
     * tearing the shop down. A first open closes nothing, so openMainShop clears it afterwards.
     */
    private boolean switching; // true while we are intentionally switching between GUIs
    // Pending purchase state
    private String  pendingId;
    /**
     * Set together with pendingId by startPurchase. This flag picks doBuySpawner or doBuyKey.
     */
    private boolean pendingIsSpawner;
    private double  pendingPrice;
    /**
     * A clone of the clicked icon, placed in the centre slot of the confirm screen.
     */
    private ItemStack pendingItem;

    /**
     * Private, so open is the only way to create an instance.
     */
    private ShopGUI(ElbeTo plugin, Player player) {
        this.plugin     = plugin;
        this.player     = player;
        this.size       = plugin.getGuiSize();
    }

    /** Open (or re-open) the shop GUI for the given player. */
    public static void open(ElbeTo plugin, Player player) {
        // Unregistering the previous instance first keeps two listeners from both handling this
        // player's clicks and closes.
        ShopGUI existing = openGUIs.remove(player.getUniqueId());
        if (existing != null) HandlerList.unregisterAll(existing);

        ShopGUI gui = new ShopGUI(plugin, player);
        openGUIs.put(player.getUniqueId(), gui);
        Bukkit.getPluginManager().registerEvents(gui, plugin);
        // Registering before openMainShop means the close event for whatever the player had open
        // reaches this instance and is absorbed by the switching flag.
        gui.openMainShop();
    }

    // ------------------------------------------------------------------------
    // GUI Building
    // ------------------------------------------------------------------------

    private void buildMainShop(Inventory inv) {
        // Fill background
        fillInventory(inv);

        // Place key items without a set slot in the first row, starting at slot 2
        int slot = 2;
        // Keys with a negative slot fill the first row from slot 2 upward. For example, three such
        // keys land in 2, 3 and 4, and once the counter reaches 9 any further unslotted keys are
        // left out. Configured slots outside the inventory are skipped.
        for (var kc : plugin.getKeyConfigs().values()) {
            int s = kc.getSlot();
            if (s < 0) {
                if (slot >= 9) continue;
                s = slot++;
            }
            if (s >= 0 && s < inv.getSize()) {
                inv.setItem(s, makeKeyItem(kc));
            }
        }

        // Place spawner items. If slot is not set (-1), place them starting at slot 9
        // to avoid overwriting the keys.
        int spawnerStart = 9;
        // Unslotted spawners take consecutive slots from 9 until the inventory runs out. Explicit
        // slots are not checked against the keys' slots, so when two items share a slot, the one
        // placed later is the one shown.
        for (var sc : plugin.getSpawnerConfigs().values()) {
            int s = sc.getSlot();
            if (s < 0) {
                if (spawnerStart >= inv.getSize()) continue;
                s = spawnerStart++;
            }
            if (s >= 0 && s < inv.getSize()) {
                inv.setItem(s, makeSpawnerItem(sc));
            }
        }
    }

    private void openMainShop() {
        isConfirmOpen = false;
        switching     = true;
        // The title comes from shop.title with & colour codes translated, falling back to the
        // default given here.
        Inventory inv = Bukkit.createInventory(null, size,
            ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("shop.title", "&8Shard Shop")));
        buildMainShop(inv);
        player.openInventory(inv);
        switching     = false;
    }

    /**
     * Used as the Decline action. It builds a fresh inventory from the current configs instead of
     * reusing the earlier one, so changed prices show up.
     */
    private void refreshMainShop() {
        openMainShop();
    }

    private void fillInventory(Inventory inv) {
        ItemStack filler = makeFiller();
        // With no filler-slots list, every empty slot is covered; otherwise only listed slots
        // inside the inventory are, and all other slots stay empty. buildMainShop fills before
        // placing items, so shop icons overwrite filler on shared slots.
        List<Integer> fillerSlots = plugin.getConfig().getIntegerList("shop.filler-slots");
        if (fillerSlots.isEmpty()) {
            for (int i = 0; i < size; i++) {
                if (inv.getItem(i) == null) inv.setItem(i, filler);
            }
        } else {
            for (int i : fillerSlots) {
                if (i >= 0 && i < size) inv.setItem(i, filler);
            }
        }
    }

    private void openConfirmScreen() {
        isConfirmOpen = true;
        // Unlike openMainShop, this method does not clear the flag after opening; the shop
        // inventory's close event consumes it in onClose.
        switching     = true;
        // Create a small inventory for a cleaner popup effect
        Inventory inv = Bukkit.createInventory(null, 27, // 3 rows tall
            ChatColor.translateAlternateColorCodes('&', "&8Confirm Purchase"));

        // Fill with glass panes to look like a window
        ItemStack filler = makeFiller();
        for (int i = 0; i < 27; i++) inv.setItem(i, filler);

        // Center Item (for reference/feedback)
        inv.setItem(13, pendingItem);

        // Accept Button (Green)
        ItemStack accept = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
        // handleConfirmClick recognises the buttons by material alone, so any green or red pane
        // clicked on this screen counts as Accept or Decline.
        ItemMeta m = accept.getItemMeta();
        m.setDisplayName("§a§lAccept");
        m.setLore(Collections.singletonList("§dBuy for §d" + fmt(pendingPrice) + "x Shards"));
        accept.setItemMeta(m);
        inv.setItem(15, accept);

        // Decline Button (Red)
        ItemStack decline = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        m = decline.getItemMeta();
        m.setDisplayName("§c§lDecline");
        decline.setItemMeta(m);
        inv.setItem(11, decline);

        player.openInventory(inv);
    }

    // ------------------------------------------------------------------------
    // Event Handlers
    // ------------------------------------------------------------------------

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // The listener receives clicks from every player, so it returns early for anyone but this
        // shop's owner.
        if (!event.getWhoClicked().equals(player)) return;
        // Cancelling every click by the owner, on either screen, keeps items from being taken out
        // of or moved into the menu.
        event.setCancelled(true);

        ItemStack item = event.getCurrentItem();
        // A click on an empty slot gives null or AIR and is ignored.
        if (item == null || item.getType() == Material.AIR) return;

        if (isConfirmOpen) {
            handleConfirmClick(item);
        } else {
            handleShopClick(item);
        }
    }

    private void handleShopClick(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;

        // Icons are recognised by the id tag that makeSpawnerItem or makeKeyItem stored in their
        // data container. The spawner tag is checked first, and a spawner id with no matching
        // config falls through to the key check.
        String spawnerId = meta.getPersistentDataContainer().get(ElbeTo.SPAWNER_ID_KEY, PersistentDataType.STRING);
        if (spawnerId != null) {
            var sc = plugin.getSpawnerConfigs().get(spawnerId);
            if (sc != null) {
                CompatUtil.playSound(player, "BLOCK_LEVER_CLICK", "LEVER_CLICK");
                startPurchase(spawnerId, true, sc.getPrice(), item.clone());
                return;
            }
        }

        String keyId = meta.getPersistentDataContainer().get(ElbeTo.KEY_ID_KEY, PersistentDataType.STRING);
        if (keyId != null) {
            var kc = plugin.getKeyConfigs().get(keyId);
            if (kc != null) {
                CompatUtil.playSound(player, "BLOCK_LEVER_CLICK", "LEVER_CLICK");
                startPurchase(keyId, false, kc.getPrice(), item.clone());
            }
        }
    }

    private void startPurchase(String id, boolean isSpawner, double price, ItemStack item) {
        this.pendingId = id;
        this.pendingIsSpawner = isSpawner;
        this.pendingPrice = price;
        this.pendingItem = item;
        // Opening the next inventory in a scheduled task keeps the switch out of the click event
        // that is still being handled.
        SchedulerUtil.runTask(plugin, this::openConfirmScreen);
    }

    private void handleConfirmClick(ItemStack item) {
        // Accept runs completePurchase and Decline rebuilds the shop, both through the scheduler.
        // Any other item, including the gray filler and the centre icon, does nothing.
        if (item.getType() == Material.GREEN_STAINED_GLASS_PANE) {
            // Accept
            SchedulerUtil.runTask(plugin, this::completePurchase);
        } else if (item.getType() == Material.RED_STAINED_GLASS_PANE) {
            // Decline
            SchedulerUtil.runTask(plugin, this::refreshMainShop);
        }
    }

    private void completePurchase() {
        if (pendingIsSpawner) {
            doBuySpawner();
        } else {
            doBuyKey();
        }
    }

    private void doBuySpawner() {
        var sc = plugin.getSpawnerConfigs().get(pendingId);
        // Looking the id up again at this point means a config removed since the click ends the
        // purchase with no message and no charge attempt.
        if (sc == null) return;

        // A false result from removeBalance stops here, before any command runs.
        if (!plugin.getShardManager().removeBalance(player.getUniqueId(), pendingPrice)) {
            player.sendMessage("§cYou don't have enough shards!");
            CompatUtil.playSound(player, "ENTITY_VILLAGER_NO", "VILLAGER_NO");
            return;
        }

        // Run every command stored on the spawner config
        for (String command : sc.getCommands()) {
            // %player% becomes the buyer's name and & codes are translated, then each command runs
            // as the console in list order. An empty list takes the price and runs nothing.
            String cmd = command.replace("%player%", player.getName());
            cmd = ChatColor.translateAlternateColorCodes('&', cmd);
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
        }

        CompatUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", "ORB_PICKUP");
        player.sendMessage("§a[Shards] §7You purchased a spawner for §e" + fmt(pendingPrice) + " §7shards.");
    }

    private void doBuyKey() {
        var kc = plugin.getKeyConfigs().get(pendingId);
        // Uses the same lookup, charge and command steps as doBuySpawner, but names the key in the
        // success message.
        if (kc == null) return;

        if (!plugin.getShardManager().removeBalance(player.getUniqueId(), pendingPrice)) {
            player.sendMessage("§cYou don't have enough shards!");
            CompatUtil.playSound(player, "ENTITY_VILLAGER_NO", "VILLAGER_NO");
            return;
        }

        // Run every command stored on the key config
        for (String command : kc.getCommands()) {
            String cmd = command.replace("%player%", player.getName());
            cmd = ChatColor.translateAlternateColorCodes('&', cmd);
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
        }

        CompatUtil.playSound(player, "ENTITY_EXPERIENCE_ORB_PICKUP", "ORB_PICKUP");
        player.sendMessage("§a[Shards] §7You purchased "
            + ChatColor.translateAlternateColorCodes('&', kc.getName())
            + " §7for §e" + fmt(pendingPrice) + " §7shards.");
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        if (!event.getPlayer().equals(player)) return;
        // The flag is true only during a switch made by openMainShop or openConfirmScreen. A close
        // with the flag clear is a real close and ends the session.
        if (switching) {
            switching = false; // consumed
            return;
        }
        
        // Player actually closed the GUI
        openGUIs.remove(player.getUniqueId());
        // After this the instance receives no more events, and open must be called again to show
        // the shop.
        HandlerList.unregisterAll(this);
    }

    // ------------------------------------------------------------------------
    // Item Builders
    // ------------------------------------------------------------------------

    private ItemStack makeSpawnerItem(ElbeTo.SpawnerConfig sc) {
        ItemStack item = new ItemStack(sc.getMaterial());
        ItemMeta meta  = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', sc.getName()));

        meta.setLore(List.of("§fBuy price: §d" + fmt(sc.getPrice()) + "x Shards"));
        // Custom model data is set only when positive, so zero or a negative value leaves the
        // material's default model.
        if (sc.getCustomModelData() > 0) meta.setCustomModelData(sc.getCustomModelData());
        
        if (sc.isEnchanted()) {
            // Unbreaking with enchants hidden gives the glint without an enchant line in the
            // tooltip. The true argument lifts the level restriction.
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        // handleShopClick reads this tag to map a clicked icon back to its spawner config.
        meta.getPersistentDataContainer().set(ElbeTo.SPAWNER_ID_KEY, PersistentDataType.STRING, sc.getId());
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack makeKeyItem(ElbeTo.KeyConfig kc) {
        ItemStack item = new ItemStack(kc.getMaterial());
        ItemMeta meta  = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', kc.getName()));

        meta.setLore(List.of("§fBuy price: §d" + fmt(kc.getPrice()) + "x Shards"));
        if (kc.getCustomModelData() > 0) meta.setCustomModelData(kc.getCustomModelData());

        if (kc.isEnchanted()) {
            meta.addEnchant(Enchantment.UNBREAKING, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        // handleShopClick reads this tag after the spawner tag to map a clicked icon back to its
        // key config.
        meta.getPersistentDataContainer().set(ElbeTo.KEY_ID_KEY, PersistentDataType.STRING, kc.getId());

        item.setItemMeta(meta);
        return item;
    }

    private ItemStack makeFiller() {
        ItemStack item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta  meta = item.getItemMeta();
        meta.setDisplayName(""); // empty name so the slot is invisible
        CompatUtil.setHideTooltip(meta, true); // hide the tooltip where supported
        item.setItemMeta(meta);
        return item;
    }

    /** Formats whole numbers without a decimal part. */
    private static String fmt(double amount) {
        // Whole values print without decimals, so 1500.0 gives "1,500" in an English locale, while
        // 2.5 keeps its fraction as "2.5".
        return amount == (long) amount ? FMT.format((long) amount) : FMT.format(amount);
    }
}

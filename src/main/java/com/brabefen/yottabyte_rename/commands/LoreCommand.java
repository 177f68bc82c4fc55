/*
 * Sets or clears the lore lines on the item a player holds, reading every permission, price,
 * message and item filter from the plugin config on each call. onCommand checks, in order, that
 * the sender is a player, the permission, the argument count, the held item, the whitelist and the
 * blacklist. It then takes the clear path for "clear" or "null", or joins all arguments into lore
 * text. With lore.confirm on, the first call only records the player's UUID in clear or rename,
 * and a Timer drops it after lore.confirm-time seconds; a repeat call while the UUID is still
 * listed charges the player and applies the change through loreItem.
 */
package com.brabefen.yottabyte_rename.commands;

import com.brabefen.yottabyte_rename.YottabyteRename;
import com.brabefen.yottabyte_rename.utilities.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LoreCommand implements CommandExecutor {

    /**
     * The plugin reference is kept so that config values are read fresh on every command.
     */
    public LoreCommand(YottabyteRename plugin) {
        this.plugin = plugin;
    }

    private YottabyteRename plugin;

    /**
     * UUIDs of players with a pending clear confirmation; an entry is added on the first call and
     * removed by its timer or by a confirmed clear, and the contains check keeps duplicates out.
     */
    public List<UUID> clear = new ArrayList<>();
    /**
     * UUIDs of players with a pending set-lore confirmation, managed the same way as clear.
     */
    public List<UUID> rename = new ArrayList<>();

    /**
     * Every branch returns true, so Bukkit never prints the command's registered usage and all
     * feedback comes from config messages.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Utils.prefix() + Utils.color("&cYou can't use this in console!"));
            return true;
        }
        Player p = (Player) sender;
        if (p.hasPermission(plugin.getConfig().getString("lore.permission"))) {
            // An argument count of zero is the only way in here, since args.length cannot be
            // negative.
            if (args.length <= 0) {
                p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.usage-lore")));
                return true;
            }
            // Both a null hand and an AIR stack count as holding nothing, so loreItem is only
            // reached with a real item.
            if (p.getItemInHand() == null || p.getItemInHand().getType().equals(Material.AIR)) {
                p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.no-item")));
                return true;
            }
            // The whitelist and blacklist are checked on their own, so with both enabled the
            // material name, such as "DIAMOND_SWORD", must be in the whitelist and absent from the
            // blacklist.
            if (plugin.getConfig().getBoolean("lore.whitelist")) {
                if (!plugin.getConfig().getStringList("lore.item-whitelist").contains(p.getItemInHand().getType().toString())) {
                    p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.incompatible-item")));
                    return true;
                }
            }
            if (plugin.getConfig().getBoolean("lore.blacklist")) {
                if (plugin.getConfig().getStringList("lore.item-blacklist").contains(p.getItemInHand().getType().toString())) {
                    p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.incompatible-item")));
                    return true;
                }
            }
            // Only args[0] is compared, so "/lore null extra words" also clears, and a lore whose
            // first word is clear or null can't be set.
            if (args[0].equalsIgnoreCase("clear") || args[0].equalsIgnoreCase("null")) {
                if (plugin.getConfig().getBoolean("lore.confirm")) {
                    // First use only asks for confirmation; repeating it within the confirm time applies it
                    if (!clear.contains(p.getUniqueId())) {
                        clear.add(p.getUniqueId());
                        for (String s : plugin.getConfig().getStringList("messages.confirm-lore")) {
                            // The same confirm-lore lines serve both clear and set, so
                            // %rename_cost% and %clear_cost% are both filled from lore.lore-price
                            // and lore.clear-price.
                            sender.sendMessage(Utils.color(s.replaceAll("%time%", String.valueOf(plugin.getConfig().getInt("lore.confirm-time"))).replaceAll("%rename_cost%", Utils.format(plugin.getConfig().getInt("lore.lore-price"))).replaceAll("%clear_cost%", Utils.format(plugin.getConfig().getInt("lore.clear-price")))));
                        }
                        // The delay is given in milliseconds, so a confirm-time of 10 gives 10000
                        // ms before the UUID is dropped and the next call prompts again.
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                clear.remove(p.getUniqueId());
                            }
                        }, plugin.getConfig().getInt("lore.confirm-time") * 1000);
                        return true;
                    }
                    // A charge applies only when settings.vault is true, the economy handle is
                    // non-null and the player lacks the free-clear permission; otherwise the clear
                    // is free.
                    if (plugin.getConfig().getBoolean("settings.vault")) {
                        if (YottabyteRename.eco != null) {
                            if (!p.hasPermission(plugin.getConfig().getString("lore.permission-free-clear"))) {
                                int price = plugin.getConfig().getInt("lore.clear-price");
                                // A balance of 49.5 against a price of 50 is refused and nothing
                                // is withdrawn, while exactly 50 passes.
                                if (!(YottabyteRename.eco.getBalance(p) >= price)) {
                                    p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.lore-clear-balance-no").replaceAll("%price%", Utils.format(price))));
                                    return true;
                                }
                                // The money is withdrawn before the item is changed.
                                YottabyteRename.eco.withdrawPlayer(p, price);
                                p.sendMessage(Utils.color(plugin.getConfig().getString("messages.lore-clear-payment").replaceAll("%price%", Utils.format(price))));
                            }
                        }
                    }
                    loreItem(p, null);
                    p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.lore-clear")));
                    // Dropping the UUID after the clear means the next clear asks for confirmation
                    // again.
                    clear.remove(p.getUniqueId());
                    return true;
                }
                // With confirmation off, the charge and the clear happen in a single call.
                if (plugin.getConfig().getBoolean("settings.vault")) {
                    if (YottabyteRename.eco != null) {
                        if (!p.hasPermission(plugin.getConfig().getString("lore.permission-free-clear"))) {
                            int price = plugin.getConfig().getInt("lore.clear-price");
                            if (!(YottabyteRename.eco.getBalance(p) >= price)) {
                                p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.lore-clear-balance-no").replaceAll("%price%", Utils.format(price))));
                                return true;
                            }
                            YottabyteRename.eco.withdrawPlayer(p, price);
                            p.sendMessage(Utils.color(plugin.getConfig().getString("messages.lore-clear-payment").replaceAll("%price%", Utils.format(price))));
                        }
                    }
                }
                loreItem(p, null);
                p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.lore-clear")));
                return true;
            }
            // Arguments are joined with one space and the trailing space is trimmed, e.g.
            // ["&aSharp", "//", "&7Old"] becomes "&aSharp // &7Old".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                sb.append(args[i]).append(" ");
            }
            String m = sb.toString().trim();
            if (plugin.getConfig().getBoolean("lore.confirm")) {
                if (!rename.contains(p.getUniqueId())) {
                    rename.add(p.getUniqueId());
                    for (String s : plugin.getConfig().getStringList("messages.confirm-lore")) {
                        sender.sendMessage(Utils.color(s.replaceAll("%time%", String.valueOf(plugin.getConfig().getInt("lore.confirm-time"))).replaceAll("%rename_cost%", Utils.format(plugin.getConfig().getInt("lore.lore-price"))).replaceAll("%clear_cost%", Utils.format(plugin.getConfig().getInt("lore.clear-price")))));
                    }
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            rename.remove(p.getUniqueId());
                        }
                    }, plugin.getConfig().getInt("lore.confirm-time") * 1000);
                    return true;
                }
                if (plugin.getConfig().getBoolean("settings.vault")) {
                    if (YottabyteRename.eco != null) {
                        if (!p.hasPermission(plugin.getConfig().getString("lore.permission-free-rename"))) {
                            int price = plugin.getConfig().getInt("lore.lore-price");
                            if (!(YottabyteRename.eco.getBalance(p) >= price)) {
                                p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.lore-balance-no").replaceAll("%price%", Utils.format(price))));
                                return true;
                            }
                            YottabyteRename.eco.withdrawPlayer(p, price);
                            p.sendMessage(Utils.color(plugin.getConfig().getString("messages.lore-payment").replaceAll("%price%", Utils.format(price))));
                        }
                    }
                }
                // The text is colour-translated here, and loreItem then splits it into lines.
                loreItem(p, Utils.color(m));
                // The echo uses the untranslated text and turns each "//" separator into "&7//",
                // so the separators show in gray once the message is coloured.
                p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.lore").replace("%lore%", m).replaceAll("//", "&7//")));
                rename.remove(p.getUniqueId());
                return true;
            }
            if (plugin.getConfig().getBoolean("settings.vault")) {
                if (YottabyteRename.eco != null) {
                    if (!p.hasPermission(plugin.getConfig().getString("lore.permission-free-rename"))) {
                        int price = plugin.getConfig().getInt("lore.lore-price");
                        if (!(YottabyteRename.eco.getBalance(p) >= price)) {
                            p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.lore-balance-no").replaceAll("%price%", Utils.format(price))));
                            return true;
                        }
                        YottabyteRename.eco.withdrawPlayer(p, price);
                        p.sendMessage(Utils.color(plugin.getConfig().getString("messages.lore-payment").replaceAll("%price%", Utils.format(price))));
                    }
                }
            }
            loreItem(p, Utils.color(m));
            p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.lore").replace("%lore%", m).replaceAll("//", "&7//")));
            // The UUID is removed here as well, so no rename entry is left after a change made
            // without confirmation.
            rename.remove(p.getUniqueId());
            return true;
        }
        p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.no-permission")));
        return true;
    }


    /**
     * A null text clears the lore; any other text is split on "//" into one lore line per part.
     */
    private void loreItem(Player p, String text) {
        ArrayList<String> lore = new ArrayList<>();
        ItemMeta meta = p.getItemInHand().getItemMeta();
        if (text == null) {
            // Clearing rebuilds the item from a copy of it without its lore
            ItemStack item = p.getItemInHand().clone();
            if (meta != null) {
                meta.setLore(null);
                item.setItemMeta(meta);
            }
            // updateInventory runs after both the emptying and the refilling of the slot, so the
            // client receives each change.
            p.getInventory().setItemInHand(null);
            p.updateInventory();
            p.getInventory().setItem(p.getInventory().getHeldItemSlot(), item);
            p.updateInventory();
        } else {
            // "//" separates lore lines
            for (String s : text.split("//")) {
                lore.add(ChatColor.translateAlternateColorCodes('&', s));
            }
            // Unlike the clear path, this path uses meta without a null check.
            meta.setLore(lore);
            p.getItemInHand().setItemMeta(meta);
            p.updateInventory();
        }
    }
}

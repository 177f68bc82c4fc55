/*
 * Sets or clears the display name of the item a player holds, and lets admins reload the plugin
 * config. Access needs either rename.permission or settings.permission-admin, and the reload
 * subcommand is handled before the player check so it also works from the console. Renaming
 * follows the same checks as the lore command: held item, whitelist, blacklist, clear or join, a
 * length limit, an optional two-step confirmation tracked in clear and rename with Timer expiry,
 * and an optional charge. renameItem writes the new name, or null, into the held item's meta.
 */
package com.brabefen.yottabyte_rename.commands;

import com.brabefen.yottabyte_rename.YottabyteRename;
import com.brabefen.yottabyte_rename.utilities.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.ItemMeta;

public class RenameCommand implements CommandExecutor {
    private YottabyteRename plugin;

    /**
     * The plugin reference is kept so that every config read sees the current, possibly reloaded,
     * values.
     */
    public RenameCommand(YottabyteRename plugin) {
        this.plugin = plugin;
    }

    /**
     * UUIDs of players awaiting confirmation of a name clear; an entry is added on the first call
     * and removed by its timer or by a confirmed clear.
     */
    public List<UUID> clear = new ArrayList<>();
    /**
     * UUIDs of players awaiting confirmation of a new name, managed the same way as clear.
     */
    public List<UUID> rename = new ArrayList<>();

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Holding either node is enough to pass, so an admin without rename.permission can still
        // rename.
        if (!(sender.hasPermission(plugin.getConfig().getString("rename.permission")) || sender.hasPermission(plugin.getConfig().getString("settings.permission-admin")))) {
            sender.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.no-permission")));
            return true;
        }
        // Console senders get a fixed usage line, since reload is the only subcommand they can
        // run.
        if (args.length <= 0) {
            if (sender instanceof Player) {
                sender.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.usage-rename")));
                return true;
            }
            sender.sendMessage(Utils.prefix() + Utils.color("&7Usage: &a/rename reload"));
            return true;
        }
        // Reload needs the admin node itself, so a sender with only rename.permission gets the
        // no-permission message.
        if (args[0].equalsIgnoreCase("reload")) {
            if (sender.hasPermission(plugin.getConfig().getString("settings.permission-admin"))) {
                // After the reload, later reads of permission names, prices and messages use the
                // reread file.
                plugin.reloadConfig();
                sender.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.reload-config")));
                return true;
            }
            sender.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.no-permission")));
            return true;
        }
        // The player check comes after reload, so everything past this point needs a held item.
        if (!(sender instanceof Player)) {
            sender.sendMessage(Utils.prefix() + Utils.color("&cYou can't use this in console!"));
            return true;
        }
        Player p = (Player) sender;
        // Both a null hand and an AIR stack count as empty, so renameItem never sees them.
        if (p.getItemInHand() == null || p.getItemInHand().getType().equals(Material.AIR)) {
            p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.no-item")));
            return true;
        }
        // The whitelist and blacklist are checked on their own, so with both on, the material name
        // must be in the whitelist and absent from the blacklist.
        if (plugin.getConfig().getBoolean("rename.whitelist")) {
            if (!plugin.getConfig().getStringList("rename.item-whitelist").contains(p.getItemInHand().getType().toString())) {
                p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.incompatible-item")));
                return true;
            }
        }
        if (plugin.getConfig().getBoolean("rename.blacklist")) {
            if (plugin.getConfig().getStringList("rename.item-blacklist").contains(p.getItemInHand().getType().toString())) {
                p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.incompatible-item")));
                return true;
            }
        }
        // Only the first argument is compared, case-insensitively, so "/rename clear x" also
        // clears the name.
        if (args[0].equalsIgnoreCase("clear") || args[0].equalsIgnoreCase("null")) {
            if (plugin.getConfig().getBoolean("rename.confirm")) {
                // First use only asks for confirmation; repeating it within the confirm time applies it
                if (!clear.contains(p.getUniqueId())) {
                    clear.add(p.getUniqueId());
                    for (String s : plugin.getConfig().getStringList("messages.confirm-rename")) {
                        sender.sendMessage(Utils.color(s.replaceAll("%time%", String.valueOf(plugin.getConfig().getInt("rename.confirm-time"))).replaceAll("%rename_cost%", Utils.format(plugin.getConfig().getInt("rename.rename-price"))).replaceAll("%clear_cost%", Utils.format(plugin.getConfig().getInt("rename.clear-price")))));
                    }
                    // The confirm time is in seconds and is multiplied to milliseconds, e.g. 15
                    // gives 15000.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            clear.remove(p.getUniqueId());
                        }
                    }, plugin.getConfig().getInt("rename.confirm-time") * 1000);
                    return true;
                }
                // A charge is taken only when settings.vault is true, the economy handle exists
                // and the player lacks rename.permission-free-clear.
                if (plugin.getConfig().getBoolean("settings.vault")) {
                    if (YottabyteRename.eco != null) {
                        if (!p.hasPermission(plugin.getConfig().getString("rename.permission-free-clear"))) {
                            int price = plugin.getConfig().getInt("rename.clear-price");
                            if (!(YottabyteRename.eco.getBalance(p) >= price)) {
                                p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.clear-balance-no").replaceAll("%price%", Utils.format(price))));
                                return true;
                            }
                            YottabyteRename.eco.withdrawPlayer(p, price);
                            p.sendMessage(Utils.color(plugin.getConfig().getString("messages.clear-payment").replaceAll("%price%", Utils.format(price))));
                        }
                    }
                }
                // Passing null removes the custom display name.
                renameItem(p, null);
                p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.name-clear")));
                // Removing the UUID means a later clear prompts again.
                clear.remove(p.getUniqueId());
                return true;
            }
            if (plugin.getConfig().getBoolean("settings.vault")) {
                if (YottabyteRename.eco != null) {
                    if (!p.hasPermission(plugin.getConfig().getString("rename.permission-free-clear"))) {
                        int price = plugin.getConfig().getInt("rename.clear-price");
                        if (!(YottabyteRename.eco.getBalance(p) >= price)) {
                            p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.clear-balance-no").replaceAll("%price%", Utils.format(price))));
                            return true;
                        }
                        YottabyteRename.eco.withdrawPlayer(p, price);
                        p.sendMessage(Utils.color(plugin.getConfig().getString("messages.clear-payment").replaceAll("%price%", Utils.format(price))));
                    }
                }
            }
            renameItem(p, null);
            p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.name-clear")));
            return true;
        }
        // Arguments are joined with one space each and the trailing space is trimmed.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            sb.append(args[i]).append(" ");
        }
        String m = sb.toString().trim();
        // The limit is checked on the raw text, including & codes, and a length equal to max is
        // refused, so with max 16 at most 15 characters are accepted.
        int max = plugin.getConfig().getInt("rename.max-characters");
        if (m.length() >= max) {
            p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.name-too-long").replaceAll("%max_characters%", String.valueOf(max))));
            return true;
        }
        // The first call only prompts; a second call within rename.confirm-time seconds charges
        // the player and applies the name.
        if (plugin.getConfig().getBoolean("rename.confirm")) {
            if (!rename.contains(p.getUniqueId())) {
                rename.add(p.getUniqueId());
                for (String s : plugin.getConfig().getStringList("messages.confirm-rename")) {
                    sender.sendMessage(Utils.color(s.replaceAll("%time%", String.valueOf(plugin.getConfig().getInt("rename.confirm-time"))).replaceAll("%rename_cost%", Utils.format(plugin.getConfig().getInt("rename.rename-price"))).replaceAll("%clear_cost%", Utils.format(plugin.getConfig().getInt("rename.clear-price")))));
                }
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        rename.remove(p.getUniqueId());
                    }
                }, plugin.getConfig().getInt("rename.confirm-time") * 1000);
                return true;
            }
            if (plugin.getConfig().getBoolean("settings.vault")) {
                if (YottabyteRename.eco != null) {
                    if (!p.hasPermission(plugin.getConfig().getString("rename.permission-free-rename"))) {
                        // The set price comes from rename.rename-price, separate from
                        // rename.clear-price.
                        int price = plugin.getConfig().getInt("rename.rename-price");
                        if (!(YottabyteRename.eco.getBalance(p) >= price)) {
                            p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.rename-balance-no").replaceAll("%price%", Utils.format(price))));
                            return true;
                        }
                        YottabyteRename.eco.withdrawPlayer(p, price);
                        p.sendMessage(Utils.color(plugin.getConfig().getString("messages.rename-payment").replaceAll("%price%", Utils.format(price))));
                    }
                }
            }
            // The name is colour-translated before it is stored on the item.
            renameItem(p, Utils.color(m));
            // replace is used for %name%, so the typed name is inserted literally in the message.
            p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.rename").replace("%name%", m)));
            rename.remove(p.getUniqueId());
            return true;
        }
        // With confirmation off, the charge and the rename happen in a single call.
        if (plugin.getConfig().getBoolean("settings.vault")) {
            if (YottabyteRename.eco != null) {
                if (!p.hasPermission(plugin.getConfig().getString("rename.permission-free-rename"))) {
                    int price = plugin.getConfig().getInt("rename.rename-price");
                    if (!(YottabyteRename.eco.getBalance(p) >= price)) {
                        p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.rename-balance-no").replaceAll("%price%", Utils.format(price))));
                        return true;
                    }
                    YottabyteRename.eco.withdrawPlayer(p, price);
                    p.sendMessage(Utils.color(plugin.getConfig().getString("messages.rename-payment").replaceAll("%price%", Utils.format(price))));
                }
            }
        }
        renameItem(p, Utils.color(m));
        p.sendMessage(Utils.prefix() + Utils.color(plugin.getConfig().getString("messages.rename").replace("%name%", m)));
        // The UUID is removed on this path as well, so no rename entry remains after a change.
        rename.remove(p.getUniqueId());
        return true;
    }


    /**
     * Called only after onCommand has ruled out an empty or AIR hand; it writes the meta back to
     * the held stack and resends the inventory so the client shows the new name.
     */
    private void renameItem(Player p, String name) {
        ItemMeta meta = p.getItemInHand().getItemMeta();
        meta.setDisplayName(name);
        p.getItemInHand().setItemMeta(meta);
        p.updateInventory();
    }
}

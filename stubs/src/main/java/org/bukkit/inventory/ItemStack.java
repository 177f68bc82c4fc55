// Stand-in for Bukkit's ItemStack: a type, an amount, a durability and a meta that getItemMeta hands out as a copy.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private short durability;
    private ItemMeta meta = new Meta(null);

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.durability = durability;
        copy.setItemMeta(meta);
        return copy;
    }

    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : new Meta(meta);
    }

    /**
     * Always returns true here and accepts any meta, even on AIR, whereas Bukkit returns false
     * when the meta does not suit the item's type.
     */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = new Meta(meta);
        return true;
    }

    private static class Meta implements ItemMeta {
        private String displayName;
        private List<String> lore;

        Meta(ItemMeta from) {
            if (from != null) {
                displayName = from.getDisplayName();
                setLore(from.getLore());
            }
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String name) {
            displayName = name;
        }

        public List<String> getLore() {
            return lore == null ? null : new ArrayList<>(lore);
        }

        public void setLore(List<String> lore) {
            this.lore = lore == null ? null : new ArrayList<>(lore);
        }
    }
}

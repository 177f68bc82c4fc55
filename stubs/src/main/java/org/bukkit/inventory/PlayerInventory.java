// Stand-in for Bukkit's PlayerInventory: the members the plugin calls.
package org.bukkit.inventory;

public interface PlayerInventory {

    void setItemInHand(ItemStack stack);

    void setItem(int index, ItemStack item);

    int getHeldItemSlot();
}

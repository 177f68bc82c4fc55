// Stand-in server: the one player online, who is also its own inventory of hotbar slots.
package standin;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class OnlinePlayer extends ConsoleSender implements Player, PlayerInventory {
    private final UUID uniqueId = UUID.randomUUID();
    private final ItemStack[] slots = new ItemStack[9];
    private int heldSlot = 0;

    public OnlinePlayer() {
        super(false);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public ItemStack getItemInHand() {
        return slots[heldSlot];
    }

    public PlayerInventory getInventory() {
        return this;
    }

    /**
     * Does nothing in this stub, whereas Bukkit's updateInventory resends the player's inventory
     * to the client.
     */
    public void updateInventory() {
    }

    public void setItemInHand(ItemStack stack) {
        slots[heldSlot] = stack;
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }
}

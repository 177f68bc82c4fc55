package com.brabefen.yottabyte_rename;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;
import standin.OnlinePlayer;

class YottabyteRenameTest {
    /**
     * JUnit creates a new empty directory for each test, so every test starts from a freshly
     * copied config.yml, and edits made by one test never reach another.
     */
    @TempDir
    File plugins;
    ConsoleServer server;
    OnlinePlayer player;

    @BeforeEach
    void start() throws Exception {
        server = new ConsoleServer(plugins);
        // The test class loader finds plugin.yml and the plugin classes on the classpath, so no
        // jar is needed.
        server.enable(getClass().getClassLoader());
        player = server.player;
        // These are console lines that send nothing to the player, so player.messages is still
        // empty when each test starts, and the tests rely on this when they read index 0.
        for (String line : List.of("give DIAMOND_SWORD 3", "perm yottabyterename.rename", "perm yottabyterename.lore", "money 1000")) {
            server.handle(line);
        }
    }

    // The first call only asks for confirmation, the second applies it
    void confirmed(String line) {
        server.handle(line);
        server.handle(line);
    }

    /**
     * This is a plain text replacement, so from must match the file exactly; if it doesn't, the
     * file stays unchanged and the test runs with the defaults. The reload then adds one message
     * to server.console.messages.
     */
    void editConfig(String from, String to) throws Exception {
        Path config = new File(plugins, "YottabyteRename/config.yml").toPath();
        Files.writeString(config, Files.readString(config).replace(from, to));
        server.handle("rename reload");
    }

    /**
     * getItemMeta hands out a copy, so each call shows the stack as it is now.
     */
    ItemMeta hand() {
        return player.getItemInHand().getItemMeta();
    }

    /**
     * Throws if the player has received no message yet.
     */
    String lastMessage() {
        return player.messages.get(player.messages.size() - 1);
    }

    @Test
    void renameSetsTheColouredName() {
        confirmed("/rename &bExcalibur");
        // &b becomes §b; the success message puts §r before the name so that the name's own colour
        // shows.
        assertEquals("\u00A7bExcalibur", hand().getDisplayName());
        assertEquals("\u00A78[\u00A7bRename\u00A78] \u00A77Item renamed to \u00A7r\u00A7bExcalibur\u00A77.", lastMessage());
    }

    @Test
    void renameClearRemovesTheName() {
        confirmed("/rename Excalibur");
        confirmed("/rename clear");
        assertNull(hand().getDisplayName());
        assertTrue(lastMessage().endsWith("Item name cleared."));
    }

    @Test
    void loreSetsOneLinePerSeparator() {
        // The two slashes split the text into two lore lines, and only the first line carries a
        // colour code.
        confirmed("/lore &aSharp//old");
        assertEquals(List.of("\u00A7aSharp", "old"), hand().getLore());
    }

    @Test
    void loreClearKeepsTypeAmountNameAndDurability() {
        // Durability 10 is set before any command; it would read 0 if any step put a newly built
        // stack in the hand.
        player.getItemInHand().setDurability((short) 10);
        confirmed("/rename &bExcalibur");
        confirmed("/lore a//b");
        confirmed("/lore clear");
        assertEquals(Material.DIAMOND_SWORD, player.getItemInHand().getType());
        assertEquals(3, player.getItemInHand().getAmount());
        assertEquals(10, player.getItemInHand().getDurability());
        assertEquals("\u00A7bExcalibur", hand().getDisplayName());
        assertNull(hand().getLore());
        assertTrue(lastMessage().endsWith("Item lore cleared."));
    }

    @Test
    void reloadByTheConsoleReadsTheEditedFile() throws Exception {
        // Only the quoted prefix changes, and the console's reload confirmation already carries
        // the new one.
        editConfig("'&8[&bRename&8] '", "'[Edited] '");
        assertEquals("[Edited] \u00A7aConfig reloaded.", server.console.messages.get(0));
        // With no arguments, /rename replies with usage, which is a simple way to get a prefixed
        // message.
        server.handle("/rename");
        assertTrue(lastMessage().startsWith("[Edited] "));
    }

    @Test
    void startWithVaultChargesTheRegisteredEconomy() {
        confirmed("/rename Excalibur");
        confirmed("/lore a");
        confirmed("/lore clear");
        confirmed("/rename clear");
        // With the default prices (100 to rename, 200 to set lore, 50 for each clear), 1000 - 400
        // leaves 600. The balance can only move if onEnable picked up the MemoryEconomy that the
        // server registered.
        assertEquals(1000 - 100 - 200 - 50 - 50, server.economy.getBalance(player));
        assertTrue(player.messages.contains("\u00A7e$100 \u00A77paid for the rename."));
    }

    @Test
    void withoutPermissionNothingChanges() {
        // After this clear the player holds no nodes and is not op, so every permission check
        // fails.
        player.permissions.clear();
        server.handle("/rename Excalibur");
        server.handle("/lore a");
        // Exactly two messages arrive, so a refused command sends no confirmation prompt and no
        // price notice.
        assertEquals(2, player.messages.size());
        assertTrue(player.messages.stream().allMatch(message -> message.endsWith("You don't have permission to do that.")));
        // The rename node alone is not enough for reload, and below, the admin node alone is
        // enough to rename.
        server.handle("perm yottabyterename.rename");
        server.handle("/rename reload");
        assertTrue(lastMessage().endsWith("You don't have permission to do that."));
        player.permissions.clear();
        server.handle("perm yottabyterename.admin");
        confirmed("/rename Excalibur");
        assertEquals("Excalibur", hand().getDisplayName());
    }

    @Test
    void emptyHandIsRefused() {
        // The held slot becomes null, so getItemInHand returns null.
        player.getInventory().setItemInHand(null);
        server.handle("/rename Excalibur");
        server.handle("/lore a");
        assertEquals(2, player.messages.size());
        assertTrue(player.messages.stream().allMatch(message -> message.endsWith("Hold an item in your hand first.")));
    }

    @Test
    void blacklistAndWhitelistRefuseItems() throws Exception {
        // give replaces the held stack. BEDROCK is refused while the whitelist is off, STICK is
        // refused once it is on, and DIAMOND_SWORD passes with the whitelist on.
        server.handle("give BEDROCK");
        server.handle("/rename Excalibur");
        server.handle("/lore a");
        editConfig("whitelist: false", "whitelist: true");
        server.handle("give STICK");
        server.handle("/rename Excalibur");
        server.handle("/lore a");
        // There are four refusals and nothing else, so no prompt came first.
        assertEquals(4, player.messages.size());
        assertTrue(player.messages.stream().allMatch(message -> message.endsWith("This item can't be changed.")));
        server.handle("give DIAMOND_SWORD");
        confirmed("/rename Excalibur");
        assertEquals("Excalibur", hand().getDisplayName());
    }

    @Test
    void nameOfMaxCharactersIsTooLong() {
        // The limit is exclusive: 32 characters are refused even when the command is repeated,
        // while 31 are accepted.
        confirmed("/rename " + "a".repeat(32));
        assertNull(hand().getDisplayName());
        assertTrue(lastMessage().endsWith("The name must be shorter than 32 characters."));
        confirmed("/rename " + "a".repeat(31));
        assertEquals("a".repeat(31), hand().getDisplayName());
    }

    @Test
    void confirmAsksFirstUnlessTurnedOff() throws Exception {
        // A single call only warns. Message 0 is the rename prompt, and the lore command's last
        // message is its price notice. Nothing changes and no money moves.
        server.handle("/rename Excalibur");
        server.handle("/lore a");
        assertNull(hand().getDisplayName());
        assertNull(hand().getLore());
        assertEquals("\u00A77Repeat the command within \u00A7e5 \u00A77seconds to confirm.", player.messages.get(0));
        assertEquals("\u00A77Setting a lore costs \u00A7e$200\u00A77, clearing \u00A7e$50\u00A77.", lastMessage());
        assertEquals(1000, server.economy.getBalance(player));
        // With confirm off, single calls apply at once: 1000 - 100 - 200 = 700.
        editConfig("confirm: true", "confirm: false");
        server.handle("/rename Sword");
        server.handle("/lore b");
        assertEquals("Sword", hand().getDisplayName());
        assertEquals(List.of("b"), hand().getLore());
        assertEquals(1000 - 100 - 200, server.economy.getBalance(player));
    }

    @Test
    void notEnoughMoneyIsRefusedAndNothingChanges() throws Exception {
        // The rename price goes up to 1500 and the balance is set to 99, so both commands fail
        // even after confirmation. The price appears as 1,500 through Utils.format, and the
        // balance stays at 99.
        editConfig("rename-price: 100", "rename-price: 1500");
        server.handle("money 99");
        confirmed("/rename Excalibur");
        assertTrue(lastMessage().endsWith("You need \u00A7e$1,500 \u00A7cto rename this item."));
        confirmed("/lore a");
        assertTrue(lastMessage().endsWith("You need \u00A7e$200 \u00A7cto set this item's lore."));
        assertNull(hand().getDisplayName());
        assertNull(hand().getLore());
        assertEquals(99, server.economy.getBalance(player));
    }

    @Test
    void freePermissionChargesNothing() {
        // The .free nodes cover both commands, so both apply while the balance stays at 1000.
        server.handle("perm yottabyterename.rename.free");
        server.handle("perm yottabyterename.lore.free");
        confirmed("/rename Excalibur");
        confirmed("/lore a");
        assertEquals("Excalibur", hand().getDisplayName());
        assertEquals(List.of("a"), hand().getLore());
        assertEquals(1000, server.economy.getBalance(player));
    }

    @Test
    void consoleCannotUseThePlayersCommands() {
        // Bare lines go to the console, which is op but is not a player.
        server.handle("rename Excalibur");
        server.handle("lore a");
        assertEquals(List.of("\u00A78[\u00A7bRename\u00A78] \u00A7cYou can't use this in console!",
                "\u00A78[\u00A7bRename\u00A78] \u00A7cYou can't use this in console!"), server.console.messages);
    }

    @Test
    void noArgumentsShowsUsage() {
        // The console's usage shows only the reload form, because the other forms need a held
        // item.
        server.handle("/rename");
        server.handle("/lore");
        server.handle("rename");
        assertTrue(player.messages.get(0).endsWith("Usage: \u00A7a/rename <name> \u00A77or \u00A7a/rename clear"));
        assertTrue(lastMessage().endsWith("Usage: \u00A7a/lore <line//line> \u00A77or \u00A7a/lore clear"));
        assertTrue(server.console.messages.get(0).endsWith("Usage: \u00A7a/rename reload"));
    }
}

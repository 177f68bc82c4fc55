// Stand-in server: not a Minecraft server. It loads one plugin jar through its plugin.yml, has one player
// online, and reads lines from standard input: "/command args" is typed by the player; give MATERIAL [amount],
// perm NODE, money AMOUNT and stop are console lines; any other line is a plugin command run by the console.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server {
    public final OnlinePlayer player = new OnlinePlayer();
    public final ConsoleSender console = new ConsoleSender(true);
    public final MemoryEconomy economy = new MemoryEconomy();
    private final File pluginsFolder;
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private JavaPlugin plugin;

    public ConsoleServer(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        services.put(Economy.class, economy);
    }

    public ServicesManager getServicesManager() {
        return new ServicesManager() {
            public <T> T load(Class<T> service) {
                return service.cast(services.get(service));
            }
        };
    }

    @SuppressWarnings("unchecked")
    public void enable(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        // Only command names are registered. Unlike Bukkit, the aliases listed in plugin.yml are
        // ignored, so typing an alias gives Unknown command.
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(name, new PluginCommand());
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")), commands);
        plugin.onEnable();
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        // The executor's return value is ignored and no plugin.yml permission is tested first.
        // Bukkit checks the declared permission and, when the executor returns false, sends the
        // command's usage text.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // Handles one line of input; false when it is "stop"
    public boolean handle(String line) {
        String[] words = line.split(" ");
        if (line.startsWith("/")) {
            dispatch(player, line.substring(1));
        } else if (words[0].equals("give")) {
            player.setItemInHand(new ItemStack(Material.valueOf(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1));
        } else if (words[0].equals("perm")) {
            player.permissions.add(words[1]);
        } else if (words[0].equals("money")) {
            economy.setBalance(player, Double.parseDouble(words[1]));
        } else if (words[0].equals("stop")) {
            return false;
        } else {
            dispatch(console, line);
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        File pluginsFolder = new File("plugins");
        File jar = args.length > 0 ? new File(args[0]) : pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"))[0];
        ConsoleServer server = new ConsoleServer(pluginsFolder);
        server.enable(new URLClassLoader(new URL[] {jar.toURI().toURL()}, ConsoleServer.class.getClassLoader()));
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        out.println("Loaded " + jar + "; type /rename, /lore, give, perm, money, a console command, or stop");
        String line;
        while ((line = in.readLine()) != null) {
            if (System.console() == null) {
                out.println("> " + line);
            }
            try {
                if (!server.handle(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                out.println("Error: " + e);
            }
            server.console.messages.forEach(message -> out.println("[console] " + message));
            server.player.messages.forEach(message -> out.println("[player] " + message));
            server.console.messages.clear();
            server.player.messages.clear();
            if (line.startsWith("/")) {
                ItemStack item = server.player.getItemInHand();
                ItemMeta meta = item == null ? null : item.getItemMeta();
                out.println("  hand: " + (item == null ? "empty" : item.getType() + " x" + item.getAmount())
                        + (meta == null ? "" : ", name: " + meta.getDisplayName() + ", lore: " + meta.getLore())
                        + "; balance: " + server.economy.getBalance(server.player));
            }
        }
        server.plugin.onDisable();
        System.exit(0);
    }
}

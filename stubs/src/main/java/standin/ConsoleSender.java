// Stand-in server: someone who types commands; keeps the messages sent to it and the permissions granted to it.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class ConsoleSender implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    public final Set<String> permissions = new HashSet<>();
    private final boolean op;

    public ConsoleSender(boolean op) {
        this.op = op;
    }

    public void sendMessage(String message) {
        messages.add(message);
    }

    public boolean hasPermission(String name) {
        return op || permissions.contains(name);
    }
}

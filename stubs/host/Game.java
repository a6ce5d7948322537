// Stand-in host: the start. Minecraft can't be had here, so this plays the game's part as text. It
// loads the mod, starts the integrated server with one level, logs a player in, summons a knocker
// 3 blocks away through the registered entity type's id, then reads commands from standard input,
// one a line, printing chat, sounds and screens as text.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public final class Game {
    private static final String USAGE = "Commands: use | click <label> | screen | window <w> <h> | give <item> [n]"
            + " | inventory | walk <blocks> | hurt <knocker|zombie> | die | tick <n> | wait <seconds>"
            + " | repeat <n> <line> | /<command>";

    public final Minecraft client;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final Mob knocker;
    public final Zombie zombie;
    public ServerPlayer player;
    private final PrintStream out;
    private int chatShown;
    private int soundsShown;

    public Game(PrintStream out) {
        this.out = out;
        String modId = ModLoader.loadMods();
        client = new Minecraft(427, 240);
        server = new MinecraftServer(20261216L);
        level = server.overworld();
        player = server.placeNewPlayer(client);
        knocker = (Mob) ForgeRegistries.ENTITY_TYPES
                .getValue(ResourceLocation.fromNamespaceAndPath(modId, "possessive_knocker")).create(level);
        knocker.setPos(3, 64, 0);
        level.m_7967_(knocker);
        zombie = EntityType.ZOMBIE.create(level);
        zombie.setPos(-6, 64, 0);
        level.m_7967_(zombie);
    }

    public static void main(String[] args) throws IOException {
        Game game = new Game(System.out);
        game.out.println("A knocker stands 3 blocks away. " + USAGE);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            game.run(line.trim());
        }
        game.server.stop();
    }

    /** Runs one command line, then lets both sides handle what it caused. */
    public void run(String line) {
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "use" -> server.execute(() -> knocker.interact(player, InteractionHand.MAIN_HAND));
                // Presses by label with no mouse position, unlike the game, where a click is
                // hit-tested against the button's bounds.
                case "click" -> click(line.substring(5).trim());
                case "screen" -> printScreen();
                case "window" -> client.resizeDisplay(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "give" -> give(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                case "inventory" -> printInventory();
                // Moves the player at once along x only, the given distance west of the knocker at
                // y 64, z 0, with none of the game's walking or collision.
                case "walk" -> player.setPos(knocker.m_20185_() - Double.parseDouble(words[1]), 64, 0);
                case "hurt" -> player.hurt(new DamageSource(words[1].equals("zombie") ? zombie : knocker), 2.0F);
                case "die" -> server.execute(() -> {
                    // The respawn follows the death at once on the server, without the game's
                    // death screen and the client's respawn request.
                    player.die(player.m_21225_());
                    player = server.respawn(player, true);
                    out.println("You died and respawned.");
                });
                case "tick" -> tick(Integer.parseInt(words[1]), false);
                case "wait" -> tick((int) (Double.parseDouble(words[1]) * 20), true);
                case "repeat" -> {
                    String repeated = line.split("\\s+", 3)[2];
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        run(repeated);
                    }
                }
                default -> {
                    if (line.startsWith("/")) {
                        server.execute(() -> server.getCommands().performPrefixedCommand(new CommandSourceStack(player), line));
                    } else {
                        out.println(USAGE);
                    }
                }
            }
        } catch (RuntimeException exception) {
            out.println("Could not run \"" + line + "\": " + exception + ". " + USAGE);
        }
        settle();
    }

    /** Drains the server's and the client's task queues until both are empty, then prints news. */
    public void settle() {
        // Both sides share this one thread, unlike Minecraft, where the integrated server has its
        // own. The non-short-circuit | drains each side on every pass and loops until neither had
        // work.
        while (server.runAllTasks() | client.runAllTasks()) {
            // work on one side may queue work on the other
        }
        while (chatShown < client.chat.size()) {
            out.println(plain(client.chat.get(chatShown++)));
        }
        while (soundsShown < client.sounds.size()) {
            out.println("(sound: " + client.sounds.get(soundsShown++) + ")");
        }
    }

    /** Presses the open screen's button with this label. */
    private void click(String label) {
        if (client.screen != null) {
            for (GuiEventListener child : client.screen.children()) {
                if (child instanceof Button button && button.getMessage().getString().equals(label)) {
                    button.onPress();
                    return;
                }
            }
        }
        out.println("No button \"" + label + "\" on the screen.");
    }

    /** What the open screen draws, one line each. */
    public GuiGraphics drawScreen() {
        GuiGraphics graphics = new GuiGraphics();
        if (client.screen != null) {
            client.screen.render(graphics, 0, 0, 0.0F);
        }
        return graphics;
    }

    private void printScreen() {
        if (client.screen == null) {
            out.println("No screen is open.");
            return;
        }
        out.println("Screen " + client.screen.width + "x" + client.screen.height + ":");
        drawScreen().drawn.forEach(line -> out.println("  " + line));
    }

    private void give(String id, int count) {
        Item item = Items.BY_ID.get(id);
        if (item == null) {
            out.println("No item \"" + id + "\". Items: " + String.join(", ", Items.BY_ID.keySet()));
            return;
        }
        boolean fitted = player.m_150109_().m_36054_(new ItemStack(item, count));
        out.println(fitted ? "Gave " + count + " " + id + "." : "The inventory is full.");
    }

    private void printInventory() {
        StringBuilder text = new StringBuilder("Inventory:");
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.m_41619_()) {
                text.append(' ').append(stack).append(',');
            }
        }
        for (Entity entity : level.getEntities()) {
            if (entity instanceof ItemEntity dropped) {
                text.append(" on the ground: ").append(dropped.getItem()).append(',');
            }
        }
        out.println(text);
    }

    /** Server ticks; in real time, 20 a second, when asked. */
    public void tick(int ticks, boolean realTime) {
        for (int i = 0; i < ticks; i++) {
            // The server ticks only when tick or wait asks for it; Minecraft's server ticks on its
            // own every 50 ms.
            server.tickServer();
            settle();
            if (realTime) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    private static String plain(Component message) {
        return message.getString().replaceAll("§.", "");
    }

    /** Chat so far as plain text, formatting codes left out. */
    public String chatText() {
        StringBuilder text = new StringBuilder();
        for (Component message : client.chat) {
            text.append(plain(message)).append('\n');
        }
        return text.toString();
    }
}

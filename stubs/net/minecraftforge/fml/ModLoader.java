// Stand-in for Forge 47's mod loading: reads the mod id from META-INF/mods.toml, scans the classes
// beside it, constructs the @Mod class, fills the registries through its mod bus and registers
// @Mod.EventBusSubscriber classes. Loads once per JVM, as the game does.
package net.minecraftforge.fml;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static String modId;

    private ModLoader() {
    }

    /** Loads the mod on the first call and returns its id. */
    public static synchronized String loadMods() {
        if (modId != null) {
            return modId;
        }
        try {
            ClassLoader loader = ModLoader.class.getClassLoader();
            Path toml = Path.of(loader.getResource("META-INF/mods.toml").toURI());
            Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(toml));
            if (!id.find()) {
                throw new IllegalStateException("mods.toml names no modId");
            }
            Path root = toml.getParent().getParent();
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                        .map(name -> name.substring(0, name.length() - 6).replace(root.getFileSystem().getSeparator(), "."))
                        .toList();
            }
            IEventBus modBus = new EventBus();
            for (String name : names) {
                Class<?> type = Class.forName(name, false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(id.group(1))) {
                    FMLJavaModLoadingContext.constructMod(type, modBus);
                }
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(id.group(1)))) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE ? MinecraftForge.EVENT_BUS : modBus).register(type);
                }
            }
            // One RegisterEvent covers every registry here, where Forge posts one per registry,
            // each naming its registry key.
            modBus.post(new RegisterEvent());
            modId = id.group(1);
            return modId;
        } catch (Exception exception) {
            throw new IllegalStateException("Mod loading failed", exception);
        }
    }
}

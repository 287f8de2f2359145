// stand-in host: the part Forge's mod loader (FML) plays for the stand-in host: scans the class path's own classes once
// (the scan data other mods' plugin discovery reads too), finds @Mod and @Mod.EventBusSubscriber classes, constructs the
// mods and fires registration, setup, colour handler and creative tab events.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.mojang.logging.LogUtils;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;

public final class StandInModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Packages of the game, Forge, the stand-in integrations and libraries: never scanned for mods. */
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/", "net/minecraft/",
            "net/minecraftforge/", "com/mojang/", "mezz/", "snownee/", "dev/ftb/", "blusunrize/", "earth/terrarium/",
            "com/google/", "it/unimi/", "org/", "io/netty/", "net/jodah/", "META-INF/");
    private static StandInModLoader loaded;

    private final Set<String> withoutIds;
    private final List<Class<?>> scanned = scanClassPath();
    private final Map<String, Object> mods = new LinkedHashMap<>();
    private final Map<String, FMLJavaModLoadingContext> contexts = new LinkedHashMap<>();
    private final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabs = new LinkedHashMap<>();
    private final Map<Block, BlockColor> blockColors = new LinkedHashMap<>();

    private StandInModLoader(Set<String> withoutIds) {
        this.withoutIds = withoutIds;
    }

    /**
     * Loads the mods found on the class path, once per JVM (mods keep static state); a second call with the same
     * ids returns the first result. withoutIds: ids ModList must not report (e.g. "ftbquests"), for tests.
     */
    public static synchronized StandInModLoader load(String... withoutIds) {
        Set<String> without = new TreeSet<>(Arrays.asList(withoutIds));
        if (loaded != null) {
            if (!loaded.withoutIds.equals(without)) {
                throw new IllegalStateException("Mods already loaded without " + loaded.withoutIds + "; cannot reload without " + without);
            }
            return loaded;
        }
        StandInModLoader loader = new StandInModLoader(without);
        loaded = loader;
        loader.run();
        return loader;
    }

    /** The loader after load(), or null. */
    public static StandInModLoader get() {
        return loaded;
    }

    private void run() {
        Bootstrap.m_135870_();
        List<Class<?>> modClasses = annotatedWith(Mod.class);
        List<Class<?>> subscribers = annotatedWith(Mod.EventBusSubscriber.class);
        Set<String> ids = new LinkedHashSet<>();
        for (Class<?> c : modClasses) ids.add(c.getAnnotation(Mod.class).value());
        ids.addAll(ModList.STAND_IN_MODS);
        ids.removeAll(withoutIds);
        ModList.setLoaded(ids);

        for (Class<?> modClass : modClasses) {
            String id = modClass.getAnnotation(Mod.class).value();
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
            contexts.put(id, context);
            mods.put(id, construct(modClass, context));
            LOGGER.info("Constructed mod {} ({})", id, modClass.getName());
            for (Class<?> sub : subscribers) registerSubscriber(sub, id, modClasses.get(0) == modClass, context);
        }

        List<IForgeRegistry<?>> registries = List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES,
                ForgeRegistries.MENU_TYPES, ForgeRegistries.RECIPE_SERIALIZERS, ForgeRegistries.RECIPE_TYPES);
        for (IForgeRegistry<?> registry : registries) postToMods(new RegisterEvent(registry));
        postToMods(new FMLCommonSetupEvent());
        if (DistExecutor.DIST == net.minecraftforge.api.distmarker.Dist.CLIENT) {
            postToMods(new FMLClientSetupEvent());
            RegisterColorHandlersEvent.Block colors = new RegisterColorHandlersEvent.Block();
            postToMods(colors);
            blockColors.putAll(colors.getColors());
        }
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.ALL) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            postToMods(event);
            creativeTabs.put(tab, List.copyOf(event.getEntries()));
        }
    }

    private static Object construct(Class<?> modClass, FMLJavaModLoadingContext context) {
        try {
            for (var ctor : modClass.getDeclaredConstructors()) {
                if (ctor.getParameterCount() == 1 && ctor.getParameterTypes()[0] == FMLJavaModLoadingContext.class) {
                    ctor.setAccessible(true);
                    return ctor.newInstance(context);
                }
            }
            var ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("Constructing mod " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modClass.getName(), e);
        }
    }

    /** Registers a subscriber class for the mod it names (an empty modid means the first mod) when this side is listed. */
    private static void registerSubscriber(Class<?> sub, String modId, boolean firstMod, FMLJavaModLoadingContext context) {
        Mod.EventBusSubscriber info = sub.getAnnotation(Mod.EventBusSubscriber.class);
        boolean mine = info.modid().isEmpty() ? firstMod : info.modid().equals(modId);
        if (!mine || !Arrays.asList(info.value()).contains(DistExecutor.DIST)) return;
        IEventBus bus = info.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS;
        bus.register(sub);
        LOGGER.info("Registered {} on the {} bus of {}", sub.getName(), info.bus(), modId);
    }

    /** Posts a mod-bus event on every mod's bus, then runs the work setup listeners enqueued. */
    private void postToMods(Event event) {
        for (FMLJavaModLoadingContext context : contexts.values()) context.getModEventBus().post(event);
        if (event instanceof ParallelDispatchEvent setup) setup.runEnqueuedWork();
    }

    /**
     * Data (re)load: posts AddReloadListenerEvent on the Forge bus and runs each added JSON listener on the
     * resources (from DataPacks.load); returns the listeners.
     */
    public static List<PreparableReloadListener> reloadData(ResourceManager resources) {
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        for (PreparableReloadListener listener : event.getListeners()) {
            if (listener instanceof SimpleJsonResourceReloadListener json) json.reloadNow(resources);
            else LOGGER.warn("Reload listener {} is not a JSON listener; the stand-in host does not run it", listener);
        }
        return event.getListeners();
    }

    /** The constructed mod instances by id. */
    public Map<String, Object> mods() {
        return mods;
    }

    public IEventBus modBus(String modId) {
        return contexts.get(modId).getModEventBus();
    }

    /** Each vanilla tab's entries added by the mods, in tab order. */
    public Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabs() {
        return creativeTabs;
    }

    /** The block tint handlers registered in RegisterColorHandlersEvent.Block. */
    public Map<Block, BlockColor> blockColors() {
        return blockColors;
    }

    /** The scanned classes that carry the annotation, as Forge's scan data answers it (sorted by name). */
    public List<Class<?>> annotatedWith(Class<? extends Annotation> annotation) {
        return scanned.stream().filter(c -> c.isAnnotationPresent(annotation)).toList();
    }

    /** The classes in the class path's directories and jars, game, Forge, integration and library packages left out. */
    private static List<Class<?>> scanClassPath() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = StandInModLoader.class.getClassLoader();
        Set<String> entries = new LinkedHashSet<>(Arrays.asList(System.getProperty("java.class.path", "").split(File.pathSeparator)));
        // Run inside another program's class loader (e.g. exec:java), its URLs are the class path.
        for (ClassLoader l = loader; l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader urls) {
                for (URL url : urls.getURLs()) if ("file".equals(url.getProtocol())) entries.add(new File(url.getPath()).getPath());
            }
        }
        Set<String> names = new TreeSet<>();
        for (String entry : entries) {
            if (entry.isEmpty()) continue;
            Path path = Path.of(entry);
            try {
                if (Files.isDirectory(path)) {
                    try (Stream<Path> files = Files.walk(path)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            String name = path.relativize(file).toString().replace(File.separatorChar, '/');
                            if (candidate(name)) names.add(name);
                        }
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(path)) {
                    try (JarFile jar = new JarFile(path.toFile())) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                            JarEntry je = e.nextElement();
                            if (candidate(je.getName())) names.add(je.getName());
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot scan class path entry " + entry, e);
            }
        }
        List<Class<?>> found = new ArrayList<>();
        for (String name : names) {
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            try {
                found.add(Class.forName(className, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.warn("Skipping class {}: {}", className, e.toString());
            }
        }
        return found;
    }

    private static boolean candidate(String name) {
        if (!name.endsWith(".class") || name.endsWith("module-info.class")) return false;
        for (String prefix : SKIPPED) if (name.startsWith(prefix)) return false;
        return true;
    }
}

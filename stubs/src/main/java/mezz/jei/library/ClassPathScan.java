// Stand-in host (not JEI API): finds the classes on the class path that carry an annotation, as JEI and Jade find
// their plugins through Forge's scan data. Reads the .class files of the class path's directories and jars (following
// jar manifests' Class-Path, as surefire uses; library packages skipped) and keeps those whose bytes name the
// annotation's descriptor.
package mezz.jei.library;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClassPathScan {
    // Packages of Java, the game, Forge, the stand-in integrations and libraries: never hold a mod's plugin.
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/", "net/minecraft/",
            "net/minecraftforge/", "com/mojang/", "mezz/", "snownee/", "dev/ftb/", "blusunrize/", "earth/terrarium/",
            "com/google/", "it/unimi/", "org/", "io/netty/", "net/jodah/", "META-INF/");
    private ClassPathScan() {
    }

    // stand-in host: names of the class path's classes annotated with the annotation (binary names, in scan order).
    public static List<String> classesAnnotatedWith(Class<? extends Annotation> annotation) {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        List<String> found = new ArrayList<>();
        Deque<Path> todo = new ArrayDeque<>();
        Set<Path> seen = new HashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) todo.add(Path.of(entry).toAbsolutePath().normalize());
        }
        try {
            while (!todo.isEmpty()) {
                Path path = todo.poll();
                if (!seen.add(path) || !Files.exists(path)) continue;
                if (Files.isDirectory(path)) {
                    try (Stream<Path> files = Files.walk(path)) {
                        for (Iterator<Path> it = files.filter(f -> f.toString().endsWith(".class")).iterator(); it.hasNext(); ) {
                            String name = path.relativize(it.next()).toString().replace(File.separatorChar, '/');
                            if (!skipped(name) && names(Files.readAllBytes(path.resolve(name)), descriptor)) found.add(className(name));
                        }
                    }
                    continue;
                }
                try (JarFile jar = new JarFile(path.toFile())) {
                    String classPath = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Class-Path");
                    if (classPath != null) {
                        for (String url : classPath.trim().split("\\s+")) {
                            if (!url.isEmpty()) todo.add(Path.of(path.toUri().resolve(url)).normalize());
                        }
                    }
                    for (Iterator<JarEntry> it = jar.entries().asIterator(); it.hasNext(); ) {
                        JarEntry entry = it.next();
                        String name = entry.getName();
                        if (name.endsWith(".class") && !skipped(name)
                                && names(jar.getInputStream(entry).readAllBytes(), descriptor)) found.add(className(name));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    private static boolean skipped(String path) {
        return path.endsWith("module-info.class") || SKIPPED.stream().anyMatch(path::startsWith);
    }

    private static boolean names(byte[] classBytes, String descriptor) {
        return new String(classBytes, StandardCharsets.ISO_8859_1).contains(descriptor);
    }

    private static String className(String relativePath) {
        return relativePath.substring(0, relativePath.length() - ".class".length()).replace('/', '.');
    }
}

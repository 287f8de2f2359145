// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.Resource: one file of a data pack.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Resource {
    private final Path file;

    public Resource(Path file) { // stand-in host: a file on disk
        this.file = file;
    }

    public BufferedReader m_215508_() throws IOException { // openAsReader (UTF-8)
        return Files.newBufferedReader(file, StandardCharsets.UTF_8);
    }
}

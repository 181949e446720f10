// Stand-in for NeoForge's FMLPaths: the game directory the launcher sets, by default the working
// directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR;

    private Path path = Path.of("").toAbsolutePath();

    public Path get() { return path; }

    public static void loadAbsolutePaths(Path gameDir) { GAMEDIR.path = gameDir.toAbsolutePath(); }
}

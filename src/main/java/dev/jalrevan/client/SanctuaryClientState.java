package dev.jalrevan.client;

// The island's coordinates and faction as the server last sent them; no coordinates and an empty
// faction until its message arrives.
public class SanctuaryClientState {
    private static boolean hasCoords;
    private static int islandX, islandY, islandZ;
    private static String faction = "";

    // Called when the server's island message arrives.
    public static void setIsland(int x, int y, int z, String factionName) {
        islandX = x;
        islandY = y;
        islandZ = z;
        faction = factionName;
        hasCoords = true;
    }

    public static boolean hasCoords() { return hasCoords; }

    public static int getIslandX() { return islandX; }

    public static int getIslandY() { return islandY; }

    public static int getIslandZ() { return islandZ; }

    public static String getFaction() { return faction; }
}

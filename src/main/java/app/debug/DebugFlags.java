package app.debug;

/**
 * Switches shared by the network client and the encryption wrappers.
 */
public class DebugFlags {
    public static boolean debug = false;
    public static boolean enabled = true;
}

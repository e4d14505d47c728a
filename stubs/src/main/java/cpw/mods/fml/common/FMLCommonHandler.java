package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;

/** Stand-in of FML's common handler: the FML event bus and the JVM exit. */
public class FMLCommonHandler {
    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private final EventBus bus = new EventBus();

    public static FMLCommonHandler instance() { return INSTANCE; }

    public EventBus bus() { return bus; }

    public void exitJava(int exitCode, boolean hardExit) {
        System.err.println("[FML] Java has been asked to exit (code " + exitCode + ")");
        if (hardExit) Runtime.getRuntime().halt(exitCode);
        else Runtime.getRuntime().exit(exitCode);
    }
}

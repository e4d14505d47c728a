package cpw.mods.fml.relauncher;

/** Stand-in of FML's Side. */
public enum Side {
    CLIENT, SERVER
}

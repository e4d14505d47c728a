package cpw.mods.fml.common.event;

/** Stand-in of FML's server-stopping event. */
public class FMLServerStoppingEvent {}

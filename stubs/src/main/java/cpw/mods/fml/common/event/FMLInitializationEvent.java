package cpw.mods.fml.common.event;

/** Stand-in of FML's init event. */
public class FMLInitializationEvent {}

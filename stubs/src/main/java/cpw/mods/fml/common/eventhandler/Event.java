package cpw.mods.fml.common.eventhandler;

/** Stand-in of FML's event base class. */
public class Event {}

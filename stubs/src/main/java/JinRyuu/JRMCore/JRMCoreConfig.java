package JinRyuu.JRMCore;

/** Stand-in of JRMCore's config (the mod can't be had here): the Bonus Attributes switch. */
public class JRMCoreConfig {
    public static boolean JRMCABonusOn;
}

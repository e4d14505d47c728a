package cpw.mods.fml.relauncher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in of FML's @SideOnly; the stand-in host strips nothing. */
@Retention(RetentionPolicy.RUNTIME)
public @interface SideOnly {
    Side value();
}

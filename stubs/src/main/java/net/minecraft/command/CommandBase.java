package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of Minecraft's CommandBase: permission level, no completions, and last-word matching. */
public abstract class CommandBase implements ICommand {

    public int func_82362_a() {
        return 4;
    }

    public List<String> func_71516_a(ICommandSender sender, String[] args) {
        return null;
    }

    /** The options that start with the last argument, ignoring case. */
    public static List<String> func_71530_a(String[] args, String... options) {
        String last = args[args.length - 1];
        List<String> out = new ArrayList<String>();
        for (String o : options) {
            if (o.regionMatches(true, 0, last, 0, last.length())) out.add(o);
        }
        return out;
    }
}

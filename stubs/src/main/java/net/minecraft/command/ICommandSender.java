package net.minecraft.command;

import net.minecraft.util.IChatComponent;

/** Stand-in of Minecraft's command sender: a name and a chat inbox. */
public interface ICommandSender {
    String func_70005_c_();

    void func_145747_a(IChatComponent message);
}

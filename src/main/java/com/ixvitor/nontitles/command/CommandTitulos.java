package com.ixvitor.nontitles.command;

import com.ixvitor.nontitles.network.NetworkHandler;
import com.ixvitor.nontitles.util.TextUtil;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;

/**
 * /titulos - comando dos jogadores: abre a GUI de titulos de quem digita, como o /title sem
 * argumentos. Qualquer jogador pode usar.
 */
public class CommandTitulos extends CommandBase {

    @Override
    public String func_71517_b() {
        return "titulos";
    }
    @Override
    public String func_71518_a(ICommandSender sender) {
        return "/titulos";
    }
    @Override
    public int func_82362_a() {
        return 0;
    }
    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return true;
    }

    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        // Only a player has a client to open the GUI on.
        if (sender instanceof EntityPlayerMP) {
            NetworkHandler.openGuiFor((EntityPlayerMP) sender);
        } else {
            TextUtil.msg(sender, "&cSO JOGADORES PODEM ABRIR A GUI DE TITULOS.");
        }
    }
}

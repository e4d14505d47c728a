package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.IChatComponent;
import net.minecraft.world.World;

/**
 * Stand-in of Minecraft's player: profile, name and chat. Each chat line received is kept in chat
 * and printed as "[NAME] text" without colour codes.
 */
public class EntityPlayer extends EntityLivingBase implements ICommandSender {
    private final GameProfile profile;
    public final List<String> chat = new ArrayList<String>();

    public EntityPlayer(World world, GameProfile profile) {
        super(world);
        this.profile = profile;
        this.entityUniqueID = profile.getId();
    }

    public GameProfile func_146103_bH() { return profile; }

    public String func_70005_c_() { return profile.getName(); }

    public void func_145747_a(IChatComponent message) {
        String line = message.func_150260_c().replaceAll("\u00a7.", "");
        chat.add(line);
        System.out.println("[" + func_70005_c_() + "] " + line);
    }
}

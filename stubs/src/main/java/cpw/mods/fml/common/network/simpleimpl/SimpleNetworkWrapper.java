package cpw.mods.fml.common.network.simpleimpl;

import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in of FML's simple channel. Each message is written as its discriminator byte and toBytes;
 * a packet sent to a player is queued on that player's connection, one sent to the server on this
 * channel's client queue. receive decodes a packet with fromBytes and calls the handler registered
 * for the receiving side.
 */
public class SimpleNetworkWrapper {
    public final String name;
    /** Packets the client has sent to the server, in order. */
    public final List<byte[]> toServer = new ArrayList<byte[]>();
    private final Map<Integer, Class<? extends IMessage>> types = new HashMap<Integer, Class<? extends IMessage>>();
    private final Map<Class<?>, Integer> discriminators = new HashMap<Class<?>, Integer>();
    private final Map<Integer, IMessageHandler<IMessage, IMessage>> handlers = new HashMap<Integer, IMessageHandler<IMessage, IMessage>>();
    private final Map<Integer, Side> sides = new HashMap<Integer, Side>();

    public SimpleNetworkWrapper(String name) { this.name = name; }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        try {
            handlers.put(discriminator, (IMessageHandler<IMessage, IMessage>) handler.newInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        types.put(discriminator, type);
        discriminators.put(type, discriminator);
        sides.put(discriminator, side);
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        player.field_71135_a.sent.add(encode(message));
    }

    public void sendToAll(IMessage message) {
        for (EntityPlayerMP p : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) sendTo(message, p);
    }

    public void sendToServer(IMessage message) {
        toServer.add(encode(message));
    }

    public byte[] encode(IMessage message) {
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(discriminators.get(message.getClass()));
        message.toBytes(buf);
        byte[] out = new byte[buf.readableBytes()];
        buf.readBytes(out);
        return out;
    }

    public IMessage decode(byte[] packet) {
        ByteBuf buf = Unpooled.wrappedBuffer(packet);
        try {
            IMessage message = types.get((int) buf.readUnsignedByte()).newInstance();
            message.fromBytes(buf);
            return message;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** A packet arriving on the given side; a message registered for the other side is dropped. */
    public void receive(byte[] packet, Side side, NetHandlerPlayServer from) {
        int discriminator = packet[0] & 0xFF;
        if (sides.get(discriminator) != side) return;
        handlers.get(discriminator).onMessage(decode(packet), new MessageContext(from, side));
    }
}

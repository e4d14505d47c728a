package cpw.mods.fml.common.network.simpleimpl;

/** Stand-in of FML's simple-channel message handler. */
public interface IMessageHandler<REQ extends IMessage, REPLY extends IMessage> {
    REPLY onMessage(REQ message, MessageContext ctx);
}

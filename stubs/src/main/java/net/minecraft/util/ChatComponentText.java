package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of Minecraft's text chat component: text, style and siblings. */
public class ChatComponentText implements IChatComponent {
    private final String text;
    private final List<IChatComponent> siblings = new ArrayList<IChatComponent>();
    private final ChatStyle style = new ChatStyle();

    public ChatComponentText(String text) { this.text = text; }

    public ChatStyle func_150256_b() { return style; }

    /**
     * Unlike Minecraft, this doesn't make this component's style the sibling's parent style.
     */
    public IChatComponent func_150257_a(IChatComponent sibling) {
        siblings.add(sibling);
        return this;
    }

    public String func_150260_c() {
        StringBuilder sb = new StringBuilder(text);
        for (IChatComponent s : siblings) sb.append(s.func_150260_c());
        return sb.toString();
    }
}

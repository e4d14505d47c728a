package com.ixvitor.nontitles.util;

import com.ixvitor.nontitles.Refs;

import net.minecraft.command.ICommandSender;
import net.minecraft.event.ClickEvent;
import net.minecraft.event.HoverEvent;
import net.minecraft.util.ChatComponentText;

/**
 * Utilitarios de texto do NONTitles: traducao de cores, mensagens coloridas e
 * "chips" clicaveis via eventos nativos do chat (ClickEvent/HoverEvent).
 */
public final class TextUtil {

    private TextUtil() {
    }

    private static final String SEC = String.valueOf('\u00A7');

    /**
     * Traduz {@code &} para o codigo de cor {@code §}.
     */
    public static String color(String s) {
        if (s == null) {
            return "";
        }
        // Only & followed by a valid code character is translated, in either case: "&aOi & x"
        // becomes "§aOi & x".
        return s.replaceAll("&([0-9a-fk-orA-FK-OR])", SEC + "$1");
    }

    /** Remove os codigos de cor ({@code §X} ou {@code &X}) de uma string. */
    public static String strip(String s) {
        if (s == null) {
            return "";
        }
        // Both § and & codes are removed; "&zA" stays unchanged.
        return s.replaceAll("(?:" + SEC + "|&)[0-9a-fk-orA-FK-OR]", "");
    }

    /** Envia uma linha prefixada com a tag NONTitles. */
    public static void msg(ICommandSender to, String body) {
        // Colors are translated after adding the prefix, so & codes inside body are applied too.
        to.func_145747_a(new ChatComponentText(color(Refs.PREFIX + body)));
    }

    /** Envia uma linha sem o prefixo (ainda traduz as cores). */
    public static void raw(ICommandSender to, String body) {
        to.func_145747_a(new ChatComponentText(color(body)));
    }

    /**
     * Envia um texto clicavel que preenche o chat (sem Enter).
     *
     * @param body       texto visivel (aceita {@code &})
     * @param suggestCmd o comando inserido no chat
     * @param hover      dica no hover (pode ser null)
     */
    public static void clickable(ICommandSender to, String body, String suggestCmd, String hover) {
        to.func_145747_a(chip(body, suggestCmd, false, hover));
    }

    /** Cria um chip de chat sem enviar, permitindo montar linhas com varios chips. */
    public static ChatComponentText chip(String body, String command, boolean run, String hover) {
        ChatComponentText c = new ChatComponentText(color(body));
        // run=true executes the command on click; false only puts it in the chat box.
        c.func_150256_b().func_150241_a(
                new ClickEvent(run ? ClickEvent.Action.RUN_COMMAND : ClickEvent.Action.SUGGEST_COMMAND, command));
        if (hover != null) {
            c.func_150256_b().func_150209_a(
                    new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ChatComponentText(color(hover))));
        }
        return c;
    }

    /** Envia varios chips numa mesma linha, separados por espaco. */
    public static void chipRow(ICommandSender to, ChatComponentText... chips) {
        // The empty root keeps each chip's click and hover off its neighbours and the spaces; no
        // chips sends an empty line.
        ChatComponentText line = new ChatComponentText("");
        for (int i = 0; i < chips.length; i++) {
            if (i > 0) {
                line.func_150257_a(new ChatComponentText(" "));
            }
            line.func_150257_a(chips[i]);
        }
        to.func_145747_a(line);
    }
}

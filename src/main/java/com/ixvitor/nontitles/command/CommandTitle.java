/*
 * Runs the /title command. With no arguments a player gets the title GUI, and "top" is open to
 * everyone. Every other subcommand first passes a staff check and is then sent by name to a
 * private handler. Handlers fetch titles from TitleManager, change Title fields in place, then
 * persist with TitleConfig.save() and log the staff action to AuditLog; edits and reloads also
 * call TitleManager.revalidateOnline(). Replies are TextUtil lines and chips that carry a
 * follow-up /title command, so each wizard step is a click that re-enters this dispatcher with
 * more arguments. Argument errors are thrown as UsageException and turned into a usage line in one
 * place, and tab completion offers the same subcommand and field names.
 */
package com.ixvitor.nontitles.command;

import com.ixvitor.nontitles.NONTitles;
import com.ixvitor.nontitles.Refs;
import com.ixvitor.nontitles.common.Messages;
import com.ixvitor.nontitles.common.TitleConfig;
import com.ixvitor.nontitles.integration.DBCBridge;
import com.ixvitor.nontitles.integration.LuckPermsBridge;
import com.ixvitor.nontitles.network.NetworkHandler;
import com.ixvitor.nontitles.titles.PlayerDataStore;
import com.ixvitor.nontitles.titles.PlayerTitleData;
import com.ixvitor.nontitles.titles.Title;
import com.ixvitor.nontitles.titles.TitleManager;
import com.ixvitor.nontitles.titles.TitleRarity;
import com.ixvitor.nontitles.titles.TitleRequirement;
import com.ixvitor.nontitles.util.AuditLog;
import com.ixvitor.nontitles.util.TextUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;

/**
 * /title - admin command tree. Everything works WITHOUT typing: every reply comes with
 * clickable text (suggests the exact command) and the wizard steps use
 * [ ] hover/click choice chips. /title wizard walks a title from zero to done using
 * buttons only. Admin subcommands require staff (LuckPerms "nontitles.admin" or op).
 *
 * /title top is PUBLIC (no permission) and shows the most-used titles.
 */
public class CommandTitle extends CommandBase {

    /**
     * Returns the literal "title", which matches the "/title ..." text built into every clickable
     * chip below.
     */
    @Override
    public String func_71517_b() {
        return "title";
    }
    @Override
    public String func_71518_a(ICommandSender sender) {
        // This usage text names only some subcommands; the dispatcher also accepts wizard, info,
        // top, backup and debugstats.
        return "/title [help|give|take|equip|unequip|list|reload|create|delete|edit]";
    }
    /**
     * Returns 0. Access is decided inside func_71515_b, not here: func_71519_b below accepts every
     * sender, and the dispatcher then runs isStaff for everything except the GUI and top.
     */
    @Override
    public int func_82362_a() {
        return 0;
    }
    /**
     * Returns true for every sender, so the command always reaches func_71515_b, where the
     * public/staff split is made.
     */
    @Override
    public boolean func_71519_b(ICommandSender sender) {
        return true;
    }

    /**
     * The steps run in a set order: the empty-argument case opens the GUI, then "top" is handled
     * before the staff check so it stays public, and only then does the staff gate apply to the
     * remaining subcommands.
     */
    @Override
    public void func_71515_b(ICommandSender sender, String[] args) {
        if (args.length == 0) {
            if (sender instanceof EntityPlayerMP) {
                // Plain /title opens the title selector GUI for the player.
                NetworkHandler.openGuiFor((EntityPlayerMP) sender);
            } else {
                // A console has no player to open a GUI for, so it is pointed to the help listing
                // instead.
                TextUtil.msg(sender, "&cUSE OS SUBCOMANDOS NO CONSOLE (/title help).");
            }
            return;
        }

        // The subcommand is lowercased with Locale.ROOT so that "GIVE" or "Give" still match. This
        // way the match never depends on the server's default locale's case rules.
        String sub = args[0].toLowerCase(Locale.ROOT);

        if (sub.equals("top")) { // public read-only leaderboard
            top(sender);
            return;
        }

        // Every admin subcommand below requires staff.
        if (!isStaff(sender)) {
            // The message text comes from Messages, so it can differ from the hard-coded
            // Portuguese replies elsewhere in this class.
            TextUtil.msg(sender, Messages.get("no_permission"));
            return;
        }

        // Only UsageException is caught. Handlers throw it for too few arguments, and parseDouble
        // throws it for bad numbers. Since values are parsed before they are assigned, a failed
        // command leaves the title unchanged and unsaved.
        try {
            if      (sub.equals("help"))      help(sender);
            else if (sub.equals("give"))      give(sender, args);
            else if (sub.equals("take"))      take(sender, args);
            else if (sub.equals("equip"))     equip(sender, args);
            else if (sub.equals("unequip"))   unequip(sender, args);
            else if (sub.equals("list"))      list(sender, args);
            else if (sub.equals("reload"))    reload(sender);
            else if (sub.equals("wizard"))    wizard(sender, args);
            else if (sub.equals("create"))    create(sender, args);
            else if (sub.equals("delete"))    delete(sender, args);
            else if (sub.equals("edit"))      edit(sender, args);
            else if (sub.equals("info"))      info(sender, args);
            else if (sub.equals("backup"))    backup(sender, args);
            else if (sub.equals("debugstats"))debugStats(sender, args);
            else TextUtil.msg(sender, "&cSUBCOMANDO DESCONHECIDO. Use &e/title help&c.");
        } catch (UsageException ex) {
            // The exception message holds either a usage pattern or "numero invalido: <text>", and
            // it is printed after the "USO:" label.
            TextUtil.msg(sender, "&cUSO: &e" + ex.getMessage());
        }
    }

    // ===== help =====

    private void help(ICommandSender sender) {
        // The header is built from Refs.PREFIX between struck-through separators. The lines after
        // it each suggest their command when clicked.
        TextUtil.raw(sender, "&8&m----------&r " + Refs.PREFIX + "&8&m----------");
        TextUtil.raw(sender, "&7Clique em um comando para preencher no chat. Use &fTAB&7 para autocompletar tudo.");
        TextUtil.clickable(sender, "&a&l/title wizard &7- CRIAR TITULO SO CLICANDO EM BOTOES (recomendado)",
                "/title wizard", "&7Assistente passo a passo: raridade, buffs, preco, requisitos");
        TextUtil.clickable(sender, "&e/title &7- open the titles GUI", "/title", null);
        TextUtil.clickable(sender, "&e/title give <player> <titleId> &7- grant a title",
                "/title give ", "&7Da a posse de um titulo");
        TextUtil.clickable(sender, "&e/title take <player> <titleId> &7- revoke a title",
                "/title take ", "&7Remove a posse");
        TextUtil.clickable(sender, "&e/title equip <player> <titleId> &7- force equip",
                "/title equip ", null);
        TextUtil.clickable(sender, "&e/title unequip <player> &7- force unequip",
                "/title unequip ", null);
        TextUtil.clickable(sender, "&e/title list [player] &7- list titles", "/title list", null);
        TextUtil.clickable(sender, "&e/title info <id> &7- show full title config (clickable)",
                "/title info ", "&7Mostra TODA a config do titulo, com edicao por clique");
        TextUtil.clickable(sender, "&e/title create <id> [rarity] [display...] &7- create a title",
                "/title create ", "&7So o id ja basta; o resto tem default");
        TextUtil.clickable(sender, "&e/title edit <id> <campo> <valor> &7- edit (run without campo for help)",
                "/title edit ", "&7Rode /title edit <id> para ver os campos com exemplos");
        TextUtil.clickable(sender, "&e/title delete <id> &7- delete a title", "/title delete ", null);
        TextUtil.clickable(sender, "&e/title reload &7- reload titles.json", "/title reload", null);
        TextUtil.clickable(sender, "&e/title debugstats [player] &7- NC stats + title deltas", "/title debugstats", null);
    }

    // ===== wizard: full title creation driven purely by clicks =====

    private void wizard(ICommandSender sender, String[] args) {
        // With no id, the wizard only prints a chip that prefills "/title wizard " so the admin
        // can type the id. The chip's hover notes that the id should use lowercase letters and
        // underscores.
        if (args.length < 2) {
            TextUtil.raw(sender, "&8&m------&r &a&lASSISTENTE DE TITULOS &8&m------");
            TextUtil.raw(sender, "&7Cria um titulo completo so clicando em botoes.");
            TextUtil.clickable(sender, "&e>> CLIQUE AQUI &7e digite o id do titulo (ex.: god_of_wars)",
                    "/title wizard ", "&7id: letras minusculas e _ (vira o nome no config)");
            return;
        }
        // The id is lowercased before lookup and creation, so "God_Of_Wars" and "god_of_wars"
        // refer to the same wizard title.
        String id = args[1].toLowerCase(Locale.ROOT);
        Title t = TitleManager.get(id);

        // Step 1 (click 'id'): create the stub with sane defaults, show rarity chips.
        if (args.length == 2) {
            // A stub is created only when the id is free, so clicking an existing id just shows
            // the rarity chips again without resetting its config. Example for id "god_of_wars":
            // group "title_god_of_wars", and display "&f" plus whatever prettifyGroup returns for
            // the id. The prefix wraps that display in "&8[" and "&8] &r".
            if (t == null) {
                t = new Title(id);
                t.display = "&f" + TitleRequirement.prettifyGroup(id);
                t.luckpermsGroup = "title_" + id;
                t.luckpermsPrefix = "&8[" + t.display + "&8] &r";
                // The title is registered and saved right away so that every later click, which
                // arrives as a separate command, finds it through TitleManager.get.
                TitleManager.registerTitle(t);
                TitleConfig.save();
                AuditLog.log("STAFF " + sender.func_70005_c_() + " CRIOU titulo '" + id + "' (wizard)");
            }
            TextUtil.raw(sender, "&a[1/4] &fRARIDADE de &e" + id + "&f \u2014 clique:");
            List<ChatComponentText> chips = new ArrayList<ChatComponentText>();
            // There is one chip per TitleRarity constant. The command carries r.name(), so
            // TitleRarity.parse gets back exactly the constant's name.
            for (TitleRarity r : TitleRarity.values()) {
                chips.add(TextUtil.chip("&8[" + r.pretty() + "&8]", "/title wizard " + id + " rarity " + r.name(),
                        true, "&7Definir como " + r.pretty()));
            }
            TextUtil.chipRow(sender, chips.toArray(new ChatComponentText[0]));
            return;
        }

        // Every step after step 1 needs an existing title. A hand-typed step for an unknown id is
        // refused and points back to step 1.
        if (t == null) {
            TextUtil.msg(sender, "&cTitulo &e" + id + " &cnao existe. Comece com &e/title wizard " + id);
            return;
        }
        String step = args[2].toLowerCase(Locale.ROOT);

        // The rarity step defaults to "COMUM" when no value is given. The display keeps its text
        // but takes the rarity colour: TextUtil.strip is applied first, then the colour code is
        // prepended. The LuckPerms prefix is then rebuilt from the new display, which replaces any
        // prefix edited by hand earlier.
        if (step.equals("rarity")) {
            t.rarity = TitleRarity.parse(args.length >= 4 ? args[3] : "COMUM");
            t.display = t.rarity.color + TextUtil.strip(t.display);
            t.luckpermsPrefix = "&8[" + t.display + "&8] &r";
            TitleConfig.save();
            wizardStepBuff(sender, t);

        } else if (step.equals("buff")) {
            // a multiplier of 1.0 removes that buff
            if (args.length >= 5) {
                // A buff is applied only when both a stat and a multiplier are present and the
                // stat is in Title.STATS. Otherwise nothing changes and the buff page is drawn
                // again. Example: "buff STR 1.5" stores STR=1.5, while "buff STR 1.0" deletes the
                // STR entry.
                String stat = args[3].toUpperCase(Locale.ROOT);
                double mult = parseDouble(args[4]);
                if (isStat(stat)) {
                    if (mult == 1.0D) t.buffs.remove(stat);
                    else              t.buffs.put(stat, mult);
                    TitleConfig.save();
                }
            }
            wizardStepBuff(sender, t);

        } else if (step.equals("price")) {
            // The page order is rarity → buff page → "gobuy" (price page) → "price" → requirements
            // page → "finish". A price with no value falls back to 0.
            t.price = args.length >= 4 ? parseDouble(args[3]) : 0.0D;
            TitleConfig.save();
            wizardStepReq(sender, t);

        } else if (step.equals("gobuy")) {
            // "gobuy" changes nothing; it only draws the price chips.
            wizardStepPrice(sender, t); // intermediate page to pick the price button

        } else if (step.equals("finish")) {
            // Nothing is saved here because each earlier step has already called
            // TitleConfig.save(). This step only revalidates online players and shows the final
            // panel.
            TitleManager.revalidateOnline();
            TextUtil.raw(sender, "&a[4/4] &f&lPRONTO! &fTitulo &e" + id + " &fconfigurado:");
            sendInfoPanel(sender, t);
            // The give and equip chips run ordinary /title commands with the sender's own name, so
            // they go through the same staff check and handlers as typed commands.
            TextUtil.chipRow(sender,
                    TextUtil.chip("&8[&aDAR PARA MIM&8]", "/title give " + sender.func_70005_c_() + " " + id, true,
                            "&7Recebe a posse do titulo"),
                    TextUtil.chip("&8[&eEQUIPAR E TESTAR&8]", "/title equip " + sender.func_70005_c_() + " " + id, true,
                            "&7Equipa agora (da a posse junto)"),
                    TextUtil.chip("&8[&7CRIAR OUTRO&8]", "/title wizard ", false, null));

        } else {
            TextUtil.msg(sender, "&cEtapa desconhecida. Use &e/title wizard " + id);
        }
    }

    /**
     * Draws one chip row per stat in Title.STATS. The first chip shows the current multiplier from
     * t.mult(stat), or blank padding when it is 1.0, and clicking it sends 1.0 to remove the buff.
     * The four preset chips send 1.1, 1.2, 1.5 and 2.0, labelled as +10%…+100%. Picking a preset
     * for a stat that already has a buff replaces it; the two do not stack.
     */
    private void wizardStepBuff(ICommandSender sender, Title t) {
        TextUtil.raw(sender, "&a[2/4] &fBUFFS de &e" + t.id + " &7(atual: "
                + (t.buffs.isEmpty() ? "&8nenhum" : "&a" + t.buffSummary()) + "&7) \u2014 clique para adicionar:");
        for (String stat : Title.STATS) {
            double cur = t.mult(stat);
            TextUtil.chipRow(sender,
                    TextUtil.chip("&f" + stat + (cur != 1.0D ? " &a" + Title.trim(cur) + "x" : "     "),
                            "/title wizard " + t.id + " buff " + stat + " 1.0", true,
                            "&7Clique para REMOVER o buff de " + stat),
                    TextUtil.chip("&8[&a+10%&8]", "/title wizard " + t.id + " buff " + stat + " 1.1", true, null),
                    TextUtil.chip("&8[&a+20%&8]", "/title wizard " + t.id + " buff " + stat + " 1.2", true, null),
                    TextUtil.chip("&8[&a+50%&8]", "/title wizard " + t.id + " buff " + stat + " 1.5", true, null),
                    TextUtil.chip("&8[&a+100%&8]", "/title wizard " + t.id + " buff " + stat + " 2.0", true, null));
        }
        // The continue chip moves to "gobuy", not straight to price, so the admin picks a price
        // from the next page.
        TextUtil.chipRow(sender, TextUtil.chip("&8[&e&lCONTINUAR >>&8]", "/title wizard " + t.id + " gobuy", true,
                "&7Ir para o PRECO"));
    }

    /**
     * The preset chips run "price N" directly. The OTHER chip passes false and leaves the command
     * ending in "price ", with a hover asking the admin to type the amount before sending.
     */
    private void wizardStepPrice(ICommandSender sender, Title t) {
        TextUtil.raw(sender, "&a[3/4] &fPRECO de &e" + t.id + " &7(Vault) \u2014 clique:");
        TextUtil.chipRow(sender,
                TextUtil.chip("&8[&7GRATIS&8]", "/title wizard " + t.id + " price 0", true, "&7Sem compra (staff/quest)"),
                TextUtil.chip("&8[&e$50k&8]", "/title wizard " + t.id + " price 50000", true, null),
                TextUtil.chip("&8[&e$100k&8]", "/title wizard " + t.id + " price 100000", true, null),
                TextUtil.chip("&8[&e$250k&8]", "/title wizard " + t.id + " price 250000", true, null),
                TextUtil.chip("&8[&e$500k&8]", "/title wizard " + t.id + " price 500000", true, null),
                TextUtil.chip("&8[&e$1M&8]", "/title wizard " + t.id + " price 1000000", true, null),
                TextUtil.chip("&8[&7OUTRO&8]", "/title wizard " + t.id + " price ", false, "&7Clique e digite o valor"));
    }

    /**
     * The quest and rank chips prefill a /title edit command with sample values (quest 12, group
     * genin) for the admin to adjust. That edit does not continue the wizard, which is why both
     * FINALIZAR chips run the same "finish" step.
     */
    private void wizardStepReq(ICommandSender sender, Title t) {
        TextUtil.raw(sender, "&a[4/4] &fREQUISITOS de &e" + t.id + " &7\u2014 clique:");
        TextUtil.chipRow(sender,
                TextUtil.chip("&8[&a&lSEM REQUISITO - FINALIZAR&8]", "/title wizard " + t.id + " finish", true,
                        "&7Qualquer um podera pegar (pagando o preco, se tiver)"),
                TextUtil.chip("&8[&bEXIGIR QUEST&8]", "/title edit " + t.id + " reqquest 12 Nome Da Quest", false,
                        "&7Clique, ajuste o ID e o NOME BONITO e envie.\n&7Depois clique em FINALIZAR."),
                TextUtil.chip("&8[&dEXIGIR RANK&8]", "/title edit " + t.id + " reqrank genin Genin", false,
                        "&7Clique, ajuste o grupo e o NOME BONITO e envie.\n&7Depois clique em FINALIZAR."));
        TextUtil.chipRow(sender,
                TextUtil.chip("&8[&7ADICIONEI REQUISITOS - FINALIZAR&8]", "/title wizard " + t.id + " finish", true, null));
    }

    // ===== info panel (every line clickable + editable) =====

    private void info(ICommandSender sender, String[] args) {
        // Unknown ids are reported by findTitle, which returns null, so this handler just stops.
        if (args.length < 2) throw new UsageException("/title info <id>");
        Title t = findTitle(sender, args[1]);
        if (t == null) return;
        sendInfoPanel(sender, t);
    }

    /** The clickable, editable title panel - also used by the wizard's final step. */
    public static void sendInfoPanel(ICommandSender sender, Title t) {
        String id = t.id;
        TextUtil.raw(sender, "&8&m------&r &e" + id + " &8&m------");
        TextUtil.clickable(sender, "&7DISPLAY: &r" + t.display,
                "/title edit " + id + " display " + t.display, "&eClique para editar o nome");
        TextUtil.clickable(sender, "&7RARIDADE: " + t.rarity.pretty() + " &8| &7CATEGORIA: &f" + t.category,
                "/title edit " + id + " rarity " + t.rarity.name(), "&eClique para editar a raridade");

        // Builds a summary such as "STR 1.5x, DEX 1.2x" in the buff map's iteration order.
        StringBuilder buffs = new StringBuilder();
        for (Map.Entry<String, Double> e : t.buffs.entrySet()) {
            if (buffs.length() > 0) buffs.append("&7, ");
            buffs.append("&a").append(e.getKey()).append(" ").append(Title.trim(e.getValue())).append("x");
        }
        TextUtil.clickable(sender, "&7BUFFS: " + (buffs.length() == 0 ? "&8nenhum" : buffs.toString()),
                "/title edit " + id + " buff STR 1.5", "&eClique para adicionar/mudar um buff\n&7(mult 1.0 remove o stat)");

        // A price of 0 or below is shown as not purchasable, and the click still prefills the
        // current value through Title.trim.
        TextUtil.clickable(sender, "&7PRECO: " + (t.price > 0 ? "&e$" + Title.trim(t.price) : "&8nao compravel"),
                "/title edit " + id + " price " + Title.trim(t.price), "&eClique para definir o preco (0 desativa)");

        // An empty group or prefix is shown as "nenhum". The prefix click then suggests the
        // default bracketed prefix built from the display, so it can be restored in one send.
        TextUtil.clickable(sender, "&7GRUPO LP: &f" + (t.luckpermsGroup.isEmpty() ? "&8nenhum" : t.luckpermsGroup)
                + " &8| &7PREFIXO: &r" + (t.luckpermsPrefix.isEmpty() ? "&8nenhum" : t.luckpermsPrefix),
                "/title edit " + id + " prefix " + (t.luckpermsPrefix.isEmpty() ? "&8[" + t.display + "&8] &r" : t.luckpermsPrefix),
                "&eClique para editar o prefixo do nick\n&7(\"none\" remove; grupo: /title edit " + id + " group ...)");

        if (t.requirements.isEmpty()) {
            TextUtil.clickable(sender, "&7REQUISITOS: &8nenhum",
                    "/title edit " + id + " reqquest ",
                    "&eClique para exigir uma quest do CNPC+\n&7(reqrank exige grupo do LuckPerms)");
        } else {
            TextUtil.clickable(sender, "&7REQUISITOS &8(clique para limpar)&7:", "/title edit " + id + " clearreq",
                    "&cClique para REMOVER todos os requisitos");
            // A requirement whose type is not QUEST is printed as a rank, showing its group
            // instead of a quest id.
            for (TitleRequirement r : t.requirements) {
                String det = r.type == TitleRequirement.Type.QUEST
                        ? "&fQuest '" + r.display + "' &8(id " + r.questId + ")"
                        : "&fRank '" + r.display + "' &8(grupo " + r.group + ")";
                TextUtil.raw(sender, "  &8- " + det);
            }
        }

        if (t.lore.isEmpty()) {
            // The lore chip prefills "&7" after "lore", so a new line starts gray unless the admin
            // changes the code.
            TextUtil.clickable(sender, "&7LORE: &8vazia", "/title edit " + id + " lore &7",
                    "&eClique para adicionar uma linha de lore");
        } else {
            TextUtil.clickable(sender, "&7LORE &8(clique para adicionar linha)&7:", "/title edit " + id + " lore &7",
                    "&eClique para adicionar\n&7(clearlore apaga todas)");
            for (String l : t.lore) TextUtil.raw(sender, "  &8- &r" + l);
        }

        // expiresDays of 0 or below is shown as "nunca". A TP or money multiplier of exactly 1.0
        // is shown as "normal", matching the edit help where 1.0 counts as no bonus.
        TextUtil.clickable(sender, "&7EXPIRA: " + (t.expiresDays > 0 ? "&f" + t.expiresDays + " dia(s)" : "&8nunca")
                + " &8| &7TP: " + (t.tpMult != 1.0D ? "&a" + Title.trim(t.tpMult) + "x" : "&8normal")
                + " &8| &7DINHEIRO: " + (t.moneyMult != 1.0D ? "&a" + Title.trim(t.moneyMult) + "x" : "&8normal"),
                "/title edit " + id + " expires " + t.expiresDays,
                "&eClique para definir expiracao em dias (0 = permanente)\n&7TP: tpmult | Dinheiro: moneymult");
        // The click suggests the opposite of the current hidden flag, so a single send toggles it.
        // The equipped count comes from TitleManager.equippedCount for this id.
        TextUtil.clickable(sender, "&7OCULTO: &f" + t.hidden + " &8| &7SOM: &f" + t.clickSound
                + " &8| &7EQUIPADO POR: &f" + TitleManager.equippedCount(id) + " jogador(es)",
                "/title edit " + id + " hidden " + !t.hidden, "&eClique para alternar oculto");
    }

    // ===== top (public leaderboard by equipped count) =====

    private void top(ICommandSender sender) {
        // Sorts a copy of the title list by equipped count, highest first, so the shared
        // collection is never reordered.
        List<Title> ranked = new ArrayList<Title>(TitleManager.allTitles());
        Collections.sort(ranked, new Comparator<Title>() {
            @Override
            public int compare(Title a, Title b) {
                return TitleManager.equippedCount(b.id) - TitleManager.equippedCount(a.id);
            }
        });
        TextUtil.msg(sender, "&aTITULOS MAIS USADOS:");
        int shown = 0;
        for (Title t : ranked) {
            int n = TitleManager.equippedCount(t.id);
            // Because the list is sorted in descending order, the first title with count 0 means
            // no later title has a positive count, so the loop can stop there. It also stops after
            // ten entries. Example with counts 5, 3, 0, 0: it prints #1 and #2 and then stops.
            if (n <= 0 || shown >= 10) break;
            shown++;
            TextUtil.raw(sender, "&e#" + shown + " &r" + t.display + " &8- &f" + n + " jogador(es) " + t.rarity.pretty());
        }
        if (shown == 0) TextUtil.raw(sender, "&8Ninguem esta com titulo equipado ainda.");
    }

    // ===== backup =====

    private void backup(ICommandSender sender, String[] args) {
        // The backup is a single fixed file, titles.json.bak, in the config directory. "restore"
        // copies it over titles.json.
        File bak = new File(NONTitles.configDir, "titles.json.bak");
        if (args.length >= 2 && args[1].equalsIgnoreCase("restore")) {
            if (!bak.exists()) {
                TextUtil.msg(sender, "&cNao existe backup ainda (&etitles.json.bak&c).");
                return;
            }
            // REPLACE_EXISTING lets the copy overwrite the current titles.json. If the copy fails,
            // the handler returns before reloading, so the titles in memory stay as they were.
            try {
                Files.copy(bak.toPath(),
                        new File(NONTitles.configDir, "titles.json").toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ex) {
                TextUtil.msg(sender, "&cFALHA restaurando backup: &e" + ex.getMessage());
                return;
            }
            // The reload and revalidation run only after a successful copy, so the in-memory
            // titles match the restored file.
            TitleConfig.load(NONTitles.configDir);
            TitleManager.revalidateOnline();
            AuditLog.log("STAFF " + sender.func_70005_c_() + " RESTAUROU o titles.json.bak");
            TextUtil.msg(sender, "&aBACKUP RESTAURADO. &7" + TitleManager.allTitles().size() + " titulo(s) carregado(s).");
        } else if (bak.exists()) {
            // Without "restore", the handler reports the backup's file modification time,
            // formatted as day/month/year hour:minute in the JVM's default time zone.
            String when = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(bak.lastModified()));
            TextUtil.msg(sender, "&aBACKUP DISPONIVEL &7(salvo em " + when + ")&a.");
            TextUtil.clickable(sender, "&8- &eRESTAURAR AGORA", "/title backup restore",
                    "&cSobrescreve o titles.json atual pelo backup!");
        } else {
            TextUtil.msg(sender, "&7Nenhum backup ainda \u2014 ele e criado automaticamente a cada edicao in-game.");
        }
    }

    // ===== debugstats =====

    private void debugStats(ICommandSender sender, String[] args) {
        // The target is the named player, or else the sender if it is a player. A console must
        // name a player, or it gets the usage line.
        EntityPlayerMP target;
        if (args.length >= 2) {
            target = findPlayer(sender, args[1]);
            if (target == null) return;
        } else if (sender instanceof EntityPlayerMP) {
            target = (EntityPlayerMP) sender;
        } else {
            throw new UsageException("/title debugstats <player>");
        }
        PlayerTitleData d = PlayerDataStore.get(target.func_110124_au());
        Map<String, Integer> stats = DBCBridge.readStats(target);
        TextUtil.msg(sender, "&aSTATS de &e" + target.func_70005_c_() + "&a:");
        // An empty stats map is taken to mean the player's NBT has no NC/JRMCore data, and it is
        // reported as such.
        if (stats.isEmpty()) {
            TextUtil.raw(sender, "&cNC/JRMCore nao encontrado no NBT deste jogador.");
        } else {
            for (Map.Entry<String, Integer> e : stats.entrySet()) {
                // A stat's line gets a "+N from title" note only when appliedDeltas holds a
                // nonzero entry under the same stat key.
                Integer delta = d.appliedDeltas.get(e.getKey());
                String extra = (delta == null || delta == 0) ? "" : " &7(inclui &a+" + delta + "&7 do titulo)";
                TextUtil.raw(sender, "&8- &f" + e.getKey() + ": &e" + e.getValue() + extra);
            }
        }
        // TitleManager.get(d.equipped) gives null when nothing matching is equipped, and that
        // shows as "nenhum".
        Title eq = TitleManager.get(d.equipped);
        TextUtil.raw(sender, "&8- &fEQUIPADO: " + (eq != null ? eq.display : "&7nenhum"));
        Map<String, String> bonuses = DBCBridge.readBonusStrings(target);
        for (Map.Entry<String, String> e : bonuses.entrySet()) {
            TextUtil.raw(sender, "&8- &fBONUS " + e.getKey() + ": &a" + e.getValue());
        }
        if (!d.appliedDeltas.isEmpty()) {
            // The legacy deltas are printed with the map's own toString, as one raw line.
            TextUtil.raw(sender, "&8- &fDELTAS LEGADOS: &7" + d.appliedDeltas);
        }
    }

    // ===== give / take / equip / unequip / list =====

    private void give(ICommandSender sender, String[] args) {
        // Both lookups run before the null check, so if both the player and the title are missing,
        // the sender sees both error messages.
        if (args.length < 3) throw new UsageException("/title give <player> <titleId>");
        EntityPlayerMP target = findPlayer(sender, args[1]);
        Title t = findTitle(sender, args[2]);
        if (target == null || t == null) return;
        // TitleManager.give returning false is reported as "already owns this title". The target
        // is notified only when ownership was actually added.
        if (TitleManager.give(target, t)) {
            TextUtil.msg(sender, "&aTITULO " + t.display + " &aCONCEDIDO a &e" + target.func_70005_c_() + "&a.");
            AuditLog.log("STAFF " + sender.func_70005_c_() + " DEU '" + t.id + "' para " + target.func_70005_c_());
            TextUtil.msg(target, Messages.get("received_title", "title", t.display));
        } else {
            TextUtil.msg(sender, "&e" + target.func_70005_c_() + " &cja possui esse titulo.");
        }
    }

    private void take(ICommandSender sender, String[] args) {
        if (args.length < 3) throw new UsageException("/title take <player> <titleId>");
        EntityPlayerMP target = findPlayer(sender, args[1]);
        Title t = findTitle(sender, args[2]);
        if (target == null || t == null) return;
        // take works the same way in reverse: a false result is reported as "doesn't own it", and
        // the target hears of the loss only on success.
        if (TitleManager.take(target, t)) {
            TextUtil.msg(sender, "&aTITULO " + t.display + " &aREMOVIDO de &e" + target.func_70005_c_() + "&a.");
            AuditLog.log("STAFF " + sender.func_70005_c_() + " TIROU '" + t.id + "' de " + target.func_70005_c_());
            TextUtil.msg(target, Messages.get("lost_title", "title", t.display));
        } else {
            TextUtil.msg(sender, "&e" + target.func_70005_c_() + " &cnao possui esse titulo.");
        }
    }

    private void equip(ICommandSender sender, String[] args) {
        if (args.length < 3) throw new UsageException("/title equip <player> <titleId>");
        EntityPlayerMP target = findPlayer(sender, args[1]);
        Title t = findTitle(sender, args[2]);
        if (target == null || t == null) return;
        // Ownership is granted first, and its result ignored, so a forced equip works even on a
        // title the target didn't have. When equip returns false, no message is sent.
        TitleManager.give(target, t); // force-equip implies ownership
        if (TitleManager.equip(target, t, false)) {
            TextUtil.msg(sender, "&aTITULO " + t.display + " &aEQUIPADO em &e" + target.func_70005_c_() + "&a.");
        }
    }

    private void unequip(ICommandSender sender, String[] args) {
        if (args.length < 2) throw new UsageException("/title unequip <player>");
        EntityPlayerMP target = findPlayer(sender, args[1]);
        if (target == null) return;
        // A false result from unequip is reported as the target having nothing equipped.
        if (TitleManager.unequip(target, false)) {
            TextUtil.msg(sender, "&aTITULO DESEQUIPADO de &e" + target.func_70005_c_() + "&a.");
        } else {
            TextUtil.msg(sender, "&e" + target.func_70005_c_() + " &cnao tem titulo equipado.");
        }
    }

    private void list(ICommandSender sender, String[] args) {
        if (args.length >= 2) {
            EntityPlayerMP target = findPlayer(sender, args[1]);
            if (target == null) return;
            // Owned ids that are no longer registered are still listed, shown gray and marked
            // "removido". The equipped id is marked as well.
            PlayerTitleData d = PlayerDataStore.get(target.func_110124_au());
            TextUtil.msg(sender, "&aTITULOS de &e" + target.func_70005_c_() + " &7(" + d.owned.size() + ")&a:");
            for (String id : d.owned) {
                Title t = TitleManager.get(id);
                String display = (t != null ? t.display : "&8" + id + " (removido)");
                String status = id.equals(d.equipped) ? " &8- &aEquipado" : "";
                TextUtil.raw(sender, "&8- " + display + " &7(" + id + ")" + status);
            }
        } else {
            // The count comes from allTitles, while the order of the listed titles comes from
            // sortedTitles.
            TextUtil.msg(sender, "&aTITULOS REGISTRADOS &7(" + TitleManager.allTitles().size() + ")&a:");
            for (Title t : TitleManager.sortedTitles()) {
                TextUtil.raw(sender, "&8- " + t.display + " &7(" + t.id + ") " + t.rarity.pretty());
            }
        }
    }

    private void reload(ICommandSender sender) {
        // Revalidation runs after the load so that online players are checked against the freshly
        // loaded titles.
        TitleConfig.load(NONTitles.configDir);
        TitleManager.revalidateOnline();
        AuditLog.log("STAFF " + sender.func_70005_c_() + " RECARREGOU o titles.json");
        TextUtil.msg(sender, "&aCONFIG RECARREGADA. &7" + TitleManager.allTitles().size() + " titulo(s).");
    }

    // ===== create / delete / edit =====

    private void create(ICommandSender sender, String[] args) {
        // Only the id is required. Rarity defaults to COMUM, and any words from the fourth
        // argument on are joined into the display, colour codes included.
        if (args.length < 2) throw new UsageException("/title create <id> [rarity] [display com &cores...]");
        String id = args[1].toLowerCase(Locale.ROOT);
        // An existing id is refused rather than overwritten, and the reply points to /title info.
        if (TitleManager.get(id) != null) {
            TextUtil.msg(sender, "&cJa existe um titulo com o id &e" + id + "&c. Veja &e/title info " + id + "&c.");
            return;
        }
        Title t = new Title(id);
        t.rarity = args.length >= 3 ? TitleRarity.parse(args[2]) : TitleRarity.COMUM;
        // Example: "/title create ninja RARO &cNinja Supremo" gives display "&cNinja Supremo",
        // group "title_ninja" and prefix "&8[&cNinja Supremo&8] &r". Without a display, the rarity
        // colour is prepended to prettifyGroup("ninja") instead.
        t.display = args.length >= 4
                ? join(args, 3)
                : t.rarity.color + TitleRequirement.prettifyGroup(id);
        t.luckpermsGroup = "title_" + id;
        t.luckpermsPrefix = "&8[" + t.display + "&8] &r";
        TitleManager.registerTitle(t);
        TitleConfig.save();
        AuditLog.log("STAFF " + sender.func_70005_c_() + " CRIOU titulo '" + id + "'");
        TextUtil.msg(sender, "&aTITULO CRIADO: " + t.display + " &7(" + id + ", " + t.rarity.pretty() + "&7).");
        // The follow-up chips prefill sample edit commands, which the admin adjusts before
        // sending.
        TextUtil.raw(sender, "&7PROXIMOS PASSOS (clique):");
        TextUtil.clickable(sender, "  &8- &eVER/EDITAR TUDO &7(/title info)",
                "/title info " + id, "&7Painel completo com edicao por clique");
        TextUtil.clickable(sender, "  &8- &aADICIONAR BUFF",
                "/title edit " + id + " buff STR 1.5", "&7Stats: STR DEX CON WIL MND SPI");
        TextUtil.clickable(sender, "  &8- &eDEFINIR PRECO (Vault)",
                "/title edit " + id + " price 100000", null);
        TextUtil.clickable(sender, "  &8- &bEXIGIR QUEST",
                "/title edit " + id + " reqquest 12 Nome Bonito Da Quest", "&7O nome bonito aparece na lore");
        TextUtil.clickable(sender, "  &8- &dEXIGIR RANK",
                "/title edit " + id + " reqrank genin Genin", null);
        TextUtil.clickable(sender, "  &8- &7TESTAR EM VOCE",
                "/title equip " + sender.func_70005_c_() + " " + id, null);
    }

    private void delete(ICommandSender sender, String[] args) {
        if (args.length < 2) throw new UsageException("/title delete <id>");
        Title t = findTitle(sender, args[1]);
        if (t == null) return;
        // The title is removed from TitleManager and the config is saved. The audit line uses
        // t.id, taken from the looked-up title before removal.
        TitleManager.removeTitle(t.id);
        TitleConfig.save();
        AuditLog.log("STAFF " + sender.func_70005_c_() + " DELETOU titulo '" + t.id + "'");
        TextUtil.msg(sender, "&aTITULO " + t.display + " &aDELETADO e removido de todos os jogadores online.");
    }

    /**
     * With only an id, edit shows the clickable field help. Each field branch checks its own
     * argument count and parses before assigning, and an unknown field throws the general usage
     * line.
     */
    private void edit(ICommandSender sender, String[] args) {
        String usage = "/title edit <id> <campo> <valor...> \u2014 rode /title edit <id> para ver os campos";
        if (args.length < 2) throw new UsageException("/title edit <id> [campo] [valor...]");
        Title t = findTitle(sender, args[1]);
        if (t == null) return;
        if (args.length < 3) {
            editHelp(sender, t);
            return;
        }
        String field = args[2].toLowerCase(Locale.ROOT);

        if (field.equals("display")) {
            if (args.length < 4) throw new UsageException("/title edit <id> display <texto com &cores>");
            // Text fields join every remaining argument, so a display such as "&cNinja Supremo"
            // keeps its spaces.
            t.display = join(args, 3);
        } else if (field.equals("rarity")) {
            if (args.length < 4) throw new UsageException("/title edit <id> rarity <COMUM|INCOMUM|RARO|EPICO|LENDARIO|MITICO>");
            t.rarity = TitleRarity.parse(args[3]);
        } else if (field.equals("category")) {
            if (args.length < 4) throw new UsageException("/title edit <id> category <nome da aba, ex.: COMBATE>");
            // Categories are stored uppercase, so "combate" and "COMBATE" end up as the same GUI
            // tab.
            t.category = join(args, 3).toUpperCase(Locale.ROOT);
        } else if (field.equals("price")) {
            if (args.length < 4) throw new UsageException("/title edit <id> price <valor (0 desativa)>");
            t.price = parseDouble(args[3]);
        } else if (field.equals("group")) {
            if (args.length < 4) throw new UsageException("/title edit <id> group <grupo_luckperms (\"none\" remove)>");
            // The word "none", in any case, clears the group to an empty string. The same holds
            // for the prefix and equipsound branches.
            t.luckpermsGroup = args[3].equalsIgnoreCase("none") ? "" : args[3];
        } else if (field.equals("prefix")) {
            if (args.length < 4) throw new UsageException("/title edit <id> prefix <texto com &cores (\"none\" remove)>");
            String prefix = join(args, 3);
            t.luckpermsPrefix = prefix.equalsIgnoreCase("none") ? "" : prefix;
        } else if (field.equals("prefixweight")) {
            if (args.length < 4) throw new UsageException("/title edit <id> prefixweight <peso>");
            // Integer fields are parsed as doubles and cast, which truncates: "7.9" becomes 7. A
            // comma decimal separator such as "1,5" is accepted, thanks to parseDouble.
            t.prefixWeight = (int) parseDouble(args[3]);
        } else if (field.equals("buff")) {
            if (args.length < 5) throw new UsageException("/title edit <id> buff <STR|DEX|CON|WIL|MND|SPI> <mult (1.0 remove)>");
            String stat = args[3].toUpperCase(Locale.ROOT);
            // An invalid stat returns early, before the save and audit log at the end of this
            // method run, so the title stays unsaved.
            if (!isStat(stat)) { TextUtil.msg(sender, "&cSTAT INVALIDO: &e" + stat); return; }
            double mult = parseDouble(args[4]);
            if (mult == 1.0D) t.buffs.remove(stat);
            else              t.buffs.put(stat, mult);
        } else if (field.equals("lore")) {
            if (args.length < 4) throw new UsageException("/title edit <id> lore <linha com &cores>");
            // Each lore call appends one line. clearlore is the only branch here that removes
            // lines.
            t.lore.add(join(args, 3));
        } else if (field.equals("clearlore")) {
            t.lore.clear();
        } else if (field.equals("reqquest")) {
            if (args.length < 5) throw new UsageException("/title edit <id> reqquest <questId> <Nome Bonito da Quest...>");
            // Example: "reqquest 12 Exame Chunin" adds quest(12, "Exame Chunin"). Requirements are
            // appended without a duplicate check, so sending the same command twice adds two
            // entries.
            t.requirements.add(TitleRequirement.quest((int) parseDouble(args[3]), join(args, 4)));
        } else if (field.equals("reqrank")) {
            if (args.length < 5) throw new UsageException("/title edit <id> reqrank <grupo_luckperms> <Nome Bonito...>");
            t.requirements.add(TitleRequirement.rank(args[3], join(args, 4)));
        } else if (field.equals("clearreq")) {
            t.requirements.clear();
        } else if (field.equals("expires")) {
            if (args.length < 4) throw new UsageException("/title edit <id> expires <dias (0 = permanente)>");
            t.expiresDays = (int) parseDouble(args[3]);
        } else if (field.equals("tpmult")) {
            if (args.length < 4) throw new UsageException("/title edit <id> tpmult <mult de ganho de TP (1.0 remove)>");
            t.tpMult = parseDouble(args[3]);
        } else if (field.equals("moneymult")) {
            if (args.length < 4) throw new UsageException("/title edit <id> moneymult <mult de ganho de dinheiro (1.0 remove)>");
            t.moneyMult = parseDouble(args[3]);
        } else if (field.equals("equipsound")) {
            if (args.length < 4) throw new UsageException("/title edit <id> equipsound <som (\"none\" remove), ex.: random.levelup>");
            t.equipSound = args[3].equalsIgnoreCase("none") ? "" : args[3];
        } else if (field.equals("hidden")) {
            if (args.length < 4) throw new UsageException("/title edit <id> hidden <true|false>");
            // Boolean.parseBoolean treats anything other than "true" (ignoring case) as false, so
            // a typo sets the flag to false.
            t.hidden = Boolean.parseBoolean(args[3]);
        } else if (field.equals("sound")) {
            if (args.length < 4) throw new UsageException("/title edit <id> sound <true|false>");
            t.clickSound = Boolean.parseBoolean(args[3]);
        } else {
            throw new UsageException(usage);
        }

        // Every successful branch ends here: the config is saved, online players are revalidated,
        // the edited field is logged, and a link back to the info panel is shown.
        TitleConfig.save();
        TitleManager.revalidateOnline();
        AuditLog.log("STAFF " + sender.func_70005_c_() + " EDITOU '" + t.id + "' (" + field + ")");
        TextUtil.msg(sender, "&aTITULO &e" + t.id + " &aATUALIZADO &7(" + field + ")&a.");
        TextUtil.clickable(sender, "&8Ver como ficou: &7/title info " + t.id, "/title info " + t.id, null);
    }

    /**
     * Each help line prefills its edit command with the current value or a working sample. When
     * the group is empty, it suggests "title_<id>", the same default used by create and the
     * wizard.
     */
    private void editHelp(ICommandSender sender, Title t) {
        String id = t.id;
        TextUtil.raw(sender, "&8&m------&r &eEDITAR '" + id + "' &7(clique para preencher) &8&m------");
        TextUtil.clickable(sender, "&edisplay &7- nome exibido, com &f&&7cores",
                "/title edit " + id + " display " + t.display, "&7Atual: " + t.display);
        TextUtil.clickable(sender, "&erarity &7- COMUM/INCOMUM/RARO/EPICO/LENDARIO/MITICO",
                "/title edit " + id + " rarity " + t.rarity.name(), "&7Atual: " + t.rarity.pretty());
        TextUtil.clickable(sender, "&ecategory &7- aba da GUI (ex.: COMBATE, EVENTOS)",
                "/title edit " + id + " category " + t.category, "&7Atual: &f" + t.category);
        TextUtil.clickable(sender, "&ebuff &7- multiplicador de stat (1.0 remove)",
                "/title edit " + id + " buff STR 1.5", "&7Stats: STR DEX CON WIL MND SPI");
        TextUtil.clickable(sender, "&eprice &7- preco no Vault (0 = nao compravel)",
                "/title edit " + id + " price " + Title.trim(t.price), "&7Atual: $" + Title.trim(t.price));
        TextUtil.clickable(sender, "&eprefix &7- prefixo no nick via LuckPerms (\"none\" remove)",
                "/title edit " + id + " prefix " + (t.luckpermsPrefix.isEmpty() ? "&8[" + t.display + "&8] &r" : t.luckpermsPrefix), null);
        TextUtil.clickable(sender, "&egroup &7- grupo LuckPerms enquanto equipado",
                "/title edit " + id + " group " + (t.luckpermsGroup.isEmpty() ? "title_" + id : t.luckpermsGroup), null);
        TextUtil.clickable(sender, "&elore &7- adiciona linha de descricao &8(clearlore apaga)",
                "/title edit " + id + " lore &7", null);
        TextUtil.clickable(sender, "&ereqquest &7- exige quest do CNPC+ &8(id + nome bonito)",
                "/title edit " + id + " reqquest 12 Exame Chunin", "&7O NOME BONITO aparece na lore, nunca o id");
        TextUtil.clickable(sender, "&ereqrank &7- exige grupo do LuckPerms &8(grupo + nome bonito)",
                "/title edit " + id + " reqrank genin Genin", "&7Mostra \"Genin\", nunca \"group_genin\"");
        TextUtil.clickable(sender, "&eexpires &7- expira em N dias apos obter (0 = permanente)",
                "/title edit " + id + " expires 7", "&7Atual: " + (t.expiresDays > 0 ? t.expiresDays + " dia(s)" : "permanente"));
        TextUtil.clickable(sender, "&etpmult &7- multiplicador de GANHO de TP (1.0 remove)",
                "/title edit " + id + " tpmult 1.1", "&7Atual: " + Title.trim(t.tpMult) + "x");
        TextUtil.clickable(sender, "&emoneymult &7- multiplicador de GANHO de dinheiro/Vault (1.0 remove)",
                "/title edit " + id + " moneymult 1.1", "&7Atual: " + Title.trim(t.moneyMult) + "x");
        TextUtil.clickable(sender, "&eclearreq &7- limpa requisitos &8| &ehidden&7/&esound &7- true/false",
                "/title edit " + id + " hidden " + !t.hidden, null);
        TextUtil.clickable(sender, "&8Ver config completa: &7/title info " + id, "/title info " + id, null);
    }

    // ===== helpers =====

    private boolean isStaff(ICommandSender sender) {
        // Any sender that is not a player (for example the server console) passes the staff check
        // without further tests.
        if (!(sender instanceof EntityPlayerMP)) {
            return true;
        }
        return isStaffPlayer((EntityPlayerMP) sender);
    }

    /**
     * Staff = LuckPerms "nontitles.admin" OR server op.
     */
    public static boolean isStaffPlayer(EntityPlayerMP player) {
        // This is public static, so code outside this command can use the same staff test. The
        // LuckPerms permission is checked first, and the server's own op test runs only when that
        // fails.
        if (LuckPermsBridge.hasPermission(player, Refs.PERM_ADMIN)) {
            return true;
        }
        return MinecraftServer.func_71276_C().func_71203_ab().func_152596_g(player.func_146103_bH());
    }

    private EntityPlayerMP findPlayer(ICommandSender sender, String name) {
        // The lookup uses the server's list of online players, so offline players can't be
        // targeted. Callers stop when this returns null, since the error message has already been
        // sent.
        EntityPlayerMP player = MinecraftServer.func_71276_C().func_71203_ab().func_152612_a(name);
        if (player == null) {
            TextUtil.msg(sender, "&cJOGADOR &e" + name + " &cnao encontrado (precisa estar online).");
        }
        return player;
    }

    private Title findTitle(ICommandSender sender, String id) {
        // On a miss this returns null after telling the sender, so each caller only needs a null
        // check and a return.
        Title t = TitleManager.get(id);
        if (t == null) {
            TextUtil.msg(sender, "&cTITULO &e" + id + " &cnao existe. Veja &e/title list&c.");
        }
        return t;
    }

    private static boolean isStat(String stat) {
        // This is a linear, case-sensitive scan of Title.STATS. Callers uppercase the stat first,
        // so "str" is accepted as STR.
        for (String x : Title.STATS) if (x.equals(stat)) return true;
        return false;
    }

    /**
     * Joins args from index from with single spaces; a start at or past the end gives an empty
     * string. Example: {"edit","x","lore","&7Hello","world"} with from=3 gives "&7Hello world".
     */
    private static String join(String[] parts, int from) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < parts.length; i++) {
            if (i > from) sb.append(' ');
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    private static double parseDouble(String s) {
        try {
            // Commas become dots so that "1,5" reads as 1.5. Text that still fails to parse
            // becomes a UsageException, which the dispatcher prints as "numero invalido: <text>".
            return Double.parseDouble(s.replace(',', '.'));
        } catch (NumberFormatException e) {
            throw new UsageException("numero invalido: " + s);
        }
    }

    /** Thrown to print a usage hint instead of a stack trace. */
    @SuppressWarnings("serial")
    private static class UsageException extends RuntimeException {
        /**
         * The exception is unchecked, so helpers like parseDouble can throw it from inside any
         * handler without a throws clause, and the dispatcher catches it once.
         */
        UsageException(String usage) {
            super(usage);
        }
    }

    // ===== tab completion =====

    private static final String[] SUBCOMMANDS = {"help", "wizard", "give", "take", "equip", "unequip",
            "list", "info", "top", "backup", "reload", "create", "delete", "edit", "debugstats"};
    private static final String[] EDIT_FIELDS = {"display", "rarity", "category", "price", "group",
            "prefix", "prefixweight", "buff", "tpmult", "moneymult", "expires", "lore", "clearlore",
            "reqquest", "reqrank", "clearreq", "hidden", "sound", "equipsound"};
    private static final String[] RARITIES = {"COMUM", "INCOMUM", "RARO", "EPICO", "LENDARIO", "MITICO"};
    private static final String[] BOOLS = {"true", "false"};
    /**
     * Multiplier suggestions for buff, tpmult and moneymult. "1.0" is listed last as the value
     * that removes a bonus.
     */
    private static final String[] MULTS = {"1.05", "1.1", "1.2", "1.3", "1.5", "2.0", "1.0"};

    @Override
    public List<String> func_71516_a(ICommandSender sender, String[] args) {
        // The first argument completes from the subcommand list. The later branches select
        // candidates by subcommand and by argument position.
        if (args.length == 1) return func_71530_a(args, SUBCOMMANDS);

        String sub = args[0].toLowerCase(Locale.ROOT);
        if (args.length == 2) {
            if (sub.equals("give") || sub.equals("take") || sub.equals("equip")
                    || sub.equals("unequip") || sub.equals("list") || sub.equals("debugstats")) {
                // Player-targeting subcommands complete their second argument from the names
                // returned by the server's func_71213_z.
                return func_71530_a(args, MinecraftServer.func_71276_C().func_71213_z());
            }
            if (sub.equals("delete") || sub.equals("edit") || sub.equals("info")) {
                return func_71530_a(args, titleIds());
            }
            if (sub.equals("backup")) return func_71530_a(args, new String[]{"restore"});
        }
        if (args.length == 3) {
            if (sub.equals("give") || sub.equals("take") || sub.equals("equip")) {
                return func_71530_a(args, titleIds());
            }
            if (sub.equals("edit")) {
                return func_71530_a(args, EDIT_FIELDS);
            }
            if (sub.equals("create")) {
                return func_71530_a(args, RARITIES);
            }
        }
        // For edit, the fourth argument completes a value suited to the chosen field. Only buff
        // takes a fifth argument, its multiplier. Any other position returns null, so no
        // suggestions are given.
        if (sub.equals("edit") && args.length >= 4) {
            String field = args[2].toLowerCase(Locale.ROOT);
            if (args.length == 4) {
                if (field.equals("rarity")) return func_71530_a(args, RARITIES);
                if (field.equals("buff")) return func_71530_a(args, Title.STATS);
                if (field.equals("hidden") || field.equals("sound")) return func_71530_a(args, BOOLS);
                if (field.equals("category")) return func_71530_a(args, categories());
                if (field.equals("group") || field.equals("prefix")) return func_71530_a(args, new String[]{"none"});
                if (field.equals("price")) return func_71530_a(args, new String[]{"0", "50000", "100000", "250000", "500000", "1000000"});
                if (field.equals("expires")) return func_71530_a(args, new String[]{"0", "1", "3", "7", "14", "30"});
                if (field.equals("equipsound")) return func_71530_a(args, new String[]{"none", "random.levelup", "random.orb", "mob.enderdragon.growl", "ambient.weather.thunder", "portal.travel"});
                if (field.equals("tpmult") || field.equals("moneymult")) return func_71530_a(args, MULTS);
            }
            if (args.length == 5 && field.equals("buff")) {
                return func_71530_a(args, MULTS);
            }
        }
        return null;
    }

    private static String[] titleIds() {
        // Collects the ids of all registered titles, in allTitles iteration order, as completion
        // candidates.
        List<String> ids = new ArrayList<String>();
        for (Title t : TitleManager.allTitles()) {
            ids.add(t.id);
        }
        return ids.toArray(new String[0]);
    }

    private static String[] categories() {
        // The LinkedHashSet keeps the four built-in categories first, in this order, then adds
        // each category already used by a title without repeating any.
        LinkedHashSet<String> cats = new LinkedHashSet<String>();
        cats.add("GERAL");
        cats.add("COMBATE");
        cats.add("EVENTOS");
        cats.add("RANKS");
        for (Title t : TitleManager.allTitles()) {
            cats.add(t.category);
        }
        return cats.toArray(new String[0]);
    }
}

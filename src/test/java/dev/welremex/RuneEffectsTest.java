/*
 * Checks how installed runes show up on items: the attribute modifiers from a fused core, the
 * tooltip text and its wrapping, and English text for every translation key the mod builds. Items
 * are made with TestKit's core, stack and gear helpers and passed through posted NeoForge events.
 * The resulting text is compared with standin.Data.translate lookups.
 */
package dev.welremex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import standin.Data;

class RuneEffectsTest extends TestKit {
    // J8: two dev stat runes in a tier 2 core fused into a sword add one main-hand attack damage modifier each.
    @Test
    void boundRunesAddModifiers() {
        // An iron sword gets a tier 2 core holding two tier 2 dev stat runes.
        ItemStack sword = CoreData.attach(new ItemStack(Items.IRON_SWORD),
                core(WelreMex.CORE_2.toStack(), "dev_stat_rune_tier_2", "dev_stat_rune_tier_2"));
        var modifiers = post(new ItemAttributeModifierEvent(sword, List.of())).getModifiers();
        assertEquals(2, modifiers.size());
        for (var entry : modifiers) {
            assertEquals(Attributes.ATTACK_DAMAGE, entry.attribute());
            assertEquals(EquipmentSlotGroup.MAINHAND, entry.slot());
            // Index 1 of STAT_ATTACK_DAMAGE is the value expected for these tier 2 runes.
            assertEquals(DevelopmentBalance.STAT_ATTACK_DAMAGE[1], entry.modifier().amount());
        }
        // The ids must differ, or the attribute would keep only one of the two modifiers.
        assertNotEquals(modifiers.get(0).modifier().id(), modifiers.get(1).modifier().id());
    }

    // J8: tooltips of a rune, a gem, a core and equipment with a core show their translated text in lines of at most 74 characters.
    @Test
    void tooltipsShowWrappedTranslatedText() {
        // A core holding a voidstone rune and a tier 3 emberstone rune; the sword below carries
        // it.
        ItemStack core = core(WelreMex.CORE_2.toStack(), "voidstone_rune", "emberstone_rune_tier_3");
        ItemStack sword = CoreData.attach(new ItemStack(Items.IRON_SWORD), core);
        List.of(stack("stormglass_rune"), stack("frostveil_gem"), core, sword).forEach(stack -> {
            // As in a real tooltip, the list starts with the hover name. The event, posted with no
            // player, appends its lines after it.
            List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
            post(new ItemTooltipEvent(stack, null, lines));
            // The lines are joined with spaces and runs of whitespace collapsed, so a translated
            // sentence wrapped across lines still matches as one string.
            String text = lines.stream().map(Component::getString).collect(Collectors.joining(" ")).replaceAll("\\s+", " ");
            for (Component line : lines) {
                assertTrue(line.getString().length() <= 74, line.getString());
                // A line still holding "welremex." would be showing a raw key instead of text.
                assertFalse(line.getString().contains("welremex."), line.getString());
            }
            // The sword should show the tier 3 emberstone weapon summary and the core voidstone's
            // legendary weapon text. A legendary gem should show the altar notice, and the
            // remaining stack, the stormglass rune, its legendary weapon text.
            String key = stack == sword ? "summary.emberstone.weapons.3" : stack == core ? "legendary.voidstone.weapons"
                    : LegendaryAltar.legendaryGem(stack) ? "legendary.altar_required" : "legendary.stormglass.weapons";
            assertTrue(text.contains(Data.translate("tooltip.welremex." + key)), text);
        });
    }

    // J8: every key the mod builds for its items, effects, tab, tooltips, messages and screens has English text.
    @Test
    void everyKeyHasText() {
        List<String> keys = new ArrayList<>(List.of("itemGroup.welremex"));
        String prefix = "";
        // A token ending in "." sets the prefix for the tokens after it: "gui.welremex." followed
        // by "awaken" gives "gui.welremex.awaken", and "codex.ui." followed by "arrow" gives
        // "codex.ui.arrow".
        for (String k : ("tooltip.welremex. reserved_ability legendary.altar_required legendary.unique crystal_uses infuse_crystal"
                + " remove_crystal gui.welremex. awaken awakening_hint bind_rune binding_hint defuse fuse install_charge"
                + " pocket_dimension progress ready requires_charge star_tooltip working_button fusing_hint defusing_hint place_gem"
                + " place_core_rune gem rune core result sockets cycle_time message.welremex. already_charged altar_empty_hand"
                + " altar_instructions infuse_first voidstone_rescue codex. contents.intro operation.legend recipe.shaped"
                + " recipe.shapeless recipe.core_upgrade recipe.armor_core_conversion codex.ui. arrow contents no_results plus"
                + " position related search search.help tier back back.help forward forward.help home home.help bookmark"
                + " bookmark.help bookmarks bookmarks.help close close.help").split(" "))
            if (k.endsWith(".")) prefix = k;
            else keys.add(prefix + k);
        BuiltInRegistries.MOB_EFFECT.keySet().stream().filter(id -> id.getNamespace().equals(WelreMex.ID))
                .forEach(id -> keys.add("effect.welremex." + id.getPath()));
        // Each category needs its own name, one legendary line per family, and a rune line and a
        // summary line for tiers 1 to 3 of each approved family.
        for (String category : List.of("tools", "weapons", "armor")) {
            keys.add("tooltip.welremex." + category);
            for (String family : LegendaryRunes.FAMILIES) keys.add("tooltip.welremex.legendary." + family + "." + category);
            for (String family : RuneLoadout.APPROVED)
                for (int tier = 1; tier <= 3; tier++)
                    for (String kind : List.of("rune.", "summary.")) keys.add("tooltip.welremex." + kind + family + "." + category + "." + tier);
        }
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(WelreMex.ID))
                .forEach(id -> keys.add(BuiltInRegistries.ITEM.get(id).getDescriptionId()));
        // Comparing with an empty list makes a failure report every missing key at once.
        assertEquals(List.of(), keys.stream().filter(key -> Data.translate(key) == null).toList());
    }
}

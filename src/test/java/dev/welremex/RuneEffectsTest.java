package dev.welremex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import standin.Data;

class RuneEffectsTest {
    private static final List<String> CATEGORIES = List.of("tools", "weapons", "armor");

    @BeforeAll
    static void load() { standin.Launch.load(true); }

    private static ItemStack core(ItemStack core, ItemStack... runes) {
        for (ItemStack rune : runes) core = CoreData.bind(core, rune);
        return core;
    }

    private static ItemStack rune(String id) { return new ItemStack(BuiltInRegistries.ITEM.get(WelreMex.id(id))); }

    // J8: two dev stat runes in a tier 2 core fused into a sword add one main-hand attack damage modifier each.
    @Test
    void boundRunesAddModifiers() {
        ItemStack sword = CoreData.attach(new ItemStack(Items.IRON_SWORD),
                core(WelreMex.CORE_2.toStack(), WelreMex.STAT_2.toStack(), WelreMex.STAT_2.toStack()));
        var modifiers = NeoForge.EVENT_BUS.post(new ItemAttributeModifierEvent(sword, List.of())).getModifiers();
        assertEquals(2, modifiers.size());
        for (var entry : modifiers) {
            assertEquals(Attributes.ATTACK_DAMAGE, entry.attribute());
            assertEquals(EquipmentSlotGroup.MAINHAND, entry.slot());
            assertEquals(DevelopmentBalance.STAT_ATTACK_DAMAGE[1], entry.modifier().amount());
        }
        assertNotEquals(modifiers.get(0).modifier().id(), modifiers.get(1).modifier().id());
    }

    // J8: tooltips of a rune, a gem, a core and equipment with a core show their translated text in lines of at most 74 characters.
    @Test
    void tooltipsShowWrappedTranslatedText() {
        ItemStack core = core(WelreMex.CORE_2.toStack(), rune("voidstone_rune"), rune("emberstone_rune_tier_3"));
        ItemStack sword = CoreData.attach(new ItemStack(Items.IRON_SWORD), core);
        List.of(rune("stormglass_rune"), rune("frostveil_gem"), core, sword).forEach(stack -> {
            List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
            NeoForge.EVENT_BUS.post(new ItemTooltipEvent(stack, null, lines));
            String text = lines.stream().map(Component::getString).collect(Collectors.joining(" ")).replaceAll("\\s+", " ");
            for (Component line : lines) {
                assertTrue(line.getString().length() <= 74, line.getString());
                assertFalse(line.getString().contains("welremex."), line.getString());
            }
            String key = stack == sword ? "summary.emberstone.weapons.3" : stack == core ? "legendary.voidstone.weapons"
                    : LegendaryAltar.legendaryGem(stack) ? "legendary.altar_required" : "legendary.stormglass.weapons";
            assertTrue(text.contains(Data.translate("tooltip.welremex." + key)), text);
        });
    }

    // J8: every key the mod builds for its items, tab and tooltips has English text.
    @Test
    void everyKeyHasText() {
        List<String> keys = new ArrayList<>(List.of("itemGroup.welremex", "tooltip.welremex.reserved_ability",
                "tooltip.welremex.legendary.altar_required", "tooltip.welremex.legendary.unique"));
        for (String category : CATEGORIES) {
            keys.add("tooltip.welremex." + category);
            for (String family : LegendaryRunes.FAMILIES) keys.add("tooltip.welremex.legendary." + family + "." + category);
            for (String family : RuneLoadout.APPROVED)
                for (int tier = 1; tier <= 3; tier++)
                    for (String kind : List.of("rune.", "summary.")) keys.add("tooltip.welremex." + kind + family + "." + category + "." + tier);
        }
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(WelreMex.ID))
                .forEach(id -> keys.add(BuiltInRegistries.ITEM.get(id).getDescriptionId()));
        assertEquals(List.of(), keys.stream().filter(key -> Data.translate(key) == null).toList());
    }
}

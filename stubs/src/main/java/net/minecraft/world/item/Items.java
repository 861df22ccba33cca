// Stand-in for Minecraft's net.minecraft.world.item.Items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

/**
 * Registers only the items listed here, where the game's Items registers every vanilla item.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(tool(250)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(tool(1561)));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(tool(250)));
    public static final Item DIAMOND_AXE = register("diamond_axe", new AxeItem(tool(1561)));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(tool(250)));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new PickaxeItem(tool(1561)));
    public static final Item IRON_SHOVEL = register("iron_shovel", new ShovelItem(tool(250)));
    public static final Item IRON_HOE = register("iron_hoe", new HoeItem(tool(250)));
    public static final Item BOW = register("bow", new BowItem(tool(384)));
    public static final Item CROSSBOW = register("crossbow", new CrossbowItem(tool(465)));
    public static final Item TRIDENT = register("trident", new TridentItem(tool(250)));
    public static final Item MACE = register("mace", new MaceItem(tool(500)));
    public static final Item SHEARS = register("shears", new ShearsItem(tool(238)));
    public static final Item FISHING_ROD = register("fishing_rod", new FishingRodItem(tool(64)));
    public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(ArmorItem.Type.HELMET, tool(165)));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, tool(240)));
    public static final Item IRON_LEGGINGS = register("iron_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, tool(225)));
    public static final Item IRON_BOOTS = register("iron_boots", new ArmorItem(ArmorItem.Type.BOOTS, tool(195)));
    public static final Item ELYTRA = register("elytra", new ElytraItem(tool(432)));
    public static final Item CHARCOAL = register("charcoal", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item RAW_IRON = register("raw_iron", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item IRON_ORE = register("iron_ore", new BlockItem(Blocks.IRON_ORE, new Item.Properties()));

    private Items() {}

    /**
     * Sets only a durability: unlike the game's tools and armour, these items get no tier, attack
     * damage or armour values.
     */
    private static Item.Properties tool(int durability) {
        return new Item.Properties().durability(durability);
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }
}

/*
 * Serves as the mod's entry point and holds every registered object as a static field. Each
 * deferred register is declared before the entries that use it, because static fields initialize
 * in text order. The constructor adds block items for eight blocks and attaches each register to
 * the mod event bus. It also builds the creative tab, which hides items whose path starts with
 * "dev_", and adds two listeners on the game event bus.
 */
package dev.welremex;

import java.util.List;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod("welremex")
public final class WelreMex {
    /**
     * Must equal the namespace in the Mod annotation, since every register and id below uses it.
     */
    public static final String ID = "welremex";

    /**
     * Builds an id in this mod's namespace, e.g. id("runic_codex") gives welremex:runic_codex.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(ID);
    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, ID);
    public static final DeferredRegister<EntityType<?>> VISUAL_ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, ID);
    /**
     * A purely visual entity with a 0.1-block box. It is never saved with the world, cannot be
     * summoned by command and ignores fire. Clients within 6 chunks track it, it updates every
     * tick, and no velocity packets are sent for it.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VoidstoneSlamEntity>> VOIDSTONE_SLAM =
            VISUAL_ENTITIES.register("voidstone_slam", () -> EntityType.Builder
                    .of(VoidstoneSlamEntity::new, MobCategory.MISC)
                    .sized(0.10F, 0.10F)
                    .noSave()
                    .noSummon()
                    .fireImmune()
                    .clientTrackingRange(6)
                    .updateInterval(1)
                    .setShouldReceiveVelocityUpdates(false)
                    .build("welremex:voidstone_slam"));
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPES =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, ID);
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, ID);

    public static final DeferredHolder<MobEffect, EmberFireEffect> EMBER_FIRE =
            EFFECTS.register("ember_fire", EmberFireEffect::new);
    public static final DeferredHolder<MobEffect, LavaWalkerEffect> LAVA_WALKER =
            EFFECTS.register("lava_walker", LavaWalkerEffect::new);
    /**
     * Each attunement is registered as "<family>_attunement" through attunement, with an RGB
     * colour. RuneStatusEffects.effect maps family names to exactly these seven holders.
     */
    public static final DeferredHolder<MobEffect, RuneAttunementEffect> BLOODGARNET_ATTUNEMENT =
            attunement("bloodgarnet", 0xB83C56);
    public static final DeferredHolder<MobEffect, RuneAttunementEffect> SUNSHARD_ATTUNEMENT =
            attunement("sunshard", 0xF2CB65);
    public static final DeferredHolder<MobEffect, RuneAttunementEffect> VERDANTITE_ATTUNEMENT =
            attunement("verdantite", 0x69C978);
    public static final DeferredHolder<MobEffect, RuneAttunementEffect> TIDEHEART_ATTUNEMENT =
            attunement("tideheart", 0x52C9E0);
    public static final DeferredHolder<MobEffect, RuneAttunementEffect> ROSEQUARTZ_ATTUNEMENT =
            attunement("rosequartz", 0xF397C8);
    public static final DeferredHolder<MobEffect, RuneAttunementEffect> MOONOPAL_ATTUNEMENT =
            attunement("moonopal", 0xB5B8F0);
    public static final DeferredHolder<MobEffect, RuneAttunementEffect> AMBERGLOW_ATTUNEMENT =
            attunement("amberglow", 0xF0AA49);

    /**
     * FROZEN and FROZEN_GUARD share a colour but differ in category, so one counts as harmful and
     * the other as beneficial.
     */
    public static final DeferredHolder<MobEffect, LegendaryEffect> FROZEN =
            EFFECTS.register("frozen", () -> new LegendaryEffect(
                    MobEffectCategory.HARMFUL, 0x99DDFF, false));
    public static final DeferredHolder<MobEffect, LegendaryEffect> FROZEN_GUARD =
            EFFECTS.register("frozen_guard", () -> new LegendaryEffect(
                    MobEffectCategory.BENEFICIAL, 0x99DDFF, false));
    public static final DeferredHolder<MobEffect, LegendaryEffect> WINDSWEPT =
            EFFECTS.register("windswept", () -> new LegendaryEffect(
                    MobEffectCategory.BENEFICIAL, 0xC8FFFF, true));
    public static final DeferredHolder<MobEffect, LegendaryEffect> AETHER_ELYTRA =
            EFFECTS.register("aether_elytra", () -> new LegendaryEffect(
                    MobEffectCategory.BENEFICIAL, 0xBBEEFF, false));

    /**
     * Stored on items and synced as a var-int. The codec rejects values below 1, so a saved base
     * durability is always at least 1.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>>
            BASE_DURABILITY = COMPONENTS.register("core_base_durability",
                    () -> DataComponentType.<Integer>builder()
                            .persistent(Codec.intRange(1, Integer.MAX_VALUE))
                            .networkSynchronized(ByteBufCodecs.VAR_INT).build());
    /**
     * Holds the bound runes as container contents, persisted and synced with the vanilla container
     * codecs.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>>
            RUNES = COMPONENTS.register("bound_runes",
                    () -> DataComponentType.<ItemContainerContents>builder()
                            .persistent(ItemContainerContents.CODEC)
                            .networkSynchronized(ItemContainerContents.STREAM_CODEC).build());
    /**
     * Stores the installed core item as container contents, using the same codecs as the runes
     * component.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ItemContainerContents>>
            INSTALLED = COMPONENTS.register("installed_core",
                    () -> DataComponentType.<ItemContainerContents>builder()
                            .persistent(ItemContainerContents.CODEC)
                            .networkSynchronized(ItemContainerContents.STREAM_CODEC).build());
    /**
     * Unlike the base durability, zero is a valid stored wear value. Negative values fail to
     * decode.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>>
            WEAR = COMPONENTS.register("anvil_wear",
                    () -> DataComponentType.<Integer>builder()
                            .persistent(Codec.intRange(0, Integer.MAX_VALUE))
                            .networkSynchronized(ByteBufCodecs.VAR_INT).build());

    /**
     * Both steel ores copy every behaviour property of the matching iron ore.
     */
    public static final DeferredBlock<Block> ORE = BLOCKS.registerSimpleBlock("runic_steel_ore",
            BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_ORE));
    public static final DeferredBlock<Block> DEEP_ORE =
            BLOCKS.registerSimpleBlock("deepslate_runic_steel_ore",
                    BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_IRON_ORE));
    /** Number of charges an infused crystal holds. */
    public static final int CRYSTAL_USES = 5;
    /**
     * Breaking this ore drops 3 to 7 experience, both ends included, chosen uniformly.
     */
    public static final DeferredBlock<DropExperienceBlock> CHARGE_ORE =
            BLOCKS.register("runic_charge_crystal_ore",
                    () -> new DropExperienceBlock(UniformInt.of(3, 7),
                            BlockBehaviour.Properties.ofFullCopy(Blocks.DIAMOND_ORE)));
    public static final DeferredBlock<DropExperienceBlock> DEEP_CHARGE_ORE =
            BLOCKS.register("deepslate_runic_charge_crystal_ore",
                    () -> new DropExperienceBlock(UniformInt.of(3, 7),
                            BlockBehaviour.Properties.ofFullCopy(Blocks.DEEPSLATE_DIAMOND_ORE)));
    /**
     * The three stations are built through station, which creates a RunicAnvilBlock for the anvil
     * kind only.
     */
    public static final DeferredBlock<StationBlock> AWAKENING =
            station("awakening_workbench", StationBlock.Kind.AWAKENING);
    public static final DeferredBlock<StationBlock> WORKBENCH =
            station("runic_workbench", StationBlock.Kind.INSERTION);
    public static final DeferredBlock<StationBlock> ANVIL =
            station("runic_anvil", StationBlock.Kind.ANVIL);
    /**
     * noOcclusion stops the pedestal from hiding neighbouring faces.
     */
    public static final DeferredBlock<PedestalBlock> PEDESTAL =
            BLOCKS.register("runic_pedestal", () -> new PedestalBlock(BlockBehaviour.Properties
                    .ofFullCopy(Blocks.POLISHED_DEEPSLATE).noOcclusion()));

    public static final DeferredItem<Item> INGOT =
            ITEMS.registerSimpleItem("runic_steel_ingot");
    public static final DeferredItem<Item> NUGGET =
            ITEMS.registerSimpleItem("runic_steel_nugget");
    public static final DeferredItem<RunicCodexItem> CODEX = ITEMS.register("runic_codex",
            () -> new RunicCodexItem(new Item.Properties().stacksTo(1)));
    /** The uncharged crystal is a plain item without a durability bar. */
    public static final DeferredItem<ChargeCrystalItem> CHARGE_CRYSTAL =
            ITEMS.register("runic_charge_crystal",
                    () -> new ChargeCrystalItem(new Item.Properties()));
    /**
     * Setting durability gives the infused crystal a maximum damage of CRYSTAL_USES and also
     * limits its stack size to one.
     */
    public static final DeferredItem<ChargeCrystalItem> INFUSED_CRYSTAL =
            ITEMS.register("infused_charge_crystal",
                    () -> new ChargeCrystalItem(new Item.Properties().durability(CRYSTAL_USES)));
    /**
     * Cores come from core, so each stacks to one.
     */
    public static final DeferredItem<Item> CORE_1 = core("runic_core_tier_1");
    public static final DeferredItem<Item> CORE_2 = core("runic_core_tier_2");
    public static final DeferredItem<Item> CORE_3 = core("runic_core_tier_3");
    public static final DeferredItem<Item> ARMOR_CORE = core("armor_runic_core");
    /* Development-only blanks. They are never added to the creative tab. */
    public static final DeferredItem<Item> STAT_GEM =
            ITEMS.registerSimpleItem("dev_stat_gem");
    public static final DeferredItem<Item> EFFECT_GEM =
            ITEMS.registerSimpleItem("dev_effect_gem");
    public static final DeferredItem<Item> STAT_1 =
            ITEMS.registerSimpleItem("dev_stat_rune_tier_1");
    public static final DeferredItem<Item> STAT_2 =
            ITEMS.registerSimpleItem("dev_stat_rune_tier_2");
    public static final DeferredItem<Item> STAT_3 =
            ITEMS.registerSimpleItem("dev_stat_rune_tier_3");
    public static final DeferredItem<Item> EFFECT =
            ITEMS.registerSimpleItem("dev_effect_rune");

    /**
     * One block entity type serves all four station blocks. The blocks are fetched only when this
     * supplier runs at registration, so they must already be registered by then.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StationEntity>>
            STATION_ENTITY = BLOCK_ENTITIES.register("station", () -> BlockEntityType.Builder.of(StationEntity::new,
                    AWAKENING.get(), WORKBENCH.get(), ANVIL.get(), PEDESTAL.get()).build(null));
    /**
     * The client rebuilds the menu from the opening packet. It reads the block position first,
     * then the ordinal of StationBlock.Kind as a var-int. The server must write them in that
     * order, and reordering the Kind constants changes which kind an ordinal names.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<StationMenu>> STATION_MENU =
            MENUS.register("station", () -> IMenuTypeExtension.create(
                    (window, inventory, buffer) -> new StationMenu(
                            window, inventory, buffer.readBlockPos(),
                            StationBlock.Kind.values()[buffer.readVarInt()])));
    /**
     * A 54-slot, six-row chest menu. On the client it wraps a new empty container, and the slot
     * contents arrive through normal menu syncing.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<ChestMenu>> POCKET_MENU =
            MENUS.register("pocket_dimension", () -> new MenuType<>(
                    (window, inventory) -> new ChestMenu(WelreMex.POCKET_MENU.get(), window, inventory,
                            new SimpleContainer(54), 6),
                    FeatureFlags.DEFAULT_FLAGS));
    /**
     * Both recipe serializers only build the recipe from its crafting category. The recipe classes
     * supply all the matching logic.
     */
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<CoreUpgradeRecipe>>
            UPGRADE = RECIPES.register("core_upgrade",
                    () -> new SimpleCraftingRecipeSerializer<>(CoreUpgradeRecipe::new));
    public static final DeferredHolder<RecipeSerializer<?>, SimpleCraftingRecipeSerializer<ArmorCoreRecipe>>
            ARMOR_CONVERSION = RECIPES.register("armor_core_conversion",
                    () -> new SimpleCraftingRecipeSerializer<>(ArmorCoreRecipe::new));

    /**
     * All stations copy iron block properties without occlusion. Only the anvil kind gets the
     * subclass with the damage state.
     */
    private static DeferredBlock<StationBlock> station(String name, StationBlock.Kind kind) {
        return BLOCKS.register(name, () -> kind == StationBlock.Kind.ANVIL
                ? new RunicAnvilBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.IRON_BLOCK)
                        .noOcclusion())
                : new StationBlock(kind, BlockBehaviour.Properties
                        .ofFullCopy(Blocks.IRON_BLOCK).noOcclusion()));
    }

    /**
     * Registers a plain item that stacks to one.
     */
    private static DeferredItem<Item> core(String name) {
        return ITEMS.registerSimpleItem(name, new Item.Properties().stacksTo(1));
    }

    /**
     * Registers an attunement effect named after its family, e.g. "sunshard" becomes
     * welremex:sunshard_attunement.
     */
    private static DeferredHolder<MobEffect, RuneAttunementEffect> attunement(
            String family, int color) {
        return EFFECTS.register(family + "_attunement", () -> new RuneAttunementEffect(color));
    }

    public WelreMex(IEventBus bus) {
        GemFamilies.register();
        // Block items are added to ITEMS here, before the register event fires, so each of these
        // blocks also gets an item with the same name.
        for (DeferredBlock<?> block : List.of(ORE, DEEP_ORE, CHARGE_ORE, DEEP_CHARGE_ORE,
                AWAKENING, WORKBENCH, ANVIL, PEDESTAL)) {
            ITEMS.registerSimpleBlockItem(block);
        }
        ITEMS.register(bus); BLOCKS.register(bus); COMPONENTS.register(bus);
        BLOCK_ENTITIES.register(bus); VISUAL_ENTITIES.register(bus); MENUS.register(bus); RECIPES.register(bus);
        // The tab entry is added before TABS is attached to the bus below.
        TABS.register("welremex", () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.welremex"))
                .icon(CORE_1::toStack)
                .displayItems((parameters, output) -> ITEMS.getEntries().stream()
                        .filter(item -> !item.getId().getPath().startsWith("dev_"))
                        .forEach(item -> output.accept(item.get())))
                .build());
        TABS.register(bus); EFFECTS.register(bus);
        // These listeners go on the game event bus, not the mod bus passed to the constructor.
        NeoForge.EVENT_BUS.addListener(RuneEffects::attributes);
        NeoForge.EVENT_BUS.addListener(RuneEffects::tooltip);
    }
}

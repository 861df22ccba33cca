/*
 * Hooks NeoForge game events to apply rune effects from gear: armor stats, breathing, lava
 * walking, mining speed, drops, damage scaling, ember fire, trade discounts, held-item repair and
 * extra durability. Player ticks run on the server only and keep attribute modifiers and effects
 * in step with worn runes each tick; the inventory is rescanned for cores once a second. Damage
 * passes through three hooks in order: incomingDamage scales outgoing hits, reduceDamage lowers
 * damage taken, and successfulHit applies ember fire. Ember fire and fired projectiles store the
 * source weapon in persistent data, and attackWeapon later reads it back so that rune bonuses
 * follow the weapon.
 */
package dev.welremex;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "welremex")
public final class RuneMechanics {
	/**
	 * Key in a fired rocket's persistent data that holds the saved crossbow, read back by
	 * attackWeapon.
	 */
	private static final String PROJECTILE_WEAPON = "welremex_fired_weapon";
	/**
	 * Key in a burning victim's persistent data that holds the weapon which set the ember fire, so
	 * that later ember damage can be traced to it.
	 */
	private static final String EMBER_WEAPON = "welremex_ember_weapon";
	/**
	 * Matches blocks in the shared "c:ores" tag, which gates auto-smelting and emerald finds.
	 */
	private static final TagKey<Block> ORES = TagKey.create(Registries.BLOCK,
			ResourceLocation.fromNamespaceAndPath("c", "ores"));
	/**
	 * Per-tier mining speed fractions for a bloodgarnet rune; 0.25 adds 25% to break speed.
	 */
	private static final double[] MINING = {0.10, 0.15, 0.25};
	/**
	 * Per-tier mining fractions for sunshard by day and moonopal by night; both share one table.
	 */
	private static final double[] SOLAR_MINING = {0.10, 0.15, 0.30};

	public static boolean ore(BlockState state) {
		return state.is(ORES);
	}

	/**
	 * Worn emberstone or the lava walker effect both count, so a potion grants the same behavior
	 * as armor.
	 */
	public static boolean lavaWalker(LivingEntity entity) {
		return RuneLoadout.armorTier(entity, "emberstone") > 0
				|| entity.hasEffect(WelreMex.LAVA_WALKER);
	}

	// Keeps a lava walker on a lava surface as on ground, on both sides.
	@SubscribeEvent
	public static void lavaWalk(EntityTickEvent.Post event) {
		// Runs for every entity on both sides; entities that are not living are skipped.
		if (!(event.getEntity() instanceof LivingEntity entity)) {
			return;
		}
		BlockPos pos = entity.blockPosition();
		// The head block must not be lava, so only an entity at the surface is lifted; one deeper
		// down keeps sinking.
		if (entity.level().getBlockState(pos).is(Blocks.LAVA) && !entity.level().getBlockState(pos.above()).is(Blocks.LAVA)
				&& lavaWalker(entity)) {
			// Placing the entity at the block's Y plus one sets it on the top face of the lava
			// block it stood in.
			entity.setPos(entity.getX(), pos.getY() + 1, entity.getZ());
			// Zeroing vertical speed stops it from falling back in on the next tick while
			// horizontal movement carries on.
			entity.setDeltaMovement(entity.getDeltaMovement().multiply(1, 0, 1));
			entity.setOnGround(true);
			entity.resetFallDistance();
		}
	}

	@SubscribeEvent
	public static void itemAttributes(ItemAttributeModifierEvent event) {
		// Melee bloodgarnet damage is added as a main-hand attribute; projectiles get the same
		// amount in incomingDamage instead.
		if (!RuneLoadout.weapon(event.getItemStack())) {
			return;
		}
		// A zero sum means the weapon has no bloodgarnet, and no modifier is added.
		double blood = RuneLoadout.sum(event.getItemStack(), "bloodgarnet", 2, 4, 6);
		if (blood != 0) {
			event.addModifier(Attributes.ATTACK_DAMAGE, new AttributeModifier(
					WelreMex.id("rune/bloodgarnet_damage"), blood, AttributeModifier.Operation.ADD_VALUE),
					EquipmentSlotGroup.MAINHAND);
		}
	}

	/**
	 * Called each server tick; each modifier call sets the current value, so the amounts follow
	 * armor swaps and the time of day.
	 */
	public static void refreshArmor(Player player) {
		RuneLoadout.modifier(player, Attributes.MAX_HEALTH, "bloodgarnet_health",
				RuneLoadout.value(RuneLoadout.armorTier(player, "bloodgarnet"), 4, 8, 12));
		// Sunshard counts by day and moonopal by night; when neither holds, toughness drops to 0.
		double toughness = RuneLoadout.day(player) ? RuneLoadout.armorSum(player, "sunshard", 1, 2, 3)
				: RuneLoadout.night(player) ? RuneLoadout.armorSum(player, "moonopal", 1, 2, 3) : 0;
		RuneLoadout.modifier(player, Attributes.ARMOR_TOUGHNESS, "solar_toughness", toughness);
		// Tideheart grants full water movement efficiency at tier 2 or higher and none below.
		RuneLoadout.modifier(player, Attributes.WATER_MOVEMENT_EFFICIENCY, "tideheart_depth_strider",
				RuneLoadout.armorTier(player, "tideheart") >= 2 ? 1 : 0);
		// Taking off bloodgarnet lowers max health, so current health is cut down to match.
		if (player.getHealth() > player.getMaxHealth()) {
			player.setHealth(player.getMaxHealth());
		}
		boolean ember = RuneLoadout.armorTier(player, "emberstone") > 0;
		CompoundTag data = player.getPersistentData();
		if (ember) {
			player.clearFire();
			// The 30-tick effect is renewed every 10 ticks, or at once if missing, so it never
			// lapses while emberstone is worn.
			if (player.tickCount % 10 == 0 || !player.hasEffect(WelreMex.LAVA_WALKER)) {
				player.addEffect(new MobEffectInstance(WelreMex.LAVA_WALKER, 30, 0, false, false, true));
			}
			// Marks the effect as granted by equipment so that the branch below removes only that
			// grant.
			data.putBoolean("welremex_equipment_lava_walker", true);
		} else if (data.getBoolean("welremex_equipment_lava_walker")) {
			// only strip the effect if it was granted by equipment
			player.removeEffect(WelreMex.LAVA_WALKER);
			data.remove("welremex_equipment_lava_walker");
		}
	}

	@SubscribeEvent
	public static void playerTick(PlayerTickEvent.Post event) {
		Player player = event.getEntity();
		// The client returns here, so attributes, effects and durability change only on the
		// server.
		if (player.level().isClientSide) {
			return;
		}
		refreshArmor(player);
		RuneStatusEffects.refresh(player);
		// The inventory scan below runs once every 20 ticks, one second.
		if (player.tickCount % 20 != 0) {
			return;
		}
		for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
			ItemStack stack = player.getInventory().getItem(i);
			ItemStack core = CoreData.installed(stack);
			// A stack that already has BASE_DURABILITY was enlarged before and is skipped, so the
			// amberglow bonus is never stacked twice.
			if (stack.has(WelreMex.BASE_DURABILITY.get()) || !CoreData.usable(core)
					|| !CoreData.compatible(stack, core)) {
				continue;
			}
			// The stack is the result and a copy of it serves as the unchanged original.
			addDurability(stack, stack.copy(), core);
		}
	}

	@SubscribeEvent
	public static void breathe(LivingBreatheEvent event) {
		if (RuneLoadout.armorTier(event.getEntity(), "tideheart") > 0) {
			// Tideheart armor uses no air and refills 4 each breath, so the air bar fills up
			// underwater.
			event.setCanBreathe(true);
			event.setConsumeAirAmount(0);
			event.setRefillAirAmount(4);
		}
	}

	@SubscribeEvent
	public static void breakSpeed(PlayerEvent.BreakSpeed event) {
		Player player = event.getEntity();
		ItemStack tool = player.getMainHandItem();
		if (!RuneLoadout.tool(tool)) {
			return;
		}
		// Bonuses add up as fractions and are applied once at the end; for example 0.25 + 0.30
		// gives a factor of 1.55.
		double bonus = RuneLoadout.value(RuneLoadout.tier(tool, "bloodgarnet"), MINING);
		if (RuneLoadout.day(player)) {
			bonus += RuneLoadout.sum(tool, "sunshard", SOLAR_MINING);
		}
		if (RuneLoadout.night(player)) {
			bonus += RuneLoadout.sum(tool, "moonopal", SOLAR_MINING);
		}
		float speed = event.getNewSpeed();
		if (RuneLoadout.submerged(player) && RuneLoadout.tier(tool, "tideheart") > 0) {
			// undo the vanilla underwater mining slowdown
			double waterPenalty = player.getAttributeValue(Attributes.SUBMERGED_MINING_SPEED);
			if (waterPenalty > 0 && waterPenalty < 1) {
				// Dividing by the penalty attribute cancels it; a factor of 0.2 turns speed 1 into
				// 5 before the rune bonus.
				speed /= (float) waterPenalty;
			}
			// The tideheart bonus applies only underwater, inside the same check.
			bonus += RuneLoadout.sum(tool, "tideheart", 0.10, 0.20, 0.30);
		}
		event.setNewSpeed(speed * (float) (1 + bonus));
	}

	@SubscribeEvent
	public static void blockDrops(BlockDropsEvent event) {
		// Only a player breaking with a rune tool counts; other breakers leave drops as they are.
		if (!(event.getBreaker() instanceof Player player) || !RuneLoadout.tool(event.getTool())) {
			return;
		}
		ItemStack tool = event.getTool();
		BlockState state = event.getState();
		int ember = RuneLoadout.tier(tool, "emberstone");
		// A log must both be in the LOGS tag and have an id ending in "_log", which leaves out
		// other blocks in that tag.
		boolean log = state.is(BlockTags.LOGS) && BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath().endsWith("_log");
		// Emberstone turns a log's drops into charcoal equal to the tier, placed where the first
		// drop was, or smelts ore drops in place.
		if (ember > 0 && !event.getDrops().isEmpty()) {
			if (log) {
				ItemEntity first = event.getDrops().getFirst();
				event.getDrops().clear();
				event.getDrops().add(new ItemEntity(event.getLevel(), first.getX(), first.getY(), first.getZ(),
						new ItemStack(Items.CHARCOAL, ember)));
			} else if (ore(state)) {
				// auto-smelt ore drops and award the furnace experience
				for (ItemEntity drop : event.getDrops()) {
					ItemStack original = drop.getItem();
					// Recipes are looked up for one item; the output is then multiplied by the
					// stack count.
					SingleRecipeInput input = new SingleRecipeInput(original.copyWithCount(1));
					Optional<RecipeHolder<SmeltingRecipe>> recipe = event.getLevel().getRecipeManager()
							.getRecipeFor(RecipeType.SMELTING, input, event.getLevel());
					if (recipe.isPresent()) {
						ItemStack result = recipe.get().value().assemble(input, event.getLevel().registryAccess());
						if (!result.isEmpty()) {
							result.setCount(result.getCount() * original.getCount());
							drop.setItem(result);
							float xp = recipe.get().value().getExperience() * original.getCount();
							// The fractional part becomes a chance of one more point: 0.7 xp times
							// 2 items gives 1.4, so 1 point plus 1 more 40% of the time.
							int earned = Mth.floor(xp) + (player.getRandom().nextFloat() < xp - Mth.floor(xp) ? 1 : 0);
							event.setDroppedExperience(event.getDroppedExperience() + earned);
						}
					}
				}
			}
		}
		// Emerald finds need a pickaxe on an ore, whatever its emberstone tier.
		if (ore(state) && tool.getItem() instanceof PickaxeItem) {
			int emeralds = 0;
			// Each verdantite rune rolls on its own; a hit gives 1 to 2 emeralds at tier 1, 1 to 3
			// at tier 2 and 2 to 3 at tier 3.
			for (int tier : RuneLoadout.tiers(tool, "verdantite")) {
				if (player.getRandom().nextFloat() < RuneLoadout.value(tier, 0.10, 0.15, 0.20)) {
					emeralds += tier == 1 ? 1 + player.getRandom().nextInt(2)
							: tier == 2 ? 1 + player.getRandom().nextInt(3) : 2 + player.getRandom().nextInt(2);
				}
			}
			if (emeralds > 0) {
				// Emeralds drop at the center of the broken block.
				event.getDrops().add(new ItemEntity(event.getLevel(), event.getPos().getX() + 0.5,
						event.getPos().getY() + 0.5, event.getPos().getZ() + 0.5,
						new ItemStack(Items.EMERALD, emeralds)));
			}
		}
	}

	@SubscribeEvent
	public static void projectileSpawn(EntityJoinLevelEvent event) {
		if (event.getLevel().isClientSide || !(event.getEntity() instanceof FireworkRocketEntity rocket)
				|| !(rocket.getOwner() instanceof LivingEntity owner)) {
			return;
		}
		// The item being used is preferred, then the main hand; the off hand is the fallback and
		// is checked below to be a crossbow.
		ItemStack weapon = owner.getUseItem().getItem() instanceof CrossbowItem ? owner.getUseItem()
				: owner.getMainHandItem().getItem() instanceof CrossbowItem ? owner.getMainHandItem() : owner.getOffhandItem();
		// Only the first save is kept, so a rocket that joins a level again keeps its original
		// weapon.
		if (!rocket.getPersistentData().contains(PROJECTILE_WEAPON) && weapon.getItem() instanceof CrossbowItem) {
			rocket.getPersistentData().put(PROJECTILE_WEAPON, weapon.save(event.getLevel().registryAccess()));
		}
	}

	/**
	 * The order matters: ember fire reads the weapon stored on the victim, arrows carry their own
	 * weapon, other projectiles read the saved tag, and melee uses the direct attacker's main
	 * hand.
	 */
	public static ItemStack attackWeapon(DamageSource source, LivingEntity target) {
		if (source.is(EmberFireEffect.DAMAGE)) {
			// With no stored tag the compound is empty and parsing yields an empty stack, which
			// the callers treat as no weapon.
			return ItemStack.parseOptional(target.registryAccess(),
					target.getPersistentData().getCompound(EMBER_WEAPON));
		}
		if (source.getDirectEntity() instanceof AbstractArrow arrow) {
			ItemStack stack = arrow.getWeaponItem();
			return stack == null ? ItemStack.EMPTY : stack;
		}
		if (source.getDirectEntity() instanceof Projectile projectile) {
			return ItemStack.parseOptional(target.registryAccess(),
					projectile.getPersistentData().getCompound(PROJECTILE_WEAPON));
		}
		return source.getDirectEntity() instanceof LivingEntity living ? living.getMainHandItem() : ItemStack.EMPTY;
	}

	@SubscribeEvent
	public static void incomingDamage(LivingIncomingDamageEvent event) {
		LivingEntity victim = event.getEntity();
		DamageSource source = event.getSource();
		// Emberstone armor cancels all fire damage and puts the fire out.
		if (source.is(DamageTypeTags.IS_FIRE) && RuneLoadout.armorTier(victim, "emberstone") > 0) {
			victim.clearFire();
			event.setCanceled(true);
			return;
		}
		// Ember fire damage and hits with no living attacker are left unscaled.
		if (source.is(EmberFireEffect.DAMAGE) || !(source.getEntity() instanceof LivingEntity attacker)) {
			return;
		}
		ItemStack weapon = attackWeapon(source, victim);
		if (!RuneLoadout.weapon(weapon)) {
			weapon = ItemStack.EMPTY;
		}
		double damage = event.getAmount();
		// Projectiles get bloodgarnet here because the attribute modifier only covers the main
		// hand.
		if (source.getDirectEntity() instanceof Projectile) {
			damage += RuneLoadout.sum(weapon, "bloodgarnet", 2, 4, 6);
		}
		if (RuneLoadout.day(attacker)) {
			damage += RuneLoadout.sum(weapon, "sunshard", 3, 6, 9);
		}
		if (RuneLoadout.night(attacker)) {
			damage += RuneLoadout.sum(weapon, "moonopal", 3, 6, 9);
		}
		// Flat damage is added first, then all percentage bonuses together: 6 + 3 flat with a 0.3
		// bonus gives 11.7.
		double bonus = RuneLoadout.submerged(attacker) ? RuneLoadout.sum(weapon, "tideheart", 0.10, 0.20, 0.30) : 0;
		if (attacker instanceof Player player) {
			for (int tier : RuneLoadout.tiers(weapon, "rosequartz")) {
				// Each rosequartz rune needs the player's level above its threshold of 30, 40 or
				// 50 to add its bonus.
				if (player.experienceLevel > RuneLoadout.value(tier, 30, 40, 50)) {
					bonus += RuneLoadout.value(tier, 0.10, 0.20, 0.30);
				}
			}
		}
		if (victim.hasEffect(WelreMex.EMBER_FIRE)) {
			// Emberstone armor on the attacker adds 10% or 15% against a victim that is already
			// burning with ember fire.
			bonus += RuneLoadout.armorSum(attacker, "emberstone", 0, 0.10, 0.15);
		}
		event.setAmount((float) (damage * (1 + bonus)));
	}

	@SubscribeEvent
	public static void reduceDamage(LivingDamageEvent.Pre event) {
		LivingEntity entity = event.getEntity();
		// Damage that bypasses invulnerability is never reduced.
		if (event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
			return;
		}
		double multiplier = 1;
		if (RuneLoadout.submerged(entity)) {
			// Only a third tideheart tier cuts damage here, by 10%, and the max keeps the factor
			// from going below zero.
			multiplier *= Math.max(0, 1 - RuneLoadout.armorSum(entity, "tideheart", 0, 0, 0.10));
		}
		// Rosequartz armor helps only above level 30; the two cuts multiply, so 10 damage times
		// 0.9 times 0.85 becomes 7.65.
		if (entity instanceof Player player && player.experienceLevel > 30) {
			multiplier *= 1 - RuneLoadout.value(RuneLoadout.armorTier(entity, "rosequartz"), 0.10, 0.15, 0.20);
		}
		event.setNewDamage((float) (event.getNewDamage() * multiplier));
	}

	@SubscribeEvent
	public static void successfulHit(LivingDamageEvent.Post event) {
		// Hits that deal nothing, and ember fire ticks themselves, never start a new burn.
		if (event.getNewDamage() <= 0 || event.getSource().is(EmberFireEffect.DAMAGE)) {
			return;
		}
		LivingEntity victim = event.getEntity();
		ItemStack weapon = attackWeapon(event.getSource(), victim);
		if (!RuneLoadout.weapon(weapon)) {
			return;
		}
		int tier = RuneLoadout.tier(weapon, "emberstone");
		if (tier == 0) {
			return;
		}
		// From tier 2 on, the time left is added to the new time; 60 plus 200 remaining gives 260,
		// capped at 240 ticks.
		int ticks = (int) RuneLoadout.sum(weapon, "emberstone", 40, 60, 80);
		if (tier >= 2 && victim.hasEffect(WelreMex.EMBER_FIRE)) {
			ticks += victim.getEffect(WelreMex.EMBER_FIRE).getDuration();
		}
		ticks = Math.min(240, ticks);
		victim.addEffect(new MobEffectInstance(WelreMex.EMBER_FIRE, ticks, 0), event.getSource().getEntity());
		// The weapon and attacker are stored on the victim so attackWeapon can credit later ember
		// damage to this weapon.
		victim.getPersistentData().put(EMBER_WEAPON, weapon.save(victim.registryAccess()));
		if (event.getSource().getEntity() != null) {
			victim.getPersistentData().putUUID("welremex_ember_owner", event.getSource().getEntity().getUUID());
		}
	}

	@SubscribeEvent
	public static void mobDrops(LivingDropsEvent event) {
		// Only mobs can drop emeralds, so players and other living entities are skipped.
		if (!(event.getEntity() instanceof Mob)) {
			return;
		}
		ItemStack weapon = attackWeapon(event.getSource(), event.getEntity());
		if (!RuneLoadout.weapon(weapon)) {
			return;
		}
		int count = 0;
		for (int tier : RuneLoadout.tiers(weapon, "verdantite")) {
			// Each verdantite rune rolls on its own; tier 3 gives 2 emeralds on success, lower
			// tiers give 1.
			if (event.getEntity().getRandom().nextFloat() < RuneLoadout.value(tier, 0.05, 0.10, 0.15)) {
				count += tier == 3 ? 2 : 1;
			}
		}
		if (count > 0) {
			event.getDrops().add(new ItemEntity(event.getEntity().level(), event.getEntity().getX(),
					event.getEntity().getY(), event.getEntity().getZ(), new ItemStack(Items.EMERALD, count)));
		}
	}

	@SubscribeEvent
	public static void trade(PlayerInteractEvent.EntityInteract event) {
		// Runs before the villager opens its trades; the villager resets special prices when
		// trading stops.
		if (!event.getLevel().isClientSide && event.getTarget() instanceof Villager villager && !villager.isTrading()) {
			// The event also fires for clicks that open no trade, so the discount is applied afresh.
			villager.getOffers().forEach(MerchantOffer::resetSpecialPriceDiff);
			discountTrades(villager, event.getEntity());
		}
	}

	public static void discountTrades(Villager villager, Player player) {
		// The discount is a fraction of the first cost's count, rounded down: 20 emeralds at 0.45
		// lowers the price by 9.
		double discount = RuneLoadout.value(RuneLoadout.armorTier(player, "verdantite"), 0.20, 0.30, 0.45);
		// Without verdantite armor the offers keep their reset prices.
		if (discount == 0) {
			return;
		}
		for (MerchantOffer offer : villager.getOffers()) {
			offer.addToSpecialPriceDiff(-Mth.floor(offer.getCostA().getCount() * discount));
		}
	}

	/**
	 * Repair needs a damaged rune tool with rosequartz and some experience, either levels or
	 * progress.
	 */
	public static boolean repairable(Player player, ItemStack stack) {
		return RuneLoadout.tool(stack) && RuneLoadout.tier(stack, "rosequartz") > 0 && stack.isDamaged()
				&& (player.experienceLevel > 0 || player.experienceProgress > 0);
	}

	private static boolean beginRepair(Player player, InteractionHand hand) {
		if (!repairable(player, player.getItemInHand(hand))) {
			return false;
		}
		// Starting use hands control to the use-item events below, which do the actual repair.
		player.startUsingItem(hand);
		return true;
	}

	@SubscribeEvent
	public static void repairAir(PlayerInteractEvent.RightClickItem event) {
		if (beginRepair(event.getEntity(), event.getHand())) {
			// Cancelling with CONSUME stops the item's own right-click action while repair runs.
			event.setCancellationResult(InteractionResult.CONSUME);
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void repairBlock(PlayerInteractEvent.RightClickBlock event) {
		if (beginRepair(event.getEntity(), event.getHand())) {
			event.setCancellationResult(InteractionResult.CONSUME);
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void repairStart(LivingEntityUseItemEvent.Start event) {
		if (event.getEntity() instanceof Player player && repairable(player, event.getItem())) {
			// A long use time keeps the hold going until the player lets go or repair stops.
			event.setDuration(72000);
		}
	}

	@SubscribeEvent
	public static void repairTick(LivingEntityUseItemEvent.Tick event) {
		if (!(event.getEntity() instanceof Player player) || !RuneLoadout.tool(event.getItem())
				|| RuneLoadout.tier(event.getItem(), "rosequartz") == 0) {
			return;
		}
		// Once fully repaired or out of experience, duration 0 ends the use.
		if (!repairable(player, event.getItem())) {
			event.setDuration(0);
			return;
		}
		// The client's countdown is reset when it runs out, so the use does not end there before
		// the server stops it.
		if (player.level().isClientSide && event.getDuration() <= 0) {
			event.setDuration(72000);
		}
		// Every 10 ticks of the countdown, the server repairs the rosequartz tier plus one, so 3
		// damage at tier 2, for one experience point.
		if (!player.level().isClientSide && event.getDuration() % 10 == 0) {
			int repair = RuneLoadout.tier(event.getItem(), "rosequartz") + 1;
			event.getItem().setDamageValue(Math.max(0, event.getItem().getDamageValue() - repair));
			player.giveExperiencePoints(-1);
		}
	}

	public static void addDurability(ItemStack result, ItemStack original, ItemStack core) {
		if (!original.isDamageableItem()) {
			return;
		}
		// Each amberglow rune in the core adds 200 times its tier; unknown rune ids are dropped.
		int bonus = CoreData.runes(core).stream().map(RuneDefinitions::rune).filter(Objects::nonNull)
				.filter(r -> r.type().equals("amberglow")).mapToInt(r -> r.tier() * 200).sum();
		if (bonus == 0) {
			return;
		}
		int base = original.getMaxDamage();
		// The old max is kept in BASE_DURABILITY so removeDurability can restore it.
		result.set(WelreMex.BASE_DURABILITY.get(), base);
		result.set(DataComponents.MAX_DAMAGE, base + bonus);
		// keep the same worn fraction on the enlarged durability
		result.setDamageValue(Math.min(base + bonus - 1,
				(int) Math.ceil((double) original.getDamageValue() * (base + bonus) / base)));
	}

	/**
	 * Reverses addDurability using the stored base; items never enlarged are left as they are.
	 */
	public static void removeDurability(ItemStack result, ItemStack original) {
		Integer base = original.get(WelreMex.BASE_DURABILITY.get());
		if (base == null) {
			return;
		}
		result.set(DataComponents.MAX_DAMAGE, base);
		// For example damage 180 of 450 on base 250 gives ceil(180 × 250 / 450) = 100, capped at
		// 249.
		result.setDamageValue(Math.min(base - 1,
				(int) Math.ceil((double) original.getDamageValue() * base / original.getMaxDamage())));
		// Removing the marker lets playerTick enlarge the stack again if a matching core is later
		// found.
		result.remove(WelreMex.BASE_DURABILITY.get());
	}
}

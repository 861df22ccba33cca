/*
 * Keeps each rune family's attunement effect on a player in step with the player's main-hand item
 * and armor. refresh does nothing on the client. On the server it walks seven family names and
 * decides, with a rule per family, whether that family is active. It then passes the matching
 * holder from effect to set, which adds or removes the effect. set leaves an existing infinite,
 * level-zero effect in place, so refresh can run repeatedly without churning effects.
 */
package dev.welremex;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;

/** Mirrors the active rune families onto the runic attunement effects. */
public final class RuneStatusEffects {
    private RuneStatusEffects() {
    }

    public static void refresh(Player player) {
        // Effects are applied only on the logical server; the server syncs them to the client.
        if (player.level().isClientSide) return;
        ItemStack hand = player.getMainHandItem();
        boolean tool = RuneLoadout.tool(hand);
        boolean weapon = RuneLoadout.weapon(hand);
        for (String family : List.of("bloodgarnet", "sunshard", "verdantite", "tideheart", "rosequartz",
                "moonopal", "amberglow")) {
            List<Integer> tiers = RuneLoadout.tiers(hand, family);
            // Held means the main-hand stack carries at least one rune of this family and counts
            // as a tool or weapon.
            boolean held = !tiers.isEmpty() && (tool || weapon);
            boolean armor = RuneLoadout.armorTier(player, family) > 0;
            boolean active = switch (family) {
                case "bloodgarnet" -> held || armor;
                case "sunshard" -> RuneLoadout.day(player) && (held || armor);
                // Unlike the held rule, a tool only counts here if it is a pickaxe; weapons still
                // count.
                case "verdantite" -> armor || !tiers.isEmpty() && (hand.getItem() instanceof PickaxeItem || weapon);
                case "tideheart" -> armor || held && RuneLoadout.submerged(player);
                // Active through armor above level 30, or through a weapon when the level exceeds
                // RuneLoadout.value(tier, 30, 40, 50) for any rune tier on it. A tool counts only
                // while the player is using this exact stack and RuneMechanics.repairable allows
                // it.
                case "rosequartz" -> armor && player.experienceLevel > 30
                        || weapon && tiers.stream().anyMatch(tier -> player.experienceLevel
                                > RuneLoadout.value(tier, 30D, 40D, 50D))
                        || tool && !tiers.isEmpty() && player.isUsingItem() && player.getUseItem() == hand
                                && RuneMechanics.repairable(player, hand);
                case "moonopal" -> RuneLoadout.night(player) && (held || armor);
                // The hand stack must be damageable. Otherwise, any armor slot holding a
                // damageable piece with an amberglow tier above zero activates the family.
                case "amberglow" -> !tiers.isEmpty() && hand.isDamageableItem() && (tool || weapon)
                        || RuneLoadout.ARMOR.stream().anyMatch(slot -> {
                            ItemStack piece = player.getItemBySlot(slot);
                            return piece.isDamageableItem() && RuneLoadout.tier(piece, "amberglow") > 0;
                        });
                // Every name in the list above has its own case, so this branch serves only names
                // added to the list later.
                default -> held || armor;
            };
            set(player, effect(family), active);
        }
    }

    /**
     * Maps a family name to its registered attunement effect. Names outside the seven throw, so
     * the list in refresh and this switch must stay in step.
     */
    public static Holder<MobEffect> effect(String family) {
        return switch (family) {
            case "bloodgarnet" -> WelreMex.BLOODGARNET_ATTUNEMENT;
            case "sunshard" -> WelreMex.SUNSHARD_ATTUNEMENT;
            case "verdantite" -> WelreMex.VERDANTITE_ATTUNEMENT;
            case "tideheart" -> WelreMex.TIDEHEART_ATTUNEMENT;
            case "rosequartz" -> WelreMex.ROSEQUARTZ_ATTUNEMENT;
            case "moonopal" -> WelreMex.MOONOPAL_ATTUNEMENT;
            case "amberglow" -> WelreMex.AMBERGLOW_ATTUNEMENT;
            default -> throw new IllegalArgumentException(family);
        };
    }

    /**
     * Brings one effect into line with the active flag. It removes the effect only when it is
     * present, and it adds the effect only when the current one does not already match.
     */
    private static void set(Player player, Holder<MobEffect> effect, boolean active) {
        MobEffectInstance current = player.getEffect(effect);
        if (!active) {
            if (current != null) player.removeEffect(effect);
            return;
        }
        // The effect is replaced only when it is missing, finite or amplified, so a matching
        // effect is not re-added on every call. The duration is infinite, not ambient, without
        // particles, with its icon shown.
        if (current == null || !current.isInfiniteDuration() || current.getAmplifier() != 0) {
            if (current != null) player.removeEffect(effect);
            player.addEffect(new MobEffectInstance(effect, MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
        }
    }
}

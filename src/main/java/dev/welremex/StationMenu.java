/*
 * Server-driven crafting menu for a station: two input slots feed one of three recipes chosen by
 * the station kind (awakening, insertion, or the anvil's attach and detach pages), and results
 * land in two output slots. Button 2, handled on the server, snapshots the inputs and start time;
 * each broadcastChanges then advances the progress value, cancels it if the inputs change or the
 * station stops qualifying, and calls completeOperation after OPERATION_TICKS. completeOperation
 * clears the inputs, fills the outputs, and asks the StationEntity to spend a charge and play its
 * use feedback. The page and progress values reach the client through data slots.
 */
package dev.welremex;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/// Station menu with two input slots, two output slots and a timed operation.
public final class StationMenu extends AbstractContainerMenu {
    /**
     * Indices 0 and 1 are inputs, 2 and 3 outputs; menu slots 0 to 3 map to them, then 27 main
     * inventory slots (menu 4 to 30) and 9 hotbar slots (31 to 39).
     */
    public final SimpleContainer contents = new SimpleContainer(4);
    public final BlockPos pos;
    public final StationBlock.Kind kind;
    private final Player owner;
    /**
     * 0 selects the anvil's attach recipe and 1 its detach recipe; it only changes through
     * clickMenuButton.
     */
    private final DataSlot page = DataSlot.standalone();

    /// The server completes every operation after this many ticks.
    public static final int OPERATION_TICKS = 80;
    /**
     * 0 means idle; while running it holds elapsed ticks plus one, from 1 up to OPERATION_TICKS.
     */
    private final DataSlot progress = DataSlot.standalone();
    /**
     * startedAt and the two snapshots are set only on the server and let broadcastChanges detect
     * any edit to the inputs after the start.
     */
    private long startedAt;
    private ItemStack startedLeft = ItemStack.EMPTY;
    private ItemStack startedRight = ItemStack.EMPTY;

    public boolean working() { return progress.get() > 0; }
    public float progress() {
        // A filled first output counts as finished, so the bar stays full until the result is
        // taken; otherwise progress 40 gives 40/80 = 0.5.
        if (!contents.getItem(2).isEmpty()) return 1F;
        return progress.get() / (float) OPERATION_TICKS;
    }
    public int page() { return page.get(); }


    public StationMenu(int id, Inventory inventory, BlockPos pos, StationBlock.Kind kind) {
        super(WelreMex.STATION_MENU.get(), id);
        this.pos = pos;
        this.kind = kind;
        this.owner = inventory.player;
        addDataSlot(page);
        addDataSlot(progress);

        addSlot(new Slot(contents, 0, stationSlotX(0), stationSlotY(0)){
            // Inputs hold a single item and are locked in both directions while an operation runs.
            @Override public int getMaxStackSize() { return 1; }
            @Override public boolean mayPlace(ItemStack stack) { return !working() && validInput(0, stack); }
            @Override public boolean mayPickup(Player player) { return !working(); }
        });
        addSlot(new Slot(contents, 1, stationSlotX(1), stationSlotY(1)) {
            @Override public int getMaxStackSize() { return 1; }
            @Override public boolean mayPlace(ItemStack stack) { return !working() && validInput(1, stack); }
            @Override public boolean mayPickup(Player player) { return !working(); }
            // Awakening uses only the first input, so the second is hidden.
            @Override public boolean isActive() { return kind != StationBlock.Kind.AWAKENING; }
        });
        for (int i = 2; i < 4; i++) {
            addSlot(new Slot(contents, i, stationSlotX(i), stationSlotY(i)) {
                @Override public boolean mayPlace(ItemStack stack) { return false; }
                @Override
                public boolean isActive() {
                    // Slot 2 is always shown; slot 3 only on the anvil's detach page, where it
                    // receives the second detach result.
                    return getContainerSlot() == 2 || kind == StationBlock.Kind.ANVIL && page() == 1;
                }
            });
        }
        for (int r = 0; r < 3; r++) for (int c = 0; c < 9; c++)
            addSlot(new Slot(inventory, c + r * 9 + 9, 34 + c * 18, 162 + r * 18));
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 34 + c * 18, 220));
    }

    private int stationSlotX(int slot) { return switch (kind) {
        case ANVIL -> slot == 0 ? 30 : slot == 1 ? 64 : 184;
        case AWAKENING -> slot < 2 ? 30 : 184;
        case INSERTION -> slot < 2 ? 26 : 184;
    }; }

    private int stationSlotY(int slot) { return switch (kind) {
        case ANVIL -> slot < 2 ? 66 : (slot == 2 ? 57 : 87);
        case AWAKENING -> 73;
        case INSERTION -> slot == 0 ? 55 : slot == 1 ? 91 : 73;
    }; }

    private boolean validInput(int slot, ItemStack stack) {
        // Awakening accepts only a non-legendary gem in slot 0; insertion accepts an item with
        // positive CoreData.capacity in slot 0 and a rune in slot 1; the anvil's page 1 accepts
        // only an item with INSTALLED in slot 0, and page 0 accepts equipment in slot 0 and a
        // positive-capacity item in slot 1.
        if (kind == StationBlock.Kind.AWAKENING) {
            return slot == 0 && RuneDefinitions.gem(stack) != null
                    && !LegendaryAltar.legendaryGem(stack);
        }
        if (kind == StationBlock.Kind.INSERTION) {
            return slot == 0
                    ? CoreData.capacity(stack) > 0 : RuneDefinitions.rune(stack) != null;
        }
        if (page() == 1) {
            return slot == 0 && stack.has(WelreMex.INSTALLED.get());
        }
        return slot == 0 ? stack.is(CoreData.REGULAR_EQUIPMENT)
                || stack.is(CoreData.ARMOR_EQUIPMENT) : CoreData.capacity(stack) > 0;
    }

    private StationEntity station() {
        // Looked up on every call, so a broken or replaced block yields null and every check that
        // needs the station fails.
        return owner.level().getBlockEntity(pos) instanceof StationEntity station
                && !station.isRemoved() && station.kind() == kind ? station : null;
    }

    public boolean charged() {
        var station = station();
        return station != null && station.charged();
    }

    @Override public boolean stillValid(Player player) {
        // Only the opening player qualifies, within 8 blocks (64 squared) of the block centre.
        return player == owner && station() != null
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64;
    }

    /// Buttons 0 and 1 switch the anvil page; button 2 starts the timed operation.
    @Override public boolean clickMenuButton(Player player, int id) {
        if (player.level().isClientSide || !stillValid(player)) return false;
        if (id == 0 || id == 1) {
            // Page switches need an idle anvil with all four slots empty, since the page decides
            // which inputs are valid.
            if (kind != StationBlock.Kind.ANVIL || working()
                    || !contents.isEmpty()) return false;
            page.set(id); broadcastChanges(); return true;
        }
        if (id != 2) return false;
        if (working() || !canStartOperation()) return false;
        // Copies are kept so later edits to the live stacks are noticed.
        startedLeft = contents.getItem(0).copy();
        startedRight = contents.getItem(1).copy();
        startedAt = owner.level().getGameTime();
        // Progress starts at 1 so working() is true at once.
        progress.set(1); broadcastChanges(); return true;
    }

    /// Checks whether the current inputs can start an operation.
    public boolean canStartOperation() {
        if (kind == StationBlock.Kind.AWAKENING && (station() == null
                || station().altar.formed() || station().altar.occupied())) return false;
        if (!charged()) return false;
        if (!contents.getItem(2).isEmpty()
                || !contents.getItem(3).isEmpty()) return false;
        var left = contents.getItem(0);
        var right = contents.getItem(1);
        // The left input must hold exactly one item and the right must be empty or hold one, so an
        // empty left input fails here.
        if (left.getCount() != 1 || !right.isEmpty() && right.getCount() != 1) return false;
        if (kind == StationBlock.Kind.AWAKENING)
            return right.isEmpty() && RuneDefinitions.gem(left) != null
                    && !LegendaryAltar.legendaryGem(left);
        if (kind == StationBlock.Kind.INSERTION) {
            // Each recipe check computes the result and only tests that it is non-empty; nothing
            // is consumed.
            return !CoreData.bind(left, right).isEmpty();
        }
        if (page() == 0) return !CoreData.attach(left, right).isEmpty();
        return right.isEmpty() && CoreData.detach(left) != null;
    }

    @Override public void broadcastChanges() {
        if (!owner.level().isClientSide && working()) {
            // Any failed check or change to either input resets progress to 0 rather than pausing
            // it.
            if (!stillValid(owner)
                    || !ItemStack.matches(startedLeft, contents.getItem(0))
                    || !ItemStack.matches(startedRight, contents.getItem(1))
                    || !canStartOperation()) {
                progress.set(0);
            } else {
                long elapsed = owner.level().getGameTime() - startedAt;
                // Elapsed 0 shows 1 and elapsed 79 shows 80; at elapsed 80 the operation completes
                // and progress drops back to 0.
                progress.set((int) Math.min(OPERATION_TICKS, elapsed + 1));
                if (elapsed >= OPERATION_TICKS) {
                    completeOperation();
                    progress.set(0);
                }
            }
            // Snapshots are dropped whenever the operation ends, finished or cancelled.
            if (!working()) {
                startedLeft = ItemStack.EMPTY;
                startedRight = ItemStack.EMPTY;
            }
        }
        super.broadcastChanges();
    }

    /// Computes the complete outcome without consuming the inputs before the result is guaranteed.
    public boolean completeOperation() {
        if (kind == StationBlock.Kind.AWAKENING && (station() == null
                || station().altar.formed() || station().altar.occupied()
                || LegendaryAltar.legendaryGem(contents.getItem(0)))) return false;
        if (!charged()) return false;
        // Proceeds only on the server, when no timed operation is running or the running one has
        // reached OPERATION_TICKS, and both outputs are empty.
        if (!owner.level().isClientSide && (!working()
                || owner.level().getGameTime() - startedAt >= OPERATION_TICKS)
                && stillValid(owner)
                && contents.getItem(2).isEmpty()
                && contents.getItem(3).isEmpty()) {
            var left = contents.getItem(0);
            var right = contents.getItem(1);
            if (left.getCount() != 1 || !right.isEmpty() && right.getCount() != 1) return false;
            ItemStack output;
            ItemStack extraOutput = ItemStack.EMPTY;
            if (kind == StationBlock.Kind.AWAKENING) {
                if (!right.isEmpty() || RuneDefinitions.gem(left) == null) return false;
                output = RuneDefinitions.awaken(left, owner.getRandom());
            } else if (kind == StationBlock.Kind.INSERTION) {
                output = CoreData.bind(left, right);
            } else if (page() == 0) {
                output = CoreData.attach(left, right);
            } else {
                if (!right.isEmpty() || station() == null) return false;
                var detached = CoreData.detach(left);
                if (detached == null) return false;
                output = detached.equipment();
                // Detach yields two stacks: equipment to slot 2 and the second result to slot 3.
                extraOutput = detached.core();
            }
            // Inputs are cleared only once a non-empty result exists, so a failed recipe leaves
            // them in place.
            if (output.isEmpty()) return false;
            contents.setItem(0, ItemStack.EMPTY);
            contents.setItem(1, ItemStack.EMPTY);
            contents.setItem(2, output);
            contents.setItem(3, extraOutput);
            // left and right still refer to the removed input stacks, which used passes on to the
            // anvil repair event; the charge is spent before that feedback runs.
            station().consumeCharge();
            station().used(owner, output, left, right);
            return true;
        }
        return false;
    }

    @Override public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;
        var slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        // Respects the input lock, so shift-clicking cannot take inputs out mid-operation.
        if (!slot.mayPickup(player)) return ItemStack.EMPTY;
        var stack = slot.getItem();
        var original = stack.copy();
        // Items from the four station slots go to the player slots, filled from the end so the
        // hotbar comes first; player items can only go into the two inputs.
        if (index < 4) {
            if (!moveItemStackTo(stack, 4, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, 2, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY); else slot.setChanged();
        slot.onTake(player, stack);
        return original;
    }

    @Override public void removed(Player player) {
        // Cancels any running operation before the items are returned.
        progress.set(0);
        super.removed(player);
        // Only the server hands the station slots' items back to the player.
        if (!player.level().isClientSide) clearContainer(player, contents);
    }
}

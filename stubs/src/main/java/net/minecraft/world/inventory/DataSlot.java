// Stand-in for Minecraft's net.minecraft.world.inventory.DataSlot.
package net.minecraft.world.inventory;

/** One int of menu state that is synced to the client's menu. */
public abstract class DataSlot {
    public abstract int get();

    public abstract void set(int value);

    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;

            @Override public int get() { return value; }
            @Override public void set(int value) { this.value = value; }
        };
    }
}

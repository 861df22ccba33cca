// Stand-in for Minecraft's net.minecraft.client.multiplayer.MultiPlayerGameMode.
package net.minecraft.client.multiplayer;

public class MultiPlayerGameMode {
    // Sends the button to the server's menu, as the game's container button packet does.
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        standin.ClientLaunch.clickButton(containerId, buttonId);
    }
}

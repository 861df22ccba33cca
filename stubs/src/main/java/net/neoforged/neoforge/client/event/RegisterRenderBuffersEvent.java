// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderBuffersEvent extends Event implements IModBusEvent {
    private final List<RenderType> types;

    public RegisterRenderBuffersEvent(List<RenderType> types) { this.types = types; }

    public void registerRenderBuffer(RenderType type) { types.add(type); }
}

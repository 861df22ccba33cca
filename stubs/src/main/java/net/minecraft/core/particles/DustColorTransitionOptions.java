// Stand-in for Minecraft's net.minecraft.core.particles.DustColorTransitionOptions.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public record DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) implements ParticleOptions {}

// Stand-in for Minecraft's MissingTextureAtlasSprite.
package net.minecraft.client.renderer.texture

import net.minecraft.resources.ResourceLocation

object MissingTextureAtlasSprite {
    fun m_118071_() = ResourceLocation("minecraft:missingno")
}

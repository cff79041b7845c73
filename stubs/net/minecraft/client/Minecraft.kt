// Stand-in for Minecraft's client: one instance holding the entity render dispatcher.
package net.minecraft.client

import net.minecraft.client.renderer.entity.EntityRenderDispatcher

class Minecraft {
    private val entityRenderDispatcher = EntityRenderDispatcher()

    fun m_91290_() = entityRenderDispatcher

    companion object {
        private val instance = Minecraft()

        fun m_91087_() = instance
    }
}

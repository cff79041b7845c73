// Stand-in for Minecraft's entity renderers; they implement the mod's accessors, as Mixin does in the game.
package net.minecraft.client.renderer.entity

import com.mojang.blaze3d.vertex.PoseStack
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.client.gui.Font
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.phys.Vec3
import braratro.lazyyyyy.mixin.lazy_entity_renderers.EntityRendererAccessor
import braratro.lazyyyyy.mixin.lazy_entity_renderers.LivingEntityRendererAccessor

interface EntityRendererProvider {
    class Context
}

class EntityRenderDispatcher {
    val f_114362_ = ConcurrentHashMap<EntityType<*>, EntityRenderer<*>>()
}

/**
 * Unlike Minecraft's EntityRenderer, which takes its dispatcher and font from the context, this
 * stub ignores context.
 */
@Suppress("UNCHECKED_CAST")
abstract class EntityRenderer<T : Entity>(context: EntityRendererProvider.Context) : EntityRendererAccessor {
    /**
     * Always returns 0, where Minecraft computes packed light from block and sky light.
     */
    open fun m_114505_(entity: T, f: Float) = 0

    protected open fun m_114508_(entity: T, blockPos: BlockPos) = 0

    protected open fun m_6086_(entity: T, blockPos: BlockPos) = 0

    /**
     * Always returns true, with none of Minecraft's frustum check.
     */
    open fun m_5523_(entity: T, frustum: Frustum, d: Double, e: Double, f: Double) = true

    open fun m_7860_(entity: T, f: Float) = Vec3(0.0, 0.0, 0.0)

    open fun m_7392_(entity: T, f: Float, g: Float, poseStack: PoseStack, multiBufferSource: MultiBufferSource, i: Int) {}

    protected open fun m_6512_(entity: T) = false

    abstract fun m_5478_(entity: T): ResourceLocation

    open fun m_114481_() = Font()

    protected open fun m_7649_(entity: T, component: Component, poseStack: PoseStack, multiBufferSource: MultiBufferSource, i: Int) {}

    override fun invokeGetSkyLightLevel(entity: Entity, blockPos: BlockPos) = m_114508_(entity as T, blockPos)

    override fun invokeGetBlockLightLevel(entity: Entity, blockPos: BlockPos) = m_6086_(entity as T, blockPos)

    override fun invokeShouldShowName(entity: Entity) = m_6512_(entity as T)

    override fun invokeRenderNameTag(entity: Entity, component: Component, poseStack: PoseStack, multiBufferSource: MultiBufferSource, i: Int) =
        m_7649_(entity as T, component, poseStack, multiBufferSource, i)
}

abstract class LivingEntityRenderer<T : Entity>(context: EntityRendererProvider.Context) :
    EntityRenderer<T>(context), LivingEntityRendererAccessor {
    override var layers: MutableList<Any> = ArrayList()
}

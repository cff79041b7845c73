/*
 * Declares bridges to four protected renderer methods. Each takes a plain Entity, so code holding
 * a renderer of any entity type can call them. The stub implementation casts the entity to the
 * renderer's type parameter without checking it.
 */
package braratro.lazyyyyy.mixin.lazy_entity_renderers

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.Entity

// Mixin accessor of EntityRenderer: invokes its protected m_114508_, m_6086_, m_6512_ and m_7649_.
interface EntityRendererAccessor {
    fun invokeGetSkyLightLevel(entity: Entity, blockPos: BlockPos): Int

    fun invokeGetBlockLightLevel(entity: Entity, blockPos: BlockPos): Int

    fun invokeShouldShowName(entity: Entity): Boolean

    /**
     * The final Int is handed on unchanged to the renderer's name-tag method.
     */
    fun invokeRenderNameTag(
        entity: Entity,
        component: Component,
        poseStack: PoseStack,
        multiBufferSource: MultiBufferSource,
        i: Int
    )
}

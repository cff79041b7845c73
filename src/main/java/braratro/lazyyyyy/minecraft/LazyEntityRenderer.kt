/*
 * Puts off building an entity renderer until the renderer is first used. The wrapped factory runs
 * inside a lazy deferred on the IO dispatcher. Every overridden method goes through handle, which
 * starts that deferred on the first call and answers with the base EntityRenderer behaviour until
 * it completes. On success, the completion handler stores the result in a map keyed by entity
 * type, swaps a living renderer's layer list for a copy-on-write copy, and emits the renderer on
 * the shared onLoaded flow. On failure it only logs.
 */
package braratro.lazyyyyy.minecraft

import com.mojang.blaze3d.vertex.PoseStack
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.Font
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.culling.Frustum
import net.minecraft.client.renderer.entity.EntityRenderer
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.client.renderer.entity.LivingEntityRenderer
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import net.minecraft.world.phys.Vec3
import braratro.lazyyyyy.Lazyyyyy
import braratro.lazyyyyy.mixin.lazy_entity_renderers.EntityRendererAccessor
import braratro.lazyyyyy.mixin.lazy_entity_renderers.LivingEntityRendererAccessor

/**
 * The super constructor gets the same context, so the fallback paths behave like a plain
 * EntityRenderer built from it.
 */
class LazyEntityRenderer<T : Entity>(
    val type: EntityType<T>,
    val context: EntityRendererProvider.Context,
    val wrapped: () -> EntityRenderer<T>,
) : EntityRenderer<T>(
    context
) {
    /**
     * With CoroutineStart.LAZY nothing runs at construction. wrapped() runs at most once, after
     * the first start(), on an IO thread rather than on the caller's thread.
     */
    val loading: Deferred<EntityRenderer<T>> =
        CoroutineScope(Dispatchers.IO + CoroutineName("Lazy Entity Renderer $type")).async(
            start = CoroutineStart.LAZY
        ) {
            wrapped()
        }

    init {
        // The handler runs once, on the thread that finishes the deferred. Its argument is null on
        // success and holds the exception when wrapped() threw or the job was cancelled.
        loading.invokeOnCompletion {
            if (it != null) {
                Lazyyyyy.logger.error("Failed to create entity renderer for $type", it)
            } else {
                val renderer = loading.getCompleted()
                Minecraft.m_91087_().m_91290_().f_114362_[type] = renderer
                // A copy-on-write list lets the layers be iterated while other threads, such as
                // onLoaded collectors, add to them. Each iteration reads a snapshot, so it cannot
                // throw ConcurrentModificationException.
                if (renderer is LivingEntityRenderer<*>) {
                    (renderer as LivingEntityRendererAccessor).layers =
                        CopyOnWriteArrayList((renderer as LivingEntityRendererAccessor).layers)
                }
                // The completion handler cannot suspend, so runBlocking waits for emit. With no
                // collector subscribed, emit returns at once and the triple is dropped, because
                // the flow keeps no replay.
                runBlocking {
                    onLoaded.emit(Triple(type, context, renderer))
                }
            }
        }
    }

    // Uses the wrapped renderer once it has loaded; otherwise starts loading and uses the fallback.
    private fun <R> handle(loaded: (EntityRenderer<T>) -> R, fallback: () -> R): R {
        // Once loading has succeeded, every call goes to the loaded renderer.
        if (loading.isCompleted && !loading.isCancelled) {
            return loaded(loading.getCompleted())
        }
        // A lazy deferred stays inactive until it is started. start() returns immediately, so the
        // call that triggers loading still gets the fallback, as does every call until the build
        // finishes.
        if (!loading.isActive) {
            loading.start()
        }
        return fallback()
    }

    override fun m_114505_(entity: T, f: Float) =
        handle({ it.m_114505_(entity, f) }, { super.m_114505_(entity, f) })

    /**
     * Calls through EntityRendererAccessor rely on the loaded renderer implementing that
     * interface; otherwise the cast throws ClassCastException.
     */
    override fun m_114508_(entity: T, blockPos: BlockPos) =
        handle({ (it as EntityRendererAccessor).invokeGetSkyLightLevel(entity, blockPos) }, { super.m_114508_(entity, blockPos) })

    override fun m_6086_(entity: T, blockPos: BlockPos) =
        handle({ (it as EntityRendererAccessor).invokeGetBlockLightLevel(entity, blockPos) }, { super.m_6086_(entity, blockPos) })

    override fun m_5523_(entity: T, frustum: Frustum, d: Double, e: Double, f: Double) =
        handle(
            { it.m_5523_(entity, frustum, d, e, f) },
            { super.m_5523_(entity, frustum, d, e, f) }
        )

    override fun m_7860_(entity: T, f: Float): Vec3 =
        handle({ it.m_7860_(entity, f) }, { super.m_7860_(entity, f) })

    override fun m_7392_(
        entity: T,
        f: Float,
        g: Float,
        poseStack: PoseStack,
        multiBufferSource: MultiBufferSource,
        i: Int
    ) = handle(
        { it.m_7392_(entity, f, g, poseStack, multiBufferSource, i) },
        { super.m_7392_(entity, f, g, poseStack, multiBufferSource, i) }
    )

    override fun m_6512_(entity: T) =
        handle({ (it as EntityRendererAccessor).invokeShouldShowName(entity) }, { super.m_6512_(entity) })

    /**
     * Unlike the other overrides, this fallback does not call super but returns the location from
     * MissingTextureAtlasSprite.
     */
    override fun m_5478_(entity: T): ResourceLocation =
        handle({ it.m_5478_(entity) }, {
            MissingTextureAtlasSprite.m_118071_()
        })

    override fun m_114481_(): Font =
        handle({ it.m_114481_() }, { super.m_114481_() })

    override fun m_7649_(
        entity: T,
        component: Component,
        poseStack: PoseStack,
        multiBufferSource: MultiBufferSource,
        i: Int
    ) = handle(
        {
            (it as EntityRendererAccessor).invokeRenderNameTag(
                entity,
                component,
                poseStack,
                multiBufferSource,
                i
            )
        },
        { super.m_7649_(entity, component, poseStack, multiBufferSource, i) }
    )

    companion object {
        // One flow is shared by every wrapper, with default settings: no replay and no buffer. A
        // collector sees only renderers that finish after it subscribes, and emit waits until
        // every collector has taken the value.
        val onLoaded =
            MutableSharedFlow<Triple<EntityType<*>, EntityRendererProvider.Context, EntityRenderer<*>>>()
    }
}

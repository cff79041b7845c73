/*
 * Checks that a LazyEntityRenderer builds its real renderer only once, on first use. The factory
 * in lazy() counts each creation and blocks on gate, which keeps the test in the not-yet-loaded
 * state until gate is released. The first test checks placeholder answers, the onLoaded event, the
 * swap in the dispatcher map and forwarding afterwards. The second test checks that a failed
 * creation leaves the lazy renderer in place.
 */
package braratro.lazyyyyy.minecraft

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertSame
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite
import net.minecraft.core.BlockPos
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import braratro.lazyyyyy.NamedRenderer

class LazyEntityRendererTest {
    private val context = EntityRendererProvider.Context()
    private val renderers = Minecraft.m_91087_().m_91290_().f_114362_
    private val entity = Entity()
    private val pos = BlockPos()
    private val gate = CountDownLatch(1)
    private var created = 0

    private fun lazy(name: String) =
        EntityType<Entity>(name).let { type ->
            LazyEntityRenderer(type, context) {
                created++
                object : NamedRenderer(context, name) {
                    // Returns 15, where the placeholder returns 0, so the two renderers can be
                    // told apart.
                    override fun m_6086_(entity: Entity, blockPos: BlockPos) = 15
                }.also { gate.await() }
            }.also { renderers[type] = it }
        }

    /**
     * Fails after 10 seconds if gate or onLoaded never releases the test.
     */
    @Test(timeout = 10_000)
    fun loadsOnFirstCallThenReplacesItself() = runBlocking {
        val renderer = lazy("pig")
        // UNDISPATCHED runs the collector at once, up to its first suspension, so it is already
        // listening when loading starts.
        val heard = async(start = CoroutineStart.UNDISPATCHED) {
            LazyEntityRenderer.onLoaded.first { it.first == renderer.type }
        }
        assertEquals(0, created)
        // Two calls before gate opens: both give placeholder values, and created later proves only
        // one renderer was built.
        repeat(2) {
            assertEquals(MissingTextureAtlasSprite.m_118071_(), renderer.m_5478_(entity))
            assertEquals(0, renderer.invokeGetBlockLightLevel(entity, pos))
        }
        gate.countDown()
        val (_, heardContext, loaded) = heard.await()
        assertEquals(1, created)
        assertSame(context, heardContext)
        assertSame(loaded, renderers[renderer.type])
        // After loading, the real renderer's layers list has been replaced with a
        // CopyOnWriteArrayList.
        assertIs<CopyOnWriteArrayList<*>>((loaded as NamedRenderer).layers)
        assertEquals(ResourceLocation("minecraft:textures/entity/pig.png"), renderer.m_5478_(entity))
        assertEquals(15, renderer.invokeGetBlockLightLevel(entity, pos))
    }

    @Test
    fun failedCreationIsNotPutInTheMap() = runBlocking {
        // With a blank name, the NamedRenderer constructor throws before gate.await is reached, so
        // this test never blocks.
        val renderer = lazy(" ")
        renderer.m_5478_(entity)
        renderer.loading.join()
        assertSame(renderer, renderers[renderer.type])
        assertEquals(MissingTextureAtlasSprite.m_118071_(), renderer.m_5478_(entity))
    }
}

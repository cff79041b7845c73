/*
 * Demonstrates the cache and the lazy renderers together. main opens args[0] as a file system,
 * indexes its root, waits for the index, and prints the keys in sorted order. Every further
 * argument becomes an entity type with a LazyEntityRenderer registered in the dispatcher map. For
 * each type, main prints the texture from the first call, waits for loading to finish, and then
 * shows what the map holds.
 */
package braratro.lazyyyyy

import java.nio.file.FileSystems
import java.nio.file.Path
import kotlinx.coroutines.runBlocking
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.client.renderer.entity.LivingEntityRenderer
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EntityType
import braratro.lazyyyyy.minecraft.LazyEntityRenderer
import braratro.lazyyyyy.minecraft.VanillaPackResourcesCache

// The game's part: a small renderer of the entity NAME, which refuses a blank name.
open class NamedRenderer(context: EntityRendererProvider.Context, name: String) :
    LivingEntityRenderer<Entity>(context) {
    /**
     * A blank name throws IllegalStateException while the renderer is being built, before any
     * texture exists.
     */
    private val texture = ResourceLocation("minecraft:textures/entity/${name.ifBlank { error("blank name") }}.png")

    override fun m_5478_(entity: Entity) = texture
}

fun main(args: Array<String>) = runBlocking {
    val cache = VanillaPackResourcesCache(listOf(FileSystems.newFileSystem(Path.of(args[0])).getPath("/")))
    cache.await()
    cache.files.keys.sorted().forEach { println("cached $it") }
    val context = EntityRendererProvider.Context()
    val renderers = Minecraft.m_91087_().m_91290_().f_114362_
    val lazy = args.drop(1).map { name ->
        val type = EntityType<Entity>(name)
        LazyEntityRenderer(type, context) { NamedRenderer(context, name) }.also { renderers[type] = it }
    }
    // This first call starts loading. Before loading finishes, the texture is the missing-texture
    // placeholder.
    lazy.forEach { println("'${it.type}' first texture: ${it.m_5478_(Entity())}") }
    lazy.forEach { it.loading.join() }
    lazy.forEach {
        val renderer = renderers[it.type]
        // If creation failed, the map still holds the lazy renderer, so the cast yields null.
        println("'${it.type}' now ${renderer?.javaClass?.simpleName}: ${(renderer as? NamedRenderer)?.m_5478_(Entity())}")
    }
}

/*
 * Builds a ZIP pack with four files, indexes its root, and checks which relative keys the cache
 * keeps.
 */
package braratro.lazyyyyy.minecraft

import java.nio.file.FileSystems
import kotlin.io.path.createDirectories
import kotlin.io.path.createTempDirectory
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class VanillaPackVisitTest {
    @Test
    fun cachesEveryFileButTopLevelPackTypeFolders() = runBlocking {
        val zip = createTempDirectory().resolve("pack.zip")
        // The "create" option makes the ZIP file system create pack.zip, which does not exist yet.
        FileSystems.newFileSystem(zip, mapOf("create" to "true")).use { fs ->
            for (file in listOf("pack.mcmeta", "assets/a.json", "data/d.json", "extra/assets/x.txt")) {
                // A top-level file has a parent of null, so no directories are created for it.
                fs.getPath(file).also { it.parent?.createDirectories() }.writeText(file)
            }
        }
        val root = FileSystems.newFileSystem(zip).getPath("/")
        val cache = VanillaPackResourcesCache(listOf(root))
        cache.await()
        // The top-level assets and data folders, the PackType directories, are left out. The
        // assets folder nested under extra is kept.
        assertEquals(setOf("pack.mcmeta", "extra/assets/x.txt"), cache.files.keys)
        assertEquals(root.resolve("extra/assets/x.txt"), cache.files["extra/assets/x.txt"])
    }
}

/*
 * Collects the files under one or more pack roots into the inherited files map. The constructor
 * passes each root to visitPackTree, along with the shared job list and an IO-dispatcher scope.
 * await() joins every job in that list, so read files only after it returns.
 */
package braratro.lazyyyyy.minecraft

import java.nio.file.Path
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll

class VanillaPackResourcesCache(roots: List<Path>) : PackResourcesCache() {
    private val scope = CoroutineScope(Dispatchers.IO + CoroutineName("Vanilla Pack Resources Cache"))
    private val jobs = mutableListOf<Job>()

    init {
        roots.forEach { visitPackTree(it, jobs, scope, this) }
    }

    suspend fun await() = jobs.joinAll()
}

/**
 * Keys each file by its path relative to root. For example, root "/" and file
 * "/extra/assets/x.txt" give "extra/assets/x.txt". A file with a key already present overwrites
 * the older entry.
 */
internal fun loadPack(root: Path, file: Path, cache: VanillaPackResourcesCache) {
    cache.files[root.relativize(file).joinToString("/")] = file
}

/*
 * Walks the tree under root and starts one coroutine in scope per visited file, which runs
 * loadPack against the shared cache. Directories whose path has one name element matching a key of
 * PackResourcesCache.packTypeByDirectory are skipped. Each Job is appended to jobs, and the walk
 * returns without waiting, so the caller must join them.
 */
package braratro.lazyyyyy.minecraft

import java.nio.file.FileVisitResult
import java.nio.file.Path
import kotlin.io.path.fileVisitor
import kotlin.io.path.name
import kotlin.io.path.visitFileTree
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun visitPackTree(
    root: Path,
    jobs: MutableList<Job>,
    scope: CoroutineScope,
    cache: VanillaPackResourcesCache,
) {
    root.visitFileTree(
        fileVisitor {
            // Top-level directories that map to a pack type are not walked here
            onPreVisitDirectory { directory, _ ->
                if (directory.nameCount == 1 &&
                    PackResourcesCache.packTypeByDirectory.containsKey(directory.name)
                ) {
                    FileVisitResult.SKIP_SUBTREE
                } else {
                    FileVisitResult.CONTINUE
                }
            }
            onVisitFile { file, _ ->
                jobs.add(
                    scope.launch {
                        loadPack(root, file, cache)
                    }
                )
                FileVisitResult.CONTINUE
            }
        }
    )
}

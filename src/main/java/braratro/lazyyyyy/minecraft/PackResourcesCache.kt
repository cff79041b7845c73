package braratro.lazyyyyy.minecraft

import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.server.packs.PackType

abstract class PackResourcesCache {
    // Each loaded file by its path from the pack root, joined with '/'.
    val files = ConcurrentHashMap<String, Path>()

    companion object {
        // Looks up a pack type by its folder name, such as "assets".
        val packTypeByDirectory = PackType.entries.associateBy { it.m_10305_() }
    }
}

// Stand-in for Minecraft's PackType.
package net.minecraft.server.packs

enum class PackType(private val directory: String) {
    CLIENT_RESOURCES("assets"),
    SERVER_DATA("data");

    fun m_10305_() = directory
}

// Stand-in for Minecraft's ResourceLocation.
package net.minecraft.resources

/**
 * Unlike Minecraft, keeps the raw string without validating it.
 */
data class ResourceLocation(val location: String) {
    override fun toString() = location
}

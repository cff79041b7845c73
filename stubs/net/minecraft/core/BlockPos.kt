// Stand-in for Minecraft's BlockPos.
package net.minecraft.core

class BlockPos

/*
 * Holds the mod's single SLF4J logger, named "Lazyyyyy".
 */
package braratro.lazyyyyy

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object Lazyyyyy {
    val logger: Logger = LoggerFactory.getLogger("Lazyyyyy")
}

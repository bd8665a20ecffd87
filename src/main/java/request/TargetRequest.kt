/*
 * Pairs a request UUID with an image target as a RequestDelegate.
 */
package request

import target.ImageTarget
import java.util.UUID

class TargetRequest(

    private val requestId: UUID,
    private val target: ImageTarget

) : RequestDelegate {



}

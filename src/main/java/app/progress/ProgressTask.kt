/*
 * Extends Album with a mutable item count, optional text fields and an optional cover source.
 */
package app.progress

import model.Album
import app.model.CoverSource

public class ProgressTask : Album() {
    var itemCount: Int = 0
    var title: String? = null
    var subtitle: String? = null
    var description: String? = null
    var coverSource: CoverSource? = null
}

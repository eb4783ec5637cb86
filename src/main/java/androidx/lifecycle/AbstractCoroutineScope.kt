/*
 * Abstract base that adds nothing beyond the CoroutineScope contract.
 */
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope

abstract class AbstractCoroutineScope : CoroutineScope

package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A [CoroutineScope] tied to a [Lifecycle].
 */
public abstract class LifecycleCoroutineScope : CoroutineScope {
    internal abstract val lifecycle: Lifecycle

    /**
     * Launches and runs the given block when the [Lifecycle] controlling this
     * [LifecycleCoroutineScope] is at least in [Lifecycle.State.CREATED] state.
     */
    public fun launchWhenCreated(@BuilderInference block: suspend CoroutineScope.() -> Unit): Job {
        // The block runs in a child coroutine of this scope and is paused, not cancelled, while
        // the lifecycle is below CREATED.
        return launch {
            whenStateAtLeast(lifecycle, Lifecycle.State.CREATED, block)
        }
    }

}

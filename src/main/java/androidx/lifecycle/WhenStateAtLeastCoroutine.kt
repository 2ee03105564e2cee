package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * Runs a given [block] in a coroutine when the [lifecycle] is at least in the [minState] state.
 * <p>
 * The [block] runs on a pausing dispatcher that is driven by a [LifecycleController]
 * for the given [lifecycle] and [minState].
 */
internal suspend fun <T> whenStateAtLeast(
    lifecycle: Lifecycle,
    minState: Lifecycle.State,
    block: suspend CoroutineScope.() -> T
) = withContext(Dispatchers.Main.immediate) {
    // The job is handed to the controller, so a coroutine without a parent job fails here before
    // any block runs.
    val job = coroutineContext[Job] ?: throw IllegalStateException("when[State] methods should" +
            " have a parent job")
    val dispatcher = PausingDispatcher()
    val controller = LifecycleController(
        lifecycle, minState, dispatcher.dispatchQueue, job
    )
    try {
        withContext(dispatcher, block)
    } finally {
        // Runs on normal return, exception or cancellation, so the controller is always finished.
        controller.finish()
    }
}

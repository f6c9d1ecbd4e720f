package unnamed

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

// The types that collectStateFlow names, on kotlinx.coroutines flows.

typealias EmissionCollector = FlowCollector<BackendSource>

/** A state that collectStateFlow reports. */
interface BackendSource

/** A state whose backend is running. */
interface ActiveBackend : BackendSource

/** Tells the sink that the state in hand is not an active one. */
data class DetachedSource(val source: BackendSource) : BackendSource

/** The state flow that an owner holds, with its current value. */
class StateSource(initial: BackendSource) : Flow<BackendSource> {
    /**
     * A state flow keeps only the latest value and skips a value equal to the current one.
     */
    private val state = MutableStateFlow(initial)

    fun currentValue(): BackendSource = state.value

    fun update(value: BackendSource) {
        state.value = value
    }

    override suspend fun collect(collector: FlowCollector<BackendSource>) = state.collect(collector)
}

/** Where an owner's notices go. */
class StateSink {
    /**
     * Unlimited capacity, so trySend never fails for lack of room.
     */
    val submitted = Channel<BackendSource>(Channel.UNLIMITED)

    fun submit(value: BackendSource) {
        submitted.trySend(value)
    }
}

class CollectorOwner(val source: StateSource, val sink: StateSink)

/** The state that was current when collection began, as a flow of its own. */
class SourceBridge(private val current: BackendSource) : Flow<BackendSource> {
    /**
     * Emits exactly one value, then completes.
     */
    override suspend fun collect(collector: FlowCollector<BackendSource>) = collector.emit(current)
}

/** The start's values, then the source's after the first skip of them; a value that repeats the one before is passed over. */
class MergedSource(private val source: Flow<BackendSource>, private val start: Flow<BackendSource>, private val skip: Int) :
    Flow<BackendSource> {
    /**
     * With start A, source A, B, C and skip 1, this emits A, B, C. With start A, source A, A, B
     * and skip 0, it emits A, B.
     */
    override suspend fun collect(collector: FlowCollector<BackendSource>) =
        flow {
            emitAll(start)
            emitAll(source.drop(skip))
        }.distinctUntilChanged().collect(collector)
}

class SourceCollector(private val flow: Flow<BackendSource>) {
    /**
     * Hands each of the flow's values straight to the collector.
     */
    suspend fun collect(collector: EmissionCollector) = flow.collect(collector)
}

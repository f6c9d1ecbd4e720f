/*
 * Reports a current value that is not an ActiveBackend to the owner's sink, wrapped as a
 * DetachedSource, then collects the owner's source merged with a bridge over that same value.
 */
package unnamed

suspend fun collectStateFlow(collector: EmissionCollector, owner: CollectorOwner) {
    val current = owner.source.currentValue()
    if (current !is ActiveBackend) {
        val detached = DetachedSource(current)
        owner.sink.submit(detached)
    }
    val bridge = SourceBridge(current)
    val merged = MergedSource(owner.source, bridge, 0)
    val sourceCollector = SourceCollector(merged)
    sourceCollector.collect(collector)
}

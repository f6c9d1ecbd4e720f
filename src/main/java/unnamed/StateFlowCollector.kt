package unnamed

suspend fun collectStateFlow(collector: EmissionCollector, owner: CollectorOwner) {
    // currentValue() must be a BackendSource, or the cast throws.
    val current = owner.source.currentValue() as BackendSource
    // A non-active backend is submitted to the sink as a DetachedSource before collection starts.
    if (current !is ActiveBackend) {
        val detached = DetachedSource(current)
        owner.sink.submit(detached)
    }
    val bridge = SourceBridge(current, null)
    val merged = MergedSource(owner.source, bridge, 0)
    val sourceCollector = SourceCollector(merged)
    sourceCollector.collect(collector)
}

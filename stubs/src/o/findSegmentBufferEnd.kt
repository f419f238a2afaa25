package o

/** Stand-in for the protection runtime's integrity failure, with its reason. */
class findSegmentBufferEnd(val onActivityLayout: findSegmentReceive) : Exception(onActivityLayout.name)

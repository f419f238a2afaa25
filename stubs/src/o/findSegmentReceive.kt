package o

/** Stand-in for the reasons of the protection runtime's integrity failure. */
enum class findSegmentReceive { IsDebuggable, IsRunningInEmulator, IsDeviceRooted, CheckFile }

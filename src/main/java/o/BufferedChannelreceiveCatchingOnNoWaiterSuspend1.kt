package o

/** The state of a mailbox. */
enum class BufferedChannelreceiveCatchingOnNoWaiterSuspend1 { ACTIVE, EXPIRED }

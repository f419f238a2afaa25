package o

/** What a mail push is about (travels by its ordinal). */
enum class receive { NEW_MESSAGE, RECEIPT, NOTIFICATION_CENTER }

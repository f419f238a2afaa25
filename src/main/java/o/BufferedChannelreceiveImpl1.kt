package o

import java.text.DateFormat

/** The length of a shown date. */
enum class BufferedChannelreceiveImpl1(val style: Int) { Short(DateFormat.SHORT), Medium(DateFormat.MEDIUM), Long(DateFormat.LONG) }

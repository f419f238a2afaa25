package o

import it.aruba.pec.mobile.R

/** The look of a SealedClassSerializerdescriptor21elementDescriptor1 dialog that reports an error. */
class toStringDebugkotlinx_coroutines_core : SealedClassSerializerdescriptor21elementDescriptor1.Style(R.drawable.ic_alert_error)

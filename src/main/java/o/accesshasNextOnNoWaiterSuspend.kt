package o

import it.aruba.pec.mobile.R

/** The look of a SealedClassSerializerdescriptor21elementDescriptor1 dialog that warns of wrong data. */
class accesshasNextOnNoWaiterSuspend : SealedClassSerializerdescriptor21elementDescriptor1.Style(R.drawable.danger_icon)

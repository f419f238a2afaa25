package it.aruba.mobile.lorrovia

import androidx.fragment.app.Fragment

/** Gives LorroviaHelper the feedback-form fragment that it places over the screen and removes on close. */
fun interface FragmentProvider {
    fun getFragment(): Fragment
}

/*
 * Provides one shared UsersDb per process, built on first use from the application context under
 * the name "users", with its DAO exposed through usersDao. getInstance uses double-checked locking
 * on the volatile INSTANCE, so concurrent first calls build it only once.
 */
package it.aruba.pec.mobile.activity.userDb

import android.content.Context

import o.setProgressViewEndTarget
import o.setRefreshing
import o.stopAutoManage

abstract class UsersDb : setRefreshing() {
    abstract fun  usersDao(): stopAutoManage

    companion object {
        @Volatile
        private var INSTANCE: UsersDb? = null
        fun getInstance(context: Context): UsersDb {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = setProgressViewEndTarget.onNavigationEvent(
                            context.applicationContext, UsersDb::class.java, "users"
                        ).onNavigationEvent().extraCallbackWithResult()
                    }
                }
            }
            return INSTANCE!!
        }
    }
}

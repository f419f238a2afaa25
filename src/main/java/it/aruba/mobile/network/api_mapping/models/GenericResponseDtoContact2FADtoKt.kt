/*
 * True only if mailboxStatus2fa is true and status2fa is false or type2fa is "email"; a null
 * receiver gives false.
 */
@file:JvmName("GenericResponseDtoContact2FADtoKt")

package it.aruba.mobile.network.api_mapping.models

fun Status2FA?.ask2faForMultiUser(): Boolean {
    return this?.run { mailboxStatus2fa == true && (status2fa.not() || type2fa == "email") }
            ?: false
}

/*
 * Exception carrying only an error code string, with no message or cause.
 */
package it.aruba.otp.core.network

class NetException(val errorCode: String) : Exception()

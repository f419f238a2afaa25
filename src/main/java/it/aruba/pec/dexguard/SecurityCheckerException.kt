/*
 * Exception whose only payload is the message passed to Exception.
 */
package it.aruba.pec.dexguard

class SecurityCheckerException(message: String) : Exception(message)

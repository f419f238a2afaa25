package it.aruba.otp.core.activation.exception;

/**
 * Eccezione che viene lanciata quando fallisce il controllo di UserMac.
 */
public class UserMacCheckFailedException extends Exception {

	/**
	 * The message is fixed, including its trailing space, and carries no cause.
	 */
	public UserMacCheckFailedException() {
		super("UserMacCheckFailed Exception ");

	}
}

package it.aruba.otp.core.activation.exception;

/**
 * Eccezione che viene lanciata quando fallisce il controllo di LHUN.
 */
public class LhunCheckFailedException extends Exception {
	/**
	 * The message is fixed and carries no cause or details.
	 */
	public LhunCheckFailedException() {
		super("Lhun Check Failed");
	}
}

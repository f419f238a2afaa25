/*
 * A plain enum whose five values are stored in an Attachment's type field.
 */
package it.aruba.pec.mobile.attachment;

public enum AttachmentType {

	RECEIVED(), FWD(), DRAFT(), TOBESENT(), EDITASNEW();

}

/*
 * Holds one attachment's metadata and, optionally, its content and file path as a Serializable
 * value. The three constructors differ only in which optional fields they set: the two shorter
 * ones leave path null, and the shortest also leaves content null. After construction only the
 * type can change, through setType.
 */
package it.aruba.pec.mobile.attachment;

import java.io.Serializable;

public class Attachment implements Serializable {

	/**
	 * A fixed id keeps already serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String contentType;
	private int size;
	private String id;
	private String name;
	private String content;
	private String path;
	private AttachmentType type;

	public Attachment(AttachmentType type, String contentType, String name, int size, String id, String content, String path) {
		this.contentType = contentType;
		this.size = size;
		this.id = id;
		this.name = name;
		this.content = content;
		this.type = type;
		this.path = path;
	}

	public Attachment(AttachmentType type, String contentType, String name, int size, String id, String content) {
		this.contentType = contentType;
		this.size = size;
		this.id = id;
		this.name = name;
		this.content = content;
		this.type = type;
	}


	public Attachment(AttachmentType type, String contentType, String name, int size, String id) {
		this.contentType = contentType;
		this.size = size;
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public String getContentType() {
		return contentType;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public String getPath() {
		return path;
	}

	public int getSize() {
		return size;
	}

	public AttachmentType getType() {
		return type;
	}	
	
	public void setType(AttachmentType type) {
		this.type = type;
	}
}

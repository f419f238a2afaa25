package it.aruba.pec.mobile.folder;

import java.io.Serializable;

public class FolderClass implements Serializable {

	private String name;
	private int messageNumber;
	private String totalPath;
	private int level;
	private int toBeReadNumber;

	private static final long serialVersionUID = 1L;

	public FolderClass(){

	}

	public FolderClass(String name, int messageNumber,
			String totalPath, int level, int toBeReadNumber) {
		super();
		this.name = name;
		this.messageNumber = messageNumber;
		this.totalPath = totalPath;
		this.level = level;
		this.toBeReadNumber = toBeReadNumber;
	}

	public FolderClass(String totalpath){
		this.totalPath = totalpath;
	}

	public int getLevel() {
		return level;
	}
	
	public int getMessageNumber() {
		return messageNumber;
	}
	public String getName() {
		return name;
	}
	public int getToBeReadNumber() {
		return toBeReadNumber;
	}
	public String getTotalPath() {
		return totalPath;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	public void setMessageNumber(int messageNumber) {
		this.messageNumber = messageNumber;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setToBeReadNumber(int toBeReadNumber) {
		this.toBeReadNumber = toBeReadNumber;
	}
	public void setTotalPath(String totalPath) {
		this.totalPath = totalPath;
	}

}

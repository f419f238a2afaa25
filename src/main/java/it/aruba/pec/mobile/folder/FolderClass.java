package it.aruba.pec.mobile.folder;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Una cartella della casella: nome visualizzato, percorso completo sul server (totalPath, letto
 * anche come getFolder()), livello nell'albero, contatori e cartella padre.
 */
public class FolderClass implements Serializable, Parcelable {

	private String name;
	private int messageNumber;
	private String totalPath;
	private int level;
	private int toBeReadNumber;
	private boolean systemFolder;
	private boolean hasChildren;
	private String fatherFolder;
	private String fatherName;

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

	/**
	 * @param folder percorso completo della cartella sul server
	 * @param systemFolder cartella di sistema (campo "is-system-folder")
	 * @param hasChildren la cartella ha sottocartelle
	 * @param fatherFolder percorso della cartella padre, null al primo livello
	 * @param fatherName nome della cartella padre, null al primo livello
	 */
	public FolderClass(String name, int messageNumber, String folder, int level, int toBeReadNumber,
			boolean systemFolder, boolean hasChildren, String fatherFolder, String fatherName) {
		this(name, messageNumber, folder, level, toBeReadNumber);
		this.systemFolder = systemFolder;
		this.hasChildren = hasChildren;
		this.fatherFolder = fatherFolder;
		this.fatherName = fatherName;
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


	/**
	 * Percorso completo della cartella sul server (lo stesso valore di getTotalPath).
	 */
	public String getFolder() {
		return totalPath;
	}

	public void setFolder(String folder) {
		this.totalPath = folder;
	}

	public boolean isSystemFolder() {
		return systemFolder;
	}

	public void setSystemFolder(boolean systemFolder) {
		this.systemFolder = systemFolder;
	}

	public boolean hasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public String getFatherFolder() {
		return fatherFolder;
	}

	public void setFatherFolder(String fatherFolder) {
		this.fatherFolder = fatherFolder;
	}

	public String getFatherName() {
		return fatherName;
	}

	public void setFatherName(String fatherName) {
		this.fatherName = fatherName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(messageNumber);
		dest.writeString(totalPath);
		dest.writeInt(level);
		dest.writeInt(toBeReadNumber);
		dest.writeByte((byte) (systemFolder ? 1 : 0));
		dest.writeByte((byte) (hasChildren ? 1 : 0));
		dest.writeString(fatherFolder);
		dest.writeString(fatherName);
	}

	protected FolderClass(Parcel in) {
		name = in.readString();
		messageNumber = in.readInt();
		totalPath = in.readString();
		level = in.readInt();
		toBeReadNumber = in.readInt();
		systemFolder = in.readByte() != 0;
		hasChildren = in.readByte() != 0;
		fatherFolder = in.readString();
		fatherName = in.readString();
	}

	public static final Creator<FolderClass> CREATOR = new Creator<FolderClass>() {
		@Override
		public FolderClass createFromParcel(Parcel in) {
			return new FolderClass(in);
		}

		@Override
		public FolderClass[] newArray(int size) {
			return new FolderClass[size];
		}
	};
}

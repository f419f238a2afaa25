/*
 * Describes one mail attachment: a Type constant, id, name, MIME type, size and optional content,
 * path and uri, plus three boolean flags. The constructors fill the core fields, while uri and the
 * flags, and path or content when not passed, come only from setters. writeToParcel and the Parcel
 * constructor, reached through CREATOR, copy all eleven fields in one fixed order, so the order
 * has to stay the same on both sides.
 */
package it.aruba.pec.mobile.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {

    private boolean isMimeEncryptedArchive;
    private boolean isOletools;
    /**
     * Constants travel through a Parcel by ordinal, so their declaration order is part of the
     * Parcel format. Reordering or inserting constants changes which Type a given number is read
     * back as.
     */
    public enum Type {
        RECEIVED,
        FWD,
        DRAFT,
        TOBESENT,
        EDITASNEW
    }
    private Type type;
    private String id;
    private String name;
    private String contentType;
    private int size;
    private String content;
    private String path;
    private String uri;
    private boolean fattura;


    public boolean isMimeEncryptedArchive() {
        return isMimeEncryptedArchive;
    }

    public void setMimeEncryptedArchive(boolean mimeEncryptedArchive) {
        isMimeEncryptedArchive = mimeEncryptedArchive;
    }

    public boolean isOletools() {
        return isOletools;
    }

    public void setOletools(boolean oletools) {
        isOletools = oletools;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getContentType() {
        return contentType;
    }

    public int getSize() {
        return size;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public boolean isFattura() {
        return fattura;
    }

    public void setFattura(boolean fattura) {
        this.fattura = fattura;
    }

    /**
     * With this constructor, content and path stay null and the flags stay false.
     */
    public Attachment(Type type, String contentType, String name, int size, String id) {
        this.contentType = contentType;
        this.size = size;
        this.id = id;
        this.name = name;
        this.type = type;
    }

    /**
     * With this constructor, path stays null until setPath is called.
     */
    public Attachment(Type type, String contentType, String name, int size, String id, String content) {
        this.contentType = contentType;
        this.size = size;
        this.id = id;
        this.name = name;
        this.content = content;
        this.type = type;
    }

    public Attachment(Type type, String contentType, String name, int size, String id, String content, String path) {
        this.contentType = contentType;
        this.size = size;
        this.id = id;
        this.name = name;
        this.content = content;
        this.type = type;
        this.path = path;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null type. Any other value is the ordinal, so DRAFT writes 2.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.contentType);
        dest.writeInt(this.size);
        dest.writeString(this.content);
        dest.writeString(this.path);
        dest.writeString(this.uri);
        // Each flag takes one byte, in the order fattura, then isMimeEncryptedArchive, then
        // isOletools, which the Parcel constructor mirrors.
        dest.writeByte(this.fattura ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMimeEncryptedArchive ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOletools ? (byte) 1 : (byte) 0);
    }

    protected Attachment(Parcel in) {
        int tmpType = in.readInt();
        // The ordinal is used as an index into Type.values(), so 2 gives DRAFT and -1 gives back
        // null.
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        this.id = in.readString();
        this.name = in.readString();
        this.contentType = in.readString();
        this.size = in.readInt();
        this.content = in.readString();
        this.path = in.readString();
        this.uri = in.readString();
        // Any non-zero byte reads as true for each of the three flags.
        this.fattura = in.readByte() != 0;
        this.isMimeEncryptedArchive = in.readByte() != 0;
        this.isOletools = in.readByte() != 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}

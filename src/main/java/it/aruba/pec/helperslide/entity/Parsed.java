package it.aruba.pec.helperslide.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Classe contentente i parametri delle notifiche di ricezione PEC
 */

public class Parsed implements Parcelable {

    /**
     * Lista degli allegati nella notifica
     */
    ArrayList<String> map=new ArrayList<String>();
    /**
     * Lista dei destinatari della pec
     */
    ArrayList<String> splitted=new ArrayList<String>();
    /**
     * Testo della pec
     */
    String parsedText;

    public String getParsedText() {
        return parsedText;
    }

    public void setParsedText(String parsedText) {
        this.parsedText = parsedText;
    }

    /**
     * Returns the stored list itself, so changes made by callers affect this object.
     */
    public ArrayList<String> getMap() {
        return map;
    }

    /**
     * Stores the given reference without copying it; null is accepted.
     */
    public void setMap(ArrayList<String> map) {
        this.map = map;
    }

    public ArrayList<String> getSplitted() {
        return splitted;
    }

    public void setSplitted(ArrayList<String> splitted) {
        this.splitted = splitted;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (map, splitted, parsedText) must match the read order in Parsed(Parcel).
        dest.writeStringList(this.map);
        dest.writeStringList(this.splitted);
        dest.writeString(this.parsedText);
    }

    public Parsed() {
    }

    protected Parsed(Parcel in) {
        // A null list written by writeStringList is read back as null, not as an empty list.
        this.map = in.createStringArrayList();
        this.splitted = in.createStringArrayList();
        this.parsedText = in.readString();
    }

    public static final Parcelable.Creator<Parsed> CREATOR = new Parcelable.Creator<Parsed>() {
        @Override
        public Parsed createFromParcel(Parcel source) {
            return new Parsed(source);
        }

        @Override
        public Parsed[] newArray(int size) {
            return new Parsed[size];
        }
    };
}

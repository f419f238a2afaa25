package it.aruba.pec.mobile.messages;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import it.aruba.pec.mobile.entity.Attachment;
import it.aruba.pec.mobile.users.Manager;
import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Classe astratta per i messaggi
 */
public abstract class Message implements Serializable, Parcelable {

    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    @Expose private String id;

    @Expose private Sender sender;

    @Expose private ArrayList<Recipient> recipients;

    @Expose private double unixDate;

    @Expose private String dateToDisplay;

    @Expose private String subject;

    @Expose private String folderPath;

    private ArrayList<Attachment> attachments;

    @Expose private boolean read;

    private String body;

    @Expose private String flb;

    private boolean checked = false;

    /** Messaggio evidenziato nella lista (tablet: dettaglio aperto accanto). */
    private boolean selected = false;

    /** Il messaggio ha allegati (campo "has-attachment" del server). */
    @Expose private boolean allegato;

    /** Il messaggio contiene una fattura elettronica (campo "has-invoice"). */
    @Expose private boolean fattura;

    /** uid e cartella reali sul server (campi "real_uid" e "real_mailbox"), usati dalle cartelle virtuali. */
    @Expose private String realUid;

    @Expose private String realMailbox;

    /**
     * @param id id del messaggio
     * @param sender {@link Sender} mittente del messaggio
     * @param recipients Lista di {@link Recipient} destinatari, ccn, cc
     * @param unixDate data in formato unix, utilizzato principalmente per l'ordinamento
     * @param dateToDisplay stringa visualizzata dall'utente, la data del messaggio
     * @param subject oggetto del messaggio
     * @param read Messaggio letto o meno
     * @param folderPath nome della cartella in cui e' contenuto il messaggio
     */
    public Message(String id, Sender sender, ArrayList<Recipient> recipients, double unixDate, String dateToDisplay, String subject, String folderPath, boolean read) {

        this.id = id;
        this.sender = sender;
        this.recipients = recipients;
        this.unixDate = unixDate;
        this.dateToDisplay = dateToDisplay;
        this.subject = subject;
        this.folderPath = folderPath;
        this.attachments = new ArrayList<Attachment>();
        this.read = read;

    }

    /**
     * Only id and folderPath are set. The other fields stay at null, zero or false.
     */
    public Message(String id, String folderPath) {
        this.id = id;
        this.folderPath = folderPath;
        this.attachments = new ArrayList<Attachment>();
    }

    /**
     * Leaves attachments null, so the getAttachmentsTo methods throw until setAttachments is
     * called.
     */
    public Message() {
    }

    /**
     * Crea una copia del messaggio senza allegati; il corpo del messaggio e' nullo
     * @param msg messaggio da copiare
     */
    public Message(Message msg) {
        // Sender and the recipients list are shared with the source, not copied. Attachments end
        // up null, body is null and checked is reset.
        this.id = msg.getId();
        this.sender = msg.getSender();
        this.recipients = msg.getRecipients();
        this.unixDate = msg.getUnixDate();
        this.dateToDisplay = msg.getDateToDisplay();
        this.subject = msg.getSubject();
        this.folderPath = msg.getFolderPath();
        this.attachments = null;
        this.read = msg.isRead();
        this.body = null;
        this.flb = msg.getFlb();
        this.checked = false;
        this.allegato = msg.isAllegato();
        this.fattura = msg.isFattura();
        this.realUid = msg.getRealUid();
        this.realMailbox = msg.getRealMailbox();

    }

    /**
     *
     * @return Array List di {@link Attachment} allegati del messaggio
     */
    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    /**
     * @return {@link Attachment} allegati con il campo type settato come "DRAFT"
     */
    public ArrayList<Attachment> getAttachmentsToDraft(){
        // Changes the attachments in place and returns the same list. Calling another
        // getAttachmentsTo method later overwrites the type for every holder of the list.
        int i;
        for(i=0; i<attachments.size(); i++){
            attachments.get(i).setType(Attachment.Type.DRAFT);
        }
        return attachments;
    }

    /**
     * @return {@link Attachment} allegati con il campo type settato come "EDITASNEW"
     */
    public ArrayList<Attachment> getAttachmentsToEditAsNew(){
        int i;
        for(i=0; i<attachments.size(); i++){
            attachments.get(i).setType(Attachment.Type.EDITASNEW);
        }
        return attachments;
    }

    /**
     * @return {@link Attachment} allegati con il campo type settato come "FWD"
     */
    public ArrayList<Attachment> getAttachmentsToFwd(){
        int i;
        for(i=0; i<attachments.size(); i++){
            attachments.get(i).setType(Attachment.Type.FWD);
        }
        return attachments;
    }

    public String getBody() {
        return body;
    }

    public String getDateToDisplay() {
        return dateToDisplay;
    }

    public String getFlb() {
        return flb;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public String getId() {
        return id;
    }

    public ArrayList<Recipient> getRecipients() { return recipients; }

    public Sender getSender() {
        return sender;
    }

    public String getSubject() {
        return subject;
    }

    public double getUnixDate() {
        return unixDate;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isRead() {
        return read;
    }

    public abstract boolean isReceived();

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDateToDisplay(String dateToDisplay) {
        this.dateToDisplay = dateToDisplay;
    }

    public void setFlb(String flb) {
        this.flb = flb;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setRecipients(ArrayList<Recipient> recipients) {
        this.recipients = recipients;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUnixDate(double unixDate) {
        this.unixDate = unixDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAllegato() {
        return allegato;
    }

    public void setAllegato(boolean allegato) {
        this.allegato = allegato;
    }

    public boolean isFattura() {
        return fattura;
    }

    public void setFattura(boolean fattura) {
        this.fattura = fattura;
    }

    public String getRealUid() {
        return realUid;
    }

    public void setRealUid(String realUid) {
        this.realUid = realUid;
    }

    public String getRealMailbox() {
        return realMailbox;
    }

    public void setRealMailbox(String realMailbox) {
        this.realMailbox = realMailbox;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the base fields; each subclass writes its own after calling this, and reads them in
     * the same order after {@link #Message(Parcel)}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (sender != null ? 1 : 0));
        if (sender != null) {
            dest.writeString(sender.getEmail());
            dest.writeString(sender.getName());
        }
        dest.writeInt(recipients == null ? -1 : recipients.size());
        if (recipients != null) {
            for (Recipient r : recipients) {
                dest.writeString(r.getEmail());
                dest.writeString(r.getName());
                dest.writeInt(r.getType());
            }
        }
        dest.writeDouble(unixDate);
        dest.writeString(dateToDisplay);
        dest.writeString(subject);
        dest.writeString(folderPath);
        dest.writeByte((byte) (attachments != null ? 1 : 0));
        if (attachments != null) {
            dest.writeTypedList(attachments);
        }
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeString(body);
        dest.writeString(flb);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (allegato ? 1 : 0));
        dest.writeByte((byte) (fattura ? 1 : 0));
        dest.writeString(realUid);
        dest.writeString(realMailbox);
    }

    /**
     * Reads exactly what {@link #writeToParcel(Parcel, int)} writes, in the same order.
     */
    protected Message(Parcel in) {
        id = in.readString();
        if (in.readByte() != 0) {
            String email = in.readString();
            String name = in.readString();
            sender = new Sender(email, name);
        }
        int nRecipients = in.readInt();
        if (nRecipients >= 0) {
            recipients = new ArrayList<Recipient>(nRecipients);
            for (int i = 0; i < nRecipients; i++) {
                String email = in.readString();
                String name = in.readString();
                recipients.add(new Recipient(email, name, in.readInt()));
            }
        }
        unixDate = in.readDouble();
        dateToDisplay = in.readString();
        subject = in.readString();
        folderPath = in.readString();
        if (in.readByte() != 0) {
            attachments = in.createTypedArrayList(Attachment.CREATOR);
        }
        read = in.readByte() != 0;
        body = in.readString();
        flb = in.readString();
        checked = in.readByte() != 0;
        selected = in.readByte() != 0;
        allegato = in.readByte() != 0;
        fattura = in.readByte() != 0;
        realUid = in.readString();
        realMailbox = in.readString();
    }

    /**
     * Writes a Manager (or its absence) for the received-message subclass.
     */
    static void writeManager(Parcel dest, Manager manager) {
        dest.writeByte((byte) (manager != null ? 1 : 0));
        if (manager != null) {
            dest.writeByte((byte) (manager.isCertified() ? 1 : 0));
            dest.writeString(manager.getName());
        }
    }

    static Manager readManager(Parcel in) {
        if (in.readByte() == 0) {
            return null;
        }
        boolean certified = in.readByte() != 0;
        return new Manager(certified, in.readString());
    }
}

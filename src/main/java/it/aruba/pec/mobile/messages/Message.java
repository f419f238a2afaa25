package it.aruba.pec.mobile.messages;

import com.google.gson.annotations.Expose;

import it.aruba.pec.mobile.attachment.Attachment;
import it.aruba.pec.mobile.attachment.AttachmentType;
import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Classe astratta per i messaggi
 */
public abstract class Message implements Serializable {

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
            attachments.get(i).setType(AttachmentType.DRAFT);
        }
        return attachments;
    }

    /**
     * @return {@link Attachment} allegati con il campo type settato come "EDITASNEW"
     */
    public ArrayList<Attachment> getAttachmentsToEditAsNew(){
        int i;
        for(i=0; i<attachments.size(); i++){
            attachments.get(i).setType(AttachmentType.EDITASNEW);
        }
        return attachments;
    }

    /**
     * @return {@link Attachment} allegati con il campo type settato come "FWD"
     */
    public ArrayList<Attachment> getAttachmentsToFwd(){
        int i;
        for(i=0; i<attachments.size(); i++){
            attachments.get(i).setType(AttachmentType.FWD);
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
}

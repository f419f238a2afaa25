package it.aruba.pec.mobile.messages;

import android.os.Parcel;
import android.os.Parcelable;

import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Classe utilizzata per i messaggi inviati
 * Include anche i draft
 */
public class MessageSent extends Message implements Serializable {

    private int rdc;

    private boolean draft;

    /**
     *
     * @param id identificativo messaggio
     * @param read se il messaggio e' stato letto o meno
     * @param rdc numero di ricevute di consegna
     * @param sender mittente
     * @param recipients lista di destinatari del messaggio
     * @param dateToDisplay data da mostrare all'utente
     * @param unixDate data in unix time
     * @param subject oggetto del messaggio
     * @param folderPath  percorso della cartella
     * @param draft {@code true} se e' un messaggio nei draft
     */
    public MessageSent(String id, boolean read, int rdc, Sender sender, ArrayList<Recipient> recipients, String dateToDisplay, double unixDate, String subject, String folderPath, boolean draft) {
        super(id, sender, recipients, unixDate, dateToDisplay, subject, folderPath, read);
        this.rdc = rdc;
        this.draft = draft;
    }

    /**
     * Come il costruttore a 10 argomenti, piu' uid e cartella reali sul server ("real_uid",
     * "real_mailbox").
     */
    public MessageSent(String id, boolean read, int rdc, Sender sender, ArrayList<Recipient> recipients, String dateToDisplay, double unixDate, String subject, String folderPath, boolean draft, String realUid, String realMailbox) {
        this(id, read, rdc, sender, recipients, dateToDisplay, unixDate, subject, folderPath, draft);
        setRealUid(realUid);
        setRealMailbox(realMailbox);
    }

    /**
     * Leaves attachments null, like the base no-argument constructor.
     */
    public MessageSent() {
        super();
    }

    /**
     * Crea una copia del messaggio senza allegati; il corpo del messaggio e' nullo
     * @param msg messaggio da copiare
     */
    public MessageSent(MessageSent msg) {
        // The base copy leaves attachments and body null and resets checked.
        super((Message)msg);
        this.rdc = msg.getRdc();
        this.draft = msg.isDraft();
    }

    /**
     *
     * @return numero di ricevute di consegna del messaggio
     */
    public int getRdc() {
        return rdc;
    }

    /**
     *
     * @return {@code true} se e' un messaggio nei draft
     */
    public boolean isDraft() {
        return draft;
    }

    /***
     *
     * @return false (un messaggio inviato ritorna sempre false)
     */
    @Override public boolean isReceived() {
        return false;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }
    public void setRdc(int rdc) {
        this.rdc = rdc;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(rdc);
        dest.writeByte((byte) (draft ? 1 : 0));
    }

    protected MessageSent(Parcel in) {
        super(in);
        rdc = in.readInt();
        draft = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MessageSent> CREATOR = new Parcelable.Creator<MessageSent>() {
        @Override
        public MessageSent createFromParcel(Parcel in) {
            return new MessageSent(in);
        }

        @Override
        public MessageSent[] newArray(int size) {
            return new MessageSent[size];
        }
    };
}

package it.aruba.pec.mobile.messages;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import it.aruba.pec.mobile.users.Manager;
import it.aruba.pec.mobile.users.Recipient;
import it.aruba.pec.mobile.users.Sender;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Classe per i messaggi ricevuti
 */
public class MessageReceived extends Message implements Serializable {

    /**
     * These fields are exposed, so Gson output for a received message carries them next to the
     * base fields.
     */
    @Expose private int type;
    @Expose private boolean isReceipt;
    @Expose private boolean bda;
    @Expose private Manager manager;

    /**
     *
     * @param id id del messaggio ricevuto
     * @param read lo stato del messagio: letto/non letto
     * @param bda true se e' una BDA
     * @param sender {@link Sender} il mittente del messaggio
     * @param recipients Lista di {@link Recipient} destinatari, ccn, cc
     * @param dateToDisplay la data visualizzata dall'utente
     * @param unixDate la data, utilizzata principalmente per ordinare i messaggi
     * @param subject l'oggetto del messaggio
     * @param folderPath la cartella in cui e' contenuto il messaggio
     * @param manager {@link Manager} il manager del messaggio
     * @param type il tipo del messaggio
     * @param isReceipt {@code true} se e' una ricevuta
     */
    public MessageReceived(String id, boolean read, boolean bda, Sender sender, ArrayList<Recipient> recipients,
                           String dateToDisplay, double unixDate, String subject, String folderPath, Manager manager, int type, boolean isReceipt) {
        super(id, sender, recipients, unixDate, dateToDisplay, subject, folderPath, read);
        this.bda = bda;
        this.manager = manager;
        this.type = type;
        this.isReceipt = isReceipt;
    }

    /**
     * Come il costruttore a 12 argomenti, piu' la fattura (campo "has-invoice") e uid e cartella
     * reali sul server ("real_uid", "real_mailbox").
     *
     * @param isReceipt {@code true} se il tipo viene da "msg-label" (ricevuta)
     * @param fattura {@code true} se il messaggio contiene una fattura elettronica
     * @param realUid uid reale del messaggio sul server
     * @param realMailbox cartella reale del messaggio sul server
     */
    public MessageReceived(String id, boolean read, boolean bda, Sender sender, ArrayList<Recipient> recipients,
                           String dateToDisplay, double unixDate, String subject, String folderPath, Manager manager, int type,
                           boolean isReceipt, boolean fattura, String realUid, String realMailbox) {
        this(id, read, bda, sender, recipients, dateToDisplay, unixDate, subject, folderPath, manager, type, isReceipt);
        setFattura(fattura);
        setRealUid(realUid);
        setRealMailbox(realMailbox);
    }

    public MessageReceived() {
        super();
    }

    /**
     * type stays 0 and both flags stay false.
     */
    public MessageReceived(String id, String folderPath) {
        super(id, folderPath);
    }

    /**
     * Crea una copia del messaggio senza allegati; il corpo del messaggio e' nullo
     * @param msg messaggio da copiare
     */
    public MessageReceived(MessageReceived msg) {
        // The base copy leaves attachments and body null and resets checked. manager is shared
        // with the source, not copied.
        super((Message)msg);
        this.bda = msg.isBda();
        this.manager = msg.getManager();
        this.type = msg.getType();
        this.isReceipt = msg.isReceipt();
    }

    /**
     * @return il manager associato al messaggio
     */
    public Manager getManager() {
        return manager;
    }

    /**
     * @return il tipo del messaggio
     */
    public int getType() {
        return this.type;
    }

    /**
     * @return {@code true} se il messaggio e' una BDA
     */
    public boolean isBda() {
        return bda;
    }

    /**
     * @return true se i messaggio e' una ricevuta
     */
    public boolean isReceipt() {
        return isReceipt;
    }

    /**
     * @return true (un messaggio ricevuto returna sempre true)
     */
    @Override public boolean isReceived() {
        // Lets callers tell received from sent messages without a type check.
        return true;
    }
    public void setBda(boolean bda) {
        this.bda = bda;
    }
    public void setManager(Manager manager) {
        this.manager = manager;
    }
    public void setReceipt(boolean receipt) {
        isReceipt = receipt;
    }
    public void setType(int type) {
        this.type = type;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(type);
        dest.writeByte((byte) (isReceipt ? 1 : 0));
        dest.writeByte((byte) (bda ? 1 : 0));
        writeManager(dest, manager);
    }

    protected MessageReceived(Parcel in) {
        super(in);
        type = in.readInt();
        isReceipt = in.readByte() != 0;
        bda = in.readByte() != 0;
        manager = readManager(in);
    }

    public static final Parcelable.Creator<MessageReceived> CREATOR = new Parcelable.Creator<MessageReceived>() {
        @Override
        public MessageReceived createFromParcel(Parcel in) {
            return new MessageReceived(in);
        }

        @Override
        public MessageReceived[] newArray(int size) {
            return new MessageReceived[size];
        }
    };
}

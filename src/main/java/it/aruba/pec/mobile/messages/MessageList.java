/*
 * Keeps an ordered list of messages together with a map from each message id to its list index,
 * plus a target index, paging and counter values, and lets the whole object travel through a
 * Parcel. Lookups by id go through the map first and then check the stored index against the list
 * size. Appending records one map entry, while inserting or removing by id rebuilds the whole map.
 * Removing by position drops only that id's entry and hands the map and index to
 * getFragment.onNavigationEvent before the list shrinks. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package it.aruba.pec.mobile.messages;

import android.os.Parcel;
import android.os.Parcelable;

import it.aruba.pec.mobile.ArubaPECMobileApplication;

import java.util.ArrayList;
import java.util.HashMap;

import o.ListenerHolder$ListenerKey;
import o.getFragment;
import o.isChimera;

public class MessageList implements Parcelable {

    @SuppressWarnings("unused")
    private static final String TAG = "MessageList";
    /**
     * List order is the position order; the values in idToPosition are indexes into this list.
     */
    private ArrayList<Message> messageArray;

    /**
     * Lookups here compare each stored index with the list size, so an index past the end gives
     * null or -1 rather than an exception.
     */
    private HashMap<String, Integer> idToPosition;
    /**
     * Holds a list index, not an id; with the default 0 and an empty list, getMessageToBeUpdated
     * returns null.
     */
    private int messageToBeUpdated = 0;
    private int totalMessageNumber = 0;
    private int toBeReadNumber = 0;
    private int currentPage = 0;
    private boolean isUpdated;

    /**
     * Returns the live list, so changes made through it bypass the upkeep of idToPosition.
     */
    public ArrayList<Message> getMessageArray() {
        return messageArray;
    }

    /**
     * Returns the live map itself, not a copy.
     */
    public HashMap<String, Integer> getIdToPosition() {
        return idToPosition;
    }

    public MessageList() {
        messageArray = new ArrayList<>();
        idToPosition = new HashMap<>();
        isUpdated = false;
    }


    public MessageList(int messageToBeUpdated, int totalMessageNumber, int toBeReadNumber, int currentPage, boolean isUpdated) {
        messageArray = new ArrayList<>();
        idToPosition = new HashMap<>();
        this.messageToBeUpdated = messageToBeUpdated;
        this.totalMessageNumber = totalMessageNumber;
        this.toBeReadNumber = toBeReadNumber;
        this.currentPage = currentPage;
        this.isUpdated = isUpdated;
    }


    // creo una obj. copiando i valori di un altro
    public MessageList(MessageList otherMessageList) {
        // The list and map containers are new, but the Message objects are the same references, so
        // a selection change on one list shows in the other.
        this.messageArray = new ArrayList<Message>(otherMessageList.messageArray);
        this.idToPosition = new HashMap<>(otherMessageList.idToPosition);
        this.messageToBeUpdated = otherMessageList.messageToBeUpdated;
        this.totalMessageNumber = otherMessageList.totalMessageNumber;
        this.toBeReadNumber = otherMessageList.toBeReadNumber;
        this.currentPage = otherMessageList.currentPage;
        this.isUpdated = otherMessageList.isUpdated;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads every later value.
     */
    protected MessageList(Parcel in) {
        messageArray = new ArrayList<Message>();
        in.readList(messageArray, Message.class.getClassLoader());
        idToPosition = (HashMap<String, Integer>) in.readSerializable();
        messageToBeUpdated = in.readInt();
        totalMessageNumber = in.readInt();
        toBeReadNumber = in.readInt();
        currentPage = in.readInt();
        // The boolean arrives as one byte, and any nonzero value reads as true.
        isUpdated = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MessageList> CREATOR = new Parcelable.Creator<MessageList>() {
        @Override
        public MessageList createFromParcel(Parcel in) {
            return new MessageList(in);
        }

        @Override
        public MessageList[] newArray(int size) {
            return new MessageList[size];
        }
    };


    public Message getMessageToBeUpdated() {
        // Both bounds are checked, e.g. with three messages an index of 3 or -1 gives null.
        if (messageToBeUpdated >= 0 && messageToBeUpdated < messageArray.size()) {
            return messageArray.get(messageToBeUpdated);
        } else {
            return null;
        }
    }

    public int getMessageToBeUpdatedIndex() {
        return messageToBeUpdated;
    }

    public void setMessageToBeUpdated(int messageToBeUpdated) {
        this.messageToBeUpdated = messageToBeUpdated;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setToBeReadNumber(int toBeReadNumber) {
        this.toBeReadNumber = toBeReadNumber;
    }


    /**
     * No bounds check, so an index outside the list throws IndexOutOfBoundsException.
     */
    public Message get(int index) {
        return messageArray.get(index);
    }

    public void resetAllSelection() {
        for (int i = 0; i < messageArray.size(); i++) {
            messageArray.get(i).setSelected(false);
        }
    }

    public void removeFromPosition(int index) {
        // Only the upper bound is tested, so the caller must pass a non-negative index.
        if (index < messageArray.size()) {
            String idRemovedMessage = messageArray.get(index).getId();
            idToPosition.remove(idRemovedMessage);
            // Unlike putInPosition and removeFromId, this path does not rebuild the map; it passes
            // the map and removed index on while the message is still in the list.
            getFragment.onNavigationEvent(idToPosition, index);
            messageArray.remove(index);
        }
    }


    public void putInPosition(Message message, int index) {
        messageArray.add(index, message);
        // An insert shifts every later message, so the map is rebuilt; inserting c at 0 into [a,b]
        // gives c→0, a→1, b→2.
        reBuildIdPosition();
    }


    /**
     * Deseleziona tutti i messaggi e seleziona quello associato all'id passato
     *
     * @param id id del messaggio da selezionare
     */
    public void selectSpecificMessage(String id) {
        try {

            // Every selection is cleared first, so afterwards this call has selected at most the
            // one matching message.
            for (int i = 0; i < messageArray.size(); i++) {
                messageArray.get(i).setSelected(false);
            }

            if (idToPosition != null && id != null) {
                Integer cerca = idToPosition.get(id);
                if (cerca != null && cerca < messageArray.size()) {
                    messageArray.get(cerca).setSelected(true);
                }

            }
        } catch (Exception e) {
            // Any exception is passed to ListenerHolder$ListenerKey.onMessageChannelReady,
            // printed, and logged under the code 2597 with the application context.
            ListenerHolder$ListenerKey.onMessageChannelReady(e);
            e.printStackTrace();
            isChimera.extraCallbackWithResult.onNavigationEvent("MessageList", "Error(2597): " + isChimera.extraCallbackWithResult.onNavigationEvent(e), ArubaPECMobileApplication.getContext());
        }

    }


    /**
     * @return oggetto #Message associato all'id passato, oppure null
     */
    public Message getFromId(String id) {
        // Returns null for an unknown id, an empty map, or a stored index that is no longer inside
        // the list.
        if (idToPosition != null && !this.idToPosition.isEmpty() && this.idToPosition.containsKey(id)) {
            Integer cerca = this.idToPosition.get(id);
            if (cerca != null && cerca < messageArray.size()) {
                return messageArray.get(cerca);
            }

        }
        return null;
    }


    @SuppressWarnings("unused")
    public int getPositionMessageFromId(String id) {
        if (idToPosition != null && !this.idToPosition.isEmpty() && this.idToPosition.containsKey(id)) {
            Integer posizione = this.idToPosition.get(id);
            if (posizione != null) {
                return posizione;
            }
        }
        return -1;
    }


    /**
     * True only when the id maps to an index inside the list and getFlb returns non-null; an empty
     * string still counts as true.
     */
    public boolean hasFlb(String id) {

        String flb = null;

        if (idToPosition != null && !this.idToPosition.isEmpty() && this.idToPosition.containsKey(id)) {
            Integer cerca = this.idToPosition.get(id);
            if (cerca != null && cerca < messageArray.size()) {
                flb = messageArray.get(cerca).getFlb();
            }
        }

        return flb != null;
    }


    public int getPosition(String id) {
        if (idToPosition != null && !this.idToPosition.isEmpty() && this.idToPosition.containsKey(id)) {
            Integer cerca = this.idToPosition.get(id);
            if (cerca != null) {
                return cerca;
            }
        }
        return -1;
    }


    /**
     * Rebuilds from scratch; if two messages share an id, the later index wins.
     */
    private void reBuildIdPosition() {
        this.idToPosition.clear();
        for (int i = 0; i < messageArray.size(); i++) {
            this.idToPosition.put(String.valueOf(messageArray.get(i).getId()), i);
        }
    }

    /**
     * Rimuove il messaggio associato all'id e ricostruisce la mappa id-posizione
     *
     * @param id id del messaggio da rimuovere
     */
    @SuppressWarnings("unused")
    public void removeFromId(String id) {
        // intValue() forces the remove-by-index overload; passing the Integer itself would call
        // remove(Object) and look for an equal element.
        Integer posizione = this.idToPosition.get(id);
        if (posizione != null && posizione < messageArray.size()) {
            messageArray.remove(posizione.intValue());
            reBuildIdPosition();
        }
    }

    /*
        passo la lista dei messaggi cancellati, controllo se sono contenuti
        nella mia lista locale e li elimino
     */
    public int removeDeletedMessages(ArrayList<Message> deletedMessages) {
        // Only ids still present are counted, so an id listed twice in deletedMessages counts
        // once, and each hit rebuilds the map.
        int count = 0;
        for (Message m : deletedMessages) {
            if (this.contains(m.getId())) {
                removeFromId(m.getId());
                count++;
            }
        }

        return count;


    }


    /**
     *
     * Metodo usato per memorizzare i messaggi locali alla lista e nell'hashmap
     *
     * @param messaggio messaggio da aggiungere in coda
     */
    public void put(Message messaggio) {
        // The new index is size minus one, e.g. the third message gets 2; a repeated id now points
        // at the newest copy and the older one is reachable only by position.
        messageArray.add(messaggio);
        idToPosition.put(messaggio.getId(), messageArray.size() - 1);
    }

    public int size() {
        return messageArray.size();
    }

    public void clear() {
        // Only the messages and the map are emptied; the counters, currentPage and isUpdated stay
        // as they were.
        messageArray.clear();
        idToPosition.clear();
    }


    /**
     * Metodo usato per verificare la presenza di un id nella lista locale
     *
     * @param id - id da verificare
     * @return vero/falso la presenza sulla lista
     */
    public boolean contains(String id) {
        // Checks the map only, not the list.
        return idToPosition.containsKey(id);
    }

    public int getTotalMessageNumber() {
        return totalMessageNumber;
    }

    public void setTotalMessageNumber(int totalMessageNumber) {
        this.totalMessageNumber = totalMessageNumber;
    }


    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order mirrors the Parcel constructor.
        dest.writeList(messageArray);
        dest.writeSerializable(idToPosition);
        dest.writeInt(messageToBeUpdated);
        dest.writeInt(totalMessageNumber);
        dest.writeInt(toBeReadNumber);
        dest.writeInt(currentPage);
        // Written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isUpdated ? 1 : 0));
    }
}

/*
 * Keeps messages in arrival order with a map from each message id to its array index, plus
 * counters the caller sets: total and unread counts, current page, an updated flag, and a cursor
 * index that the caller can step, set or reset. Every lookup by id goes through the map to the
 * array, so it relies on the map matching the array. setIdToPosition replaces the map wholesale
 * without touching the array. As a Serializable object, both collections and all counters travel
 * together.
 */
package it.aruba.pec.mobile;

import android.util.Log;

import it.aruba.pec.mobile.messages.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Ordered message list with an id-to-index map. Only put and removeFromId update both together.
 */
public class MessageList implements Serializable {

	private static final String TAG = "MessageList";
	/**
	 * Index into messageArray used as a cursor; getMessageToBeUpdated turns an out-of-range value
	 * into null.
	 */
	private int messageToBeUpdated = 0;
	private int totalMessageNumber = 0;
	private int toBeReadNumber = 0;
	private int currentPage = 0;
	private boolean isUpdated = false;

	private ArrayList<Message> messageArray = new ArrayList<Message>();
	private HashMap<String, Integer> idToPosition = new HashMap<String, Integer>();

	/**
	 * Costruttore di MessageList. Se viene chiamato quello senza i valori vuol
	 * dire che i messaggi non sono aggiornati
	 */

	public MessageList() {
		this.isUpdated = false;
	}

	/**
	 * The message collections start empty with either constructor; only the counters differ.
	 */
	public MessageList(int messageToBeUpdated, int totalMessageNumber,
		int toBeReadNumber, int currentPage, boolean updated) {

		this.messageToBeUpdated = messageToBeUpdated;
		this.totalMessageNumber = totalMessageNumber;
		this.toBeReadNumber = toBeReadNumber;
		this.currentPage = currentPage;

		this.isUpdated = updated;

	}

	/**
	 * Counters and the cursor index are left unchanged.
	 */
	public void clear() {
		this.messageArray.clear();
		this.idToPosition.clear();
	}

	public boolean contains(String messageId) {
		return this.idToPosition.containsKey(messageId);

	}

	public Message get(int index) {
		return this.messageArray.get(index);
	}

	public int getCurrentPage() {
		Log.d(TAG, "getCurrentPage() currentPage:  " + this.currentPage);
		return currentPage;
	}

	/**
	 * An unknown id gives a null Integer, and unboxing it into int throws NullPointerException;
	 * contains or getPosition check first.
	 */
	public Message getFromId(String messageId) {
		int index = idToPosition.get(messageId);
		return this.messageArray.get(index);
	}

	public HashMap<String, Integer> getIdToPosition() {
		return idToPosition;
	}

	public Message getMessageToBeUpdated() {
		Message updatedMessage = null;
		// With 3 messages, indexes 0 to 2 return a message, while 3 or -1 give null.
		if ((this.messageToBeUpdated >= 0)
			&& (this.messageToBeUpdated < messageArray.size()))
			updatedMessage = messageArray.get(this.messageToBeUpdated);
		return updatedMessage;
	}

	public int getMessageToBeUpdatedIndex() {
		return messageToBeUpdated;
	}

	/**
	 * Returns the message one index earlier in the array: for an id at index 2 it returns index 1,
	 * and for index 0 or an unknown id, null.
	 */
	public Message getNextMessage(String messageId) {
		Integer positionList = idToPosition.get(messageId);
		Integer previousMessage = null;
		if (positionList != null) {
			Log.d(TAG, "getNextMessage(" + messageId + "): position list: "
				+ positionList);
			previousMessage = positionList - 1;
			Log.d(TAG, "getNextMessage(" + messageId + "): messaggio Precedente: "+ previousMessage);
			if (previousMessage != -1)
				return messageArray.get(previousMessage);
			else
				return null;
		}
		return null;
	}

	public int getPosition(String messageId) {
		if (idToPosition.containsKey(messageId))
			return idToPosition.get(messageId);
		else
			return -1;
	}

	/**
	 * Returns the message one index later: with 3 messages, an id at index 2 leads to index 3,
	 * which fails the size check and gives null.
	 */
	public Message getPreviousMessage(String messageId) {
		Log
			.d(TAG, "getPreviousMessage(" +messageId +")");
		Integer positionList = idToPosition.get(messageId);
		if (positionList != null) {
			Log.d(TAG, "getPreviousMessage(" + messageId + "): position list: "+ positionList);
			Integer nextMessage = positionList + 1;
			Log.d(TAG, "getNextMessage(" + messageId + "): messaggio Successivo: " + nextMessage);
			if (nextMessage < messageArray.size()) {
				return messageArray.get(nextMessage);
			} else {
				return null;
			}
		}
		return null;
	}

	public int getToBeReadNumber() {
		return toBeReadNumber;
	}

	public int getTotalMessageNumber() {
		Log.d(TAG, "getTotalMessageNumber():" + totalMessageNumber);
		return totalMessageNumber;
	}

	public boolean hasFlb(String messageId) {
		// As in getFromId, an unknown id throws when the null Integer is unboxed.
		int index = this.idToPosition.get(messageId);
		return (this.messageArray.get(index).getFlb() != null);
	}

	public void incrementMessageToBeUpdated() {
		this.messageToBeUpdated++;
	}

	public boolean isUpdated() {
		return isUpdated;
	}

	/**
	 * Records the new last index; adding an id already present keeps both messages in the array,
	 * but the map points only to the newer one.
	 */
	public void put(Message message) {
		messageArray.add(message);
		idToPosition.put(message.getId(), messageArray.size() - 1);
	}

	public void removeFromId(String messageId) {
		int index = this.idToPosition.get(messageId);
		// A primitive int selects remove(int index) rather than remove(Object). The map drops the
		// id and shifts the indexes after it down by one.
		this.messageArray.remove(index);
		this.idToPosition.remove(messageId);
		// For ids a, b and c at 0, 1 and 2, removing b leaves c mapped to 1 while a keeps 0.
		for (Map.Entry<String, Integer> entry : this.idToPosition.entrySet()) {
			if (entry.getValue() > index)
				entry.setValue(entry.getValue() - 1);
		}
	}

	public void resetMessageToBeUpdated() {
		this.messageToBeUpdated = 0;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * Id lookups stay valid only if the given map matches the current array.
	 */
	public void setIdToPosition(HashMap<String, Integer> idToPosition) {
		this.idToPosition = idToPosition;
	}

	public void setMessageToBeUpdated(int messageToBeUpdated) {
		Log.d(TAG, "getMessageToBeUpdatedIndex() contains "+ messageToBeUpdated);
		this.messageToBeUpdated = messageToBeUpdated;
	}

	public void setToBeReadNumber(int toBeReadNumber) {
		this.toBeReadNumber = toBeReadNumber;
	}

	public void setTotalMessageNumber(int totalMessageNumber) {
		this.totalMessageNumber = totalMessageNumber;
	}

	public void setUpdated(boolean updated) {
		this.isUpdated = updated;

	}

	public int size() {
		return this.messageArray.size();
	}

}

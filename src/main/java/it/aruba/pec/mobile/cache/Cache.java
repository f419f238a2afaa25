/*
 * Keeps the folder list and each folder's message list in memory as one shared instance, and
 * persists both as JSON in app-private files. The first getInstance call runs load, which reads
 * the folder file into folderList and the message file into folderMessageList, keyed by a folder's
 * total path; a missing file leaves the empty default in place. Callers then read and change
 * per-folder state (page, counters, message to update) through that path key, and call saveFolder
 * and saveMessages to write it back. A third file holds the attachments of a message being
 * composed; flushAll and removeCacheFromFileSystem delete only the other two files.
 */
package it.aruba.pec.mobile.cache;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import it.aruba.pec.mobile.entity.Attachment;
import it.aruba.pec.mobile.folder.FolderClass;
import it.aruba.pec.mobile.messages.Message;
import it.aruba.pec.mobile.messages.MessageList;
import it.aruba.pec.mobile.messages.MessageReceived;
import it.aruba.pec.mobile.messages.MessageSent;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class Cache {
    private static final String tag = "Cache";
    public static final int FOLDER = 0, SEARCH = 1, RECEIPTS = 2;
    private static final String messagesCachefileName = "pec.cache";
    private static final String folderCachefileName = "fld.cache";
    private static final String attachmentsCachefileName = "att.cache";
    /**
     * Name of the JSON field that tells MessageSent from MessageReceived. It must not be "type",
     * which MessageReceived already uses for its own field.
     */
    private static final String messageClassField = "messageClass";
    /**
     * Keyed by folder total path, the same key every per-folder getter and setter below takes.
     */
    private HashMap<String, MessageList> folderMessageList = new HashMap<String, MessageList>();
    private ArrayList<FolderClass> folderList = new ArrayList<FolderClass>();
    /**
     * Set true by setFolderList and reset by flushAll and by an account change. A list read from
     * file leaves it false.
     */
    private boolean folderListUpdated = false;
    private static Cache mInstance = null;
    /**
     * Held only in memory and never saved, so after a reload it is null until setUsername is
     * called again.
     */
    private String username;

    private Cache(Context context) {
        try {
            // Exceptions from load are swallowed, leaving the cache empty or partly filled. An
            // IOException other than a missing file while reading the folder file aborts load
            // before the message file is read.
            load(context);
        } catch(FileNotFoundException e) {
        } catch(IOException e) {
        }

    }

    // Singleton.
    public static Cache getInstance(Context context) {
        // Lazy singleton: only the Context from the first call is used to load the files; later
        // calls ignore theirs until clearCache drops the instance.
        if(mInstance == null)    mInstance = new Cache(context);
        return mInstance;
    }

    @SuppressWarnings("unchecked") private void load(Context context) throws IOException {
        // CARICA CACHE CARTELLE
        try {
            FileInputStream fIn = context.openFileInput(folderCachefileName);
            Log.d(tag, "load() openFileInput: " + folderCachefileName);
            InputStreamReader isr = new InputStreamReader(fIn);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;

            // Lines are joined without their line breaks, which suits the compact single-line JSON
            // that Gson writes by default.
            while((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            fIn.close();
            String json = sb.toString();
            Log.d(tag, "load() json: " + json);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<FolderClass>>() {}.getType();
            ArrayList<FolderClass> tempList = gson.fromJson(json, (Type) type);
            // fromJson gives null for empty content, so the list is kept non-null.
            folderList = tempList == null ? new ArrayList<FolderClass>() : tempList;
        } catch(FileNotFoundException e) {}

        // CARICA CACHE MESSAGGI
        try {
            FileInputStream fIn = context.openFileInput(messagesCachefileName);
            Log.d(tag, "load() openFileInput: " + messagesCachefileName);
            InputStreamReader isr = new InputStreamReader(fIn);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;

            while((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            fIn.close();
            String json = sb.toString();
            Log.d(tag, "load() json: " + json);

            // The factory writes and reads messageClassField to tell MessageSent from
            // MessageReceived. saveMessages must register the same subtypes under the same field
            // name, or the saved file cannot be read back into the right classes.
            final RuntimeTypeAdapterFactory<Message> adapter =
                    RuntimeTypeAdapterFactory.of(Message.class, messageClassField)
                            .registerSubtype(MessageSent.class)
                            .registerSubtype(MessageReceived.class);

            Gson gson = new GsonBuilder().registerTypeAdapterFactory(adapter).create();
            Type type = new TypeToken<HashMap<String, MessageList>>() {}.getType();


            // The null check keeps the empty default map when the file content is empty.
            if(gson.fromJson(json, (Type) type) != null)
                folderMessageList = gson.fromJson(json, (Type) type);

            String[] foldersKey = folderMessageList.keySet().toArray(new String[] {});

            // Every loaded list is marked not updated, so data read from file is still treated as
            // needing a refresh.
            for(int i = 0; i < foldersKey.length; i++)
                folderMessageList.get(foldersKey[i]).setUpdated(false);
        } catch(FileNotFoundException e) {}
    }

    public void flush(String folderTotalPath) {
        Log.d(tag, "flush(" + folderTotalPath + ") ");

        // Only the updated flag is cleared; the cached messages, page and counters stay.
        if(folderMessageList.get(folderTotalPath) != null) {
            Log.d(tag, "flush(" + folderTotalPath + ") is present in folderMessageList");

            folderMessageList.get(folderTotalPath).setUpdated(false);
        }
    }

    public void flushAll(Context context) {
        Log.d(tag, "flushAll() ");

        folderMessageList = new HashMap<String, MessageList>();
        folderList = new ArrayList<FolderClass>();
        folderListUpdated = false;

        // Deletes the message and folder files but not the temporary attachments file.
        removeCacheFromFileSystem(context);
    }

    public int getCurrentPage(String folderTotalPath) {
        int toReturn = 0;

        if(folderMessageList.containsKey(folderTotalPath)) {
            Log.d(tag, "getCurrentPage() contains " + folderTotalPath);
            // An uncached folder gives page 0.
            toReturn = folderMessageList.get(folderTotalPath).getCurrentPage();
        } else
            Log.d(tag, "getCurrentPage() not contains " + folderTotalPath);

        return toReturn;
    }


    public ArrayList<FolderClass> getFolderList() {
        // Returns the live list, so changes made by the caller go straight into the cache.
        return folderList;
    }

    public String getFolderName(String folderTotalPath) {
        String toReturn = null;
        Log.d(tag, "getFolderName(" + folderTotalPath + ")");

        // The first folder whose total path is equal wins; null when none matches.
        for(FolderClass currFolder : folderList)
            if(currFolder.getTotalPath().equals(folderTotalPath)) {
                Log.d(tag, "getFolderName(" + folderTotalPath + ") name: " + currFolder.getName());
                toReturn = currFolder.getName();
                return toReturn;
            }

        Log.d(tag, "getFolderName(" + folderTotalPath + ") non è stato trovato total path");

        return toReturn;
    }


    public MessageList getMessageList(String folderTotalPath) {
        if(folderMessageList.get(folderTotalPath) == null) {
            Log.d(tag, "getMessageList(" + folderTotalPath + ") == null");
            // The folder gets an empty list stored, so the result is never null and isCached
            // returns true afterwards.
            setMessageList(folderTotalPath, new MessageList());
        }
        Log.d(tag, "getMessageList(" + folderTotalPath + ") != null");
        return folderMessageList.get(folderTotalPath);
    }

    public Message getMessageToBeUpdated(String folderTotalPath) {
        Log.d(tag, "getMessageToBeUpdated(" + folderTotalPath + ")");

        Message toReturn = null;

        if(folderMessageList.containsKey(folderTotalPath)) {
            Log.d(tag, "getMessageToBeUpdated(): folderMessageList contains " + folderTotalPath);
            toReturn = folderMessageList.get(folderTotalPath).getMessageToBeUpdated();
        } else
            Log.d(tag, "getMessageToBeUpdated(): folderMessageList not contains " + folderTotalPath);

        return toReturn;
    }

    public int getMessageToBeUpdatedIndex(String folderTotalPath) {
        Log.d(tag, "getMessageToBeUpdatedIndex(" + folderTotalPath + ")");

        // -1 when the folder is not cached.
        int toReturn = -1;

        if(folderMessageList.containsKey(folderTotalPath)) {
            Log.d(tag, "getMessageToBeUpdatedIndex() contains " + folderTotalPath);
            toReturn = folderMessageList.get(folderTotalPath).getMessageToBeUpdatedIndex();
        } else
            Log.d(tag, "getMessageToBeUpdatedIndex() not contains " + folderTotalPath);

        return toReturn;
    }

    public int getToBeReadNumber(String folderTotalPath) {
        Log.d(tag, "getToBeReadNumber(" + folderTotalPath + ")");

        int toReturn = 0;

        // Reads the count from the FolderClass in folderList, while setToBeReadNumber writes to
        // the folder's MessageList.
        for(FolderClass currFolder : folderList)
            if(currFolder.getTotalPath().equals(folderTotalPath)) {
                Log.d(tag, "getToBeReadNumber(" + folderTotalPath + ") toBeReadNumber: " + currFolder.getToBeReadNumber());
                toReturn = currFolder.getToBeReadNumber();
                return toReturn;
            }

        Log.d(tag, "getToBeReadNumber(" + folderTotalPath + ") toBeReadNumber: zero");

        return toReturn;
    }

    public int getTotalMessageNumber(String folderTotalPath) {
        int toReturn = 0;

        if(folderMessageList.containsKey(folderTotalPath)) {
            Log.d(tag, "getTotalMessageNumber() contains " + folderTotalPath);
            toReturn = folderMessageList.get(folderTotalPath).getTotalMessageNumber();
        } else
            Log.d(tag, "getTotalMessageNumber() not contains " + folderTotalPath);

        return toReturn;
    }

    public boolean isCached(String folderTotalPath) {
        Log.d(tag, "isCached(" + folderTotalPath + ")");
        return folderMessageList.containsKey(folderTotalPath);
    }

    public boolean isFolderListCached() {
        // An empty list counts as not cached, even right after setFolderList with an empty list.
        return !folderList.isEmpty();
    }

    public boolean isFolderListUpdated() {
        return folderListUpdated;
    }

    public void removeCacheFromFileSystem(Context context) {
        // PULIZIA CERTA
        context.deleteFile(messagesCachefileName);
        Log.d(tag, "removeCacheFromFileSystem() deleteFile: " + messagesCachefileName);
        context.deleteFile(folderCachefileName);
        Log.d(tag, "removeCacheFromFileSystem() deleteFile: " + folderCachefileName);
    }

    /**
     * The IOException is rethrown unchecked (UncheckedIOException). MODE_PRIVATE without append
     * replaces the previous file.
     */
    public void saveFolder(Context context) {
        try {
        Log.d(tag, "saveFolder() ");
        FileOutputStream fOut = context.openFileOutput(folderCachefileName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = gson.toJson(folderList);
        Log.d(tag, "saveFolder() json: " + json);
        OutputStreamWriter osw = new OutputStreamWriter(fOut);
        osw.write(json);

        osw.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveMessages(Context context) {
        try {
        // As in saveFolder, MODE_PRIVATE without append replaces the old file.
        FileOutputStream fOut = context.openFileOutput(messagesCachefileName, Context.MODE_PRIVATE);

        // This must stay identical to the factory built in load so the saved JSON can be read
        // back.
        final RuntimeTypeAdapterFactory<Message> adapter =
                RuntimeTypeAdapterFactory.of(Message.class, messageClassField)
                        .registerSubtype(MessageSent.class)
                        .registerSubtype(MessageReceived.class);

        Gson gson = new GsonBuilder().registerTypeAdapterFactory(adapter).create();
        String json = gson.toJson(folderMessageList);
        Log.d(tag, "saveMessages() json: " + json);
        OutputStreamWriter osw = new OutputStreamWriter(fOut);
        osw.write(json);

        osw.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setCurrentPage(String folderTotalPath, int number) {
        Log.d(tag, "setCurrentPage(" + folderTotalPath + ") number: " + number);
        // The folder must already be in the map, for example through getMessageList or
        // setMessageList; an unknown path throws NullPointerException.
        folderMessageList.get(folderTotalPath).setCurrentPage(number);
    }


    public void setFolderList(ArrayList<FolderClass> folderList) {
        // Stores the caller's list itself, so later changes to it show up in the cache.
        this.folderList = folderList;
        folderListUpdated = true;
    }

    public void setFolderListUpdated(boolean folderListUpdated) {
        this.folderListUpdated = folderListUpdated;
    }

    public void setMessageList(String folderTotalPath, MessageList messageList) {
        Log.d(tag, "setMessageList(" + folderTotalPath + ") ");
        // Replaces any list already stored for this path.
        folderMessageList.put(folderTotalPath, messageList);
    }

    public void setMessageToBeUpdated(String folderTotalPath, int messageIndex) {
        // An unknown folder is ignored here, unlike the unguarded setters below.
        if(folderMessageList.containsKey(folderTotalPath)) {
            Log.d(tag, "setMessageToBeUpdated() contains " + folderTotalPath);
            folderMessageList.get(folderTotalPath).setMessageToBeUpdated(messageIndex);
        }
    }

    public void setToBeReadNumber(String folderTotalPath, int number) {
        // Same precondition as setCurrentPage. The value goes to the MessageList, not to the
        // FolderClass that getToBeReadNumber reads.
        folderMessageList.get(folderTotalPath).setToBeReadNumber(number);
    }

    public void setTotalMessageNumber(String folderTotalPath, int number) {
        Log.d(tag, "setTotalMessageNumber() " + folderTotalPath + ", number: " + number);
        // Same precondition as setCurrentPage: the folder must already be cached.
        folderMessageList.get(folderTotalPath).setTotalMessageNumber(number);
    }

    /**
     * Drops the instance, so the next getInstance reloads everything from the files.
     */
    public static void clearCache() {
        Log.d(tag, "clearCache()");
        // Nothing is saved first, so changes not yet written by saveFolder or saveMessages are
        // lost when the next getInstance reloads from the files.
        mInstance = null;
    }

    /**
     * Same as flushAll: memory and both files are cleared.
     */
    public void cancellaTutto(Context context) {
        Log.d(tag, "cancellaTutto()");
        flushAll(context);
    }

    /**
     * The cached lists belong to one account. When another account is set, the lists in memory
     * are dropped so that none of the previous account's messages is shown.
     */
    public void setUsername(String username) {
        Log.d(tag, "setUsername(" + username + ")");
        // Clears only when both the old and new names are non-null and differ ignoring case, so
        // the first call after a load keeps the loaded data. The files are untouched.
        if (this.username != null && username != null && !this.username.equalsIgnoreCase(username)) {
            folderMessageList = new HashMap<String, MessageList>();
            folderList = new ArrayList<FolderClass>();
            folderListUpdated = false;
        }
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Name of the folder shown to the user: the cached folder's name, or the last segment of the
     * path when the folder is not in the list (e.g. "INBOX.Lavoro" gives "Lavoro").
     */
    public String getFolderShortName(String folderTotalPath) {
        if (folderTotalPath == null) {
            return null;
        }
        String name = getFolderName(folderTotalPath);
        if (name != null) {
            return name;
        }
        // The later of the last '.' and the last '/' is the split point; for example
        // "Posta/Lavoro.Clienti" gives max(12, 5) = 12 and returns "Clienti". With neither
        // character present, the whole path is returned.
        int lastDot = Math.max(folderTotalPath.lastIndexOf('.'), folderTotalPath.lastIndexOf('/'));
        return lastDot >= 0 ? folderTotalPath.substring(lastDot + 1) : folderTotalPath;
    }

    /**
     * Removes the checked (selected for deletion) messages from the folder's list. An unknown
     * folder is ignored.
     */
    public void deleteMessageFromFolder(String folderTotalPath) {
        Log.d(tag, "deleteMessageFromFolder(" + folderTotalPath + ")");
        MessageList messageList = folderMessageList.get(folderTotalPath);
        if (messageList == null) {
            return;
        }
        // Checked messages are gathered into a separate list first, so the list being iterated is
        // not changed inside the loop.
        ArrayList<Message> deleted = new ArrayList<Message>();
        for (Message m : messageList.getMessageArray()) {
            if (m.isChecked()) {
                deleted.add(m);
            }
        }
        messageList.removeDeletedMessages(deleted);
    }

    /**
     * Empties the folder's message list; its counters and page stay. An unknown folder is
     * ignored.
     */
    public void clearMessageList(String folderTotalPath) {
        Log.d(tag, "clearMessageList(" + folderTotalPath + ")");
        // A null path is guarded here, unlike in the other per-folder methods.
        if (folderTotalPath != null && folderMessageList.get(folderTotalPath) != null) {
            folderMessageList.get(folderTotalPath).clear();
        }
    }

    /**
     * Sets the updated flag of every cached message list (false makes each folder refresh).
     */
    public void folderMessageListUpdated(boolean updated) {
        Log.d(tag, "folderMessageListUpdated(" + updated + ")");
        for (MessageList messageList : folderMessageList.values()) {
            // Null values in the map are skipped.
            if (messageList != null) {
                messageList.setUpdated(updated);
            }
        }
    }

    /**
     * Keeps the attachments of a message being written (e.g. across a rotation) in an app-private
     * file, replacing what was there.
     */
    public void saveTemporanyAttachments(Context context, ArrayList<Attachment> attachments) throws IOException {
        Log.d(tag, "saveTemporanyAttachments()");
        FileOutputStream fOut = context.openFileOutput(attachmentsCachefileName, Context.MODE_PRIVATE);
        // A null argument is written as an empty JSON array, so loadTemporanyAttachments later
        // returns an empty list instead of null.
        String json = new Gson().toJson(attachments == null ? new ArrayList<Attachment>() : attachments);
        OutputStreamWriter osw = new OutputStreamWriter(fOut);
        osw.write(json);
        // IOException reaches the caller directly, unlike saveFolder and saveMessages, which wrap
        // it.
        osw.close();
    }

    /**
     * Reads back the attachments saved by saveTemporanyAttachments; an empty list when there is
     * none or the file cannot be read.
     */
    public ArrayList<Attachment> loadTemporanyAttachments(Context context) {
        ArrayList<Attachment> toReturn = new ArrayList<Attachment>();
        try {
            FileInputStream fIn = context.openFileInput(attachmentsCachefileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fIn));
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            fIn.close();
            Type type = new TypeToken<ArrayList<Attachment>>() {}.getType();
            // fromJson gives null for empty content, in which case the empty list made above is
            // returned.
            ArrayList<Attachment> tempList = new Gson().fromJson(sb.toString(), type);
            if (tempList != null) {
                toReturn = tempList;
            }
        } catch(IOException e) {
            // A missing file lands here too, since FileNotFoundException is an IOException.
            Log.d(tag, "loadTemporanyAttachments(): " + e.getMessage());
        }
        return toReturn;
    }

    public void clearTemporanyAttachmentsFromCache(Context context) {
        Log.d(tag, "clearTemporanyAttachmentsFromCache()");
        // Only the attachments file is removed; the folder and message files stay.
        context.deleteFile(attachmentsCachefileName);
    }
}

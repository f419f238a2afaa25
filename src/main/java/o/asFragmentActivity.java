package o;

import android.content.Context;

import it.aruba.pec.mobile.ArubaPECMobileApplication;
import it.aruba.pec.mobile.R;
import it.aruba.pec.mobile.folder.FolderClass;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utilities for the folder tree sent by the server ("values.folders" + "values.virtual"): every
 * folder is an object with "folder" (path), "name", "message-number", "to-be-read-number",
 * "is-system-folder" and "children" (its subfolders). The tree is flattened (JsonFlattener) into
 * keys such as "[0].name" or "[0].children[2].folder", put in tree order and read back as the flat
 * list of FolderClass that the drawer and the folder editor show.
 */
public class asFragmentActivity {

    /** FlattenJsonUtilities */
    public static final asFragmentActivity onNavigationEvent = new asFragmentActivity();

    /** "[i]" or "[i].children[j]..." followed by the field name. */
    private static final Pattern NODE_KEY = Pattern.compile("^((?:\\[\\d+\\])(?:\\.children\\[\\d+\\])*)\\.(.+)$");
    private static final Pattern INDEX = Pattern.compile("\\[(\\d+)\\]");

    /**
     * Text of the array without its closing bracket; the caller appends "]" before flattening.
     */
    public String extraCallbackWithResult(JSONArray folders) {
        String text = folders.toString();
        return text.substring(0, text.length() - 1);
    }

    /**
     * Puts the flattened entries in tree order: each folder's own fields, then its subfolders in
     * the order the server sent them, then the next folder of the same level. Entries that are
     * not folder fields keep their place after the folders.
     */
    public Map<String, Object> extraCallbackWithResult(Map<String, Object> flattened) {
        LinkedHashMap<String, LinkedHashMap<String, Object>> nodes = groupByNode(flattened);
        List<String> prefixes = new ArrayList<>(nodes.keySet());
        Collections.sort(prefixes, (a, b) -> compareIndices(indices(a), indices(b)));

        LinkedHashMap<String, Object> sorted = new LinkedHashMap<>();
        for (String prefix : prefixes) {
            for (Map.Entry<String, Object> field : nodes.get(prefix).entrySet()) {
                sorted.put(prefix + "." + field.getKey(), field.getValue());
            }
        }
        for (Map.Entry<String, Object> entry : flattened.entrySet()) {
            if (!sorted.containsKey(entry.getKey())) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        return sorted;
    }

    /**
     * The folders of a flattened tree, in tree order: level 0 for the top folders, and for a
     * subfolder the path and name of its parent.
     */
    public ArrayList<FolderClass> extraCallback(Map<String, Object> flattened) {
        LinkedHashMap<String, LinkedHashMap<String, Object>> nodes = groupByNode(flattened);
        List<String> prefixes = new ArrayList<>(nodes.keySet());
        Collections.sort(prefixes, (a, b) -> compareIndices(indices(a), indices(b)));

        ArrayList<FolderClass> folders = new ArrayList<>();
        for (String prefix : prefixes) {
            Map<String, Object> fields = nodes.get(prefix);
            int level = indices(prefix).size() - 1;

            boolean hasChildren = false;
            for (String other : prefixes) {
                if (other.startsWith(prefix + ".children[")) {
                    hasChildren = true;
                    break;
                }
            }

            String fatherFolder = null;
            String fatherName = null;
            int cut = prefix.lastIndexOf(".children[");
            if (cut != -1) {
                Map<String, Object> father = nodes.get(prefix.substring(0, cut));
                if (father != null) {
                    fatherFolder = asString(father.get("folder"));
                    fatherName = asString(father.get("name"));
                    // a parent sent without its name (the inbox may be) is named by its path
                    if (fatherName == null) {
                        fatherName = fatherFolder;
                    }
                }
            }

            // the server names the two virtual folders by their path
            String name = asString(fields.get("name"));
            Context context = ArubaPECMobileApplication.getContext();
            if (context != null && getFragment.VIRTUAL_IN.equals(fields.get("folder"))) {
                name = context.getString(R.string.virtual_inbox_folder_name);
            } else if (context != null && getFragment.VIRTUAL_OUT.equals(fields.get("folder"))) {
                name = context.getString(R.string.virtual_sent_folder_name);
            }
            folders.add(new FolderClass(name, asInt(fields.get("message-number")),
                    asString(fields.get("folder")), level, asInt(fields.get("to-be-read-number")),
                    asBoolean(fields.get("is-system-folder")), hasChildren, fatherFolder, fatherName));
        }
        return folders;
    }

    /**
     * Drawer icon of a folder path: the system folders have their own icon, every other folder the
     * generic one.
     */
    public int extraCallback(String path) {
        Context context = ArubaPECMobileApplication.getContext();
        if (context == null || path == null) {
            return R.drawable.vec_icn_folder;
        }
        if (path.equals(getFragment.onTransact(context))) {
            return R.drawable.vec_icn_draft_folder;
        } else if (path.equals(getFragment.onPostMessage(context))) {
            return R.drawable.vec_icn_inbox_folder;
        } else if (path.equals(getFragment.ICustomTabsCallback$Default(context))) {
            return R.drawable.vec_icn_sent_folder;
        } else if (path.equals(getFragment.ICustomTabsCallback(context))) {
            return R.drawable.vec_icn_archive;
        } else if (path.equals(getFragment.ICustomTabsCallback$Stub(context))) {
            return R.drawable.vec_icn_virtual_inbox;
        } else if (path.equals(getFragment.extraCallback(context))) {
            return R.drawable.ic_bin;
        } else if (path.equals(getFragment.setDefaultImpl(context))) {
            return R.drawable.vec_spam_24px;
        }
        return R.drawable.vec_icn_folder;
    }

    private static LinkedHashMap<String, LinkedHashMap<String, Object>> groupByNode(Map<String, Object> flattened) {
        LinkedHashMap<String, LinkedHashMap<String, Object>> nodes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : flattened.entrySet()) {
            Matcher m = NODE_KEY.matcher(entry.getKey());
            if (!m.matches()) {
                continue;
            }
            String field = m.group(2);
            // an empty "children" array flattens to the key itself
            if (field.equals("children")) {
                if (!nodes.containsKey(m.group(1))) {
                    nodes.put(m.group(1), new LinkedHashMap<>());
                }
                continue;
            }
            LinkedHashMap<String, Object> fields = nodes.get(m.group(1));
            if (fields == null) {
                fields = new LinkedHashMap<>();
                nodes.put(m.group(1), fields);
            }
            fields.put(field, entry.getValue());
        }
        return nodes;
    }

    private static List<Integer> indices(String prefix) {
        List<Integer> list = new ArrayList<>();
        Matcher m = INDEX.matcher(prefix);
        while (m.find()) {
            list.add(Integer.parseInt(m.group(1)));
        }
        return list;
    }

    /** Tree order: a folder before its subfolders, siblings by their index. */
    private static int compareIndices(List<Integer> a, List<Integer> b) {
        for (int i = 0; i < Math.min(a.size(), b.size()); i++) {
            int c = Integer.compare(a.get(i), b.get(i));
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(a.size(), b.size());
    }

    private static String asString(Object value) {
        return value == null ? null : value.toString();
    }

    private static int asInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /** "is-system-folder" comes as 0/1; true/false is read too. */
    private static boolean asBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return value != null && (value.toString().equals("1") || value.toString().equalsIgnoreCase("true"));
    }
}

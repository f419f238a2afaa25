package o

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.folder.datamodel.FolderActionMode
import it.aruba.pec.mobile.folder.datamodel.UiFolder

/**
 * ChooseFragment: the parent-folder chooser of FolderSettingsActivity. It lists the folders that can
 * hold the new or edited folder (indented by level), with the current parent checked. When a
 * folder is edited, the folder itself and its subfolders are left out, and so are the virtual
 * folders. The choice goes back to the host through onNavigationEvent.
 */
class ActivityLifecycleObserver : DialogFragment() {

    /** The host of the chooser. */
    interface onNavigationEvent {
        /** A parent folder was chosen. */
        fun extraCallbackWithResult(folder: UiFolder)

        /** The chooser was closed without a choice. */
        fun extraCallbackWithResult()
    }

    /** Kept in the arguments, so the chooser that the system makes again (after a turn) still has them. */
    private val choices: ArrayList<UiFolder> get() = requireArguments().getParcelableArrayList<UiFolder>("choices")!!
    private val currentParentPath: String get() = requireArguments().getString("currentParentPath")!!
    private var listener: onNavigationEvent? = null

    companion object extraCallbackWithResult {
        /**
         * The chooser for the folders of the editor (folders), the folder being edited
         * (selectedIndex, in EDIT and DELETE mode), the path of the parent chosen so far and the
         * mode of the editor.
         */
        @JvmStatic
        fun extraCallbackWithResult(folders: ArrayList<UiFolder>, selectedIndex: Int, currentParentPath: String,
                                    mode: FolderActionMode, listener: onNavigationEvent): ActivityLifecycleObserver {
            val dialog = ActivityLifecycleObserver()
            val edited = if (mode != FolderActionMode.NEW) folders.getOrNull(selectedIndex) else null
            val separator = "."
            dialog.arguments = Bundle().apply {
                putParcelableArrayList("choices", ArrayList(folders.filter { folder ->
                    !folder.isVirtualFolder &&
                            (edited == null || (folder.initialRealfPath != edited.initialRealfPath &&
                                    !folder.initialRealfPath.startsWith(edited.initialRealfPath + separator)))
                }))
                putString("currentParentPath", currentParentPath)
            }
            dialog.listener = listener
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (listener == null) {
            listener = activity as? onNavigationEvent
        }
        val names = choices.map { "    ".repeat(if (it.isOnTop) 0 else it.level) + it.displayName }.toTypedArray()
        val checked = choices.indexOfFirst { it.initialRealfPath == currentParentPath }
        return AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.select_path_update))
                .setSingleChoiceItems(names, checked) { dialog, which ->
                    listener?.extraCallbackWithResult(choices[which])
                    dialog.dismiss()
                }
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    listener?.extraCallbackWithResult()
                    dialog.dismiss()
                }
                .create()
    }
}

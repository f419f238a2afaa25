package o

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import it.aruba.pec.mobile.R
import it.aruba.pec.mobile.activity.FolderSettingsActivity
import it.aruba.pec.mobile.folder.datamodel.FolderActionMode
import it.aruba.pec.mobile.folder.datamodel.UiFolder

/**
 * Adapter of the folder editor (EditActivity): the account header, then the folders indented by
 * level, under a title where their parent changes. Tapping a folder that the user owns (not a
 * system or virtual folder) opens it in FolderSettingsActivity for renaming, moving or deleting.
 */
class ApiExceptionMapper(private val context: Context) : RecyclerView.Adapter<ApiExceptionMapper.Row>() {

    private var folders: List<UiFolder> = ArrayList()

    /** Shows these folders. */
    fun onNavigationEvent(folders: List<UiFolder>) {
        this.folders = folders
        notifyDataSetChanged()
    }

    /** The folders on screen. */
    fun `ICustomTabsCallback$Default`(): List<UiFolder> = folders

    override fun getItemCount(): Int = folders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
            Row(LayoutInflater.from(parent.context).inflate(R.layout.folder_edit_item, parent, false))

    override fun onBindViewHolder(row: Row, position: Int) {
        val folder = folders[position]
        row.title.visibility = if (folder.showTitle && !folder.isOnTop && folder.folderParentTitle.isNotEmpty()) View.VISIBLE else View.GONE
        row.title.text = folder.folderParentTitle
        row.divider.visibility = if (folder.showUpperDivider && position != 0) View.VISIBLE else View.GONE
        row.name.text = folder.displayName
        row.icon.setImageDrawable(ContextCompat.getDrawable(context, folder.iconDrawableId))
        val indent = (16 * context.resources.displayMetrics.density).toInt()
        row.content.setPadding(indent * (if (folder.isOnTop) 1 else folder.level + 1), row.content.paddingTop,
                row.content.paddingRight, row.content.paddingBottom)

        val editable = !folder.isOnTop && !folder.isSystemFolder && !folder.isVirtualFolder
        row.edit.visibility = if (editable) View.VISIBLE else View.INVISIBLE
        row.itemView.setOnClickListener(if (editable) View.OnClickListener {
            val intent = Intent(context, FolderSettingsActivity::class.java)
            intent.putExtra("mode", FolderActionMode.EDIT)
            intent.putParcelableArrayListExtra("data", ArrayList(folders))
            intent.putExtra("index", row.adapterPosition)
            context.startActivity(intent)
        } else null)
    }

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.folder_parent_title)
        val divider: View = view.findViewById(R.id.folder_upper_divider)
        val content: View = view.findViewById(R.id.folder_row_content)
        val icon: ImageView = view.findViewById(R.id.folder_icon)
        val name: TextView = view.findViewById(R.id.folder_name)
        val edit: ImageView = view.findViewById(R.id.folder_edit_icon)
    }
}

/*
 * Sets up a pull-to-refresh list screen. onCreate inflates the layout, installs the toolbar and
 * wires the recycler view to a shared PropertyListAdapter, and each pull calls the subclass's
 * reload. Subclasses fill the list by submitting properties to adapter, and DiffUtil then updates
 * only the rows that changed.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RefreshListBinding
import app.kiosk2.BaseActivity
import com.misalia.relution.R
import com.misalia.relution.model.entities.common.Property

/**
 * A screen that lists properties and loads them again when the user pulls the list down; a
 * property that carries an intent opens it when tapped.
 */
abstract class ReloadableActivity : BaseActivity() {

    /**
     * The adapter is created with the activity, so a subclass can submit lists at any time.
     * onCreate attaches it to the recycler view.
     */
    protected val adapter = PropertyListAdapter()

    /**
     * Assigned in onCreate; any access before that throws, because a lateinit property is not yet
     * initialized.
     */
    protected lateinit var binding: RefreshListBinding

    /** Loads the properties again. */
    abstract fun reload()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = RefreshListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // The spinner is cleared as soon as reload returns, so a reload that finishes in the
        // background does not keep the indicator showing.
        binding.refreshLayout.setOnRefreshListener {
            reload()
            binding.refreshLayout.isRefreshing = false
        }
    }

    protected class PropertyListAdapter : ListAdapter<Property, PropertyListAdapter.ViewHolder>(SAME) {

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById<TextView>(R.id.property_name)!!
            val value: TextView = view.findViewById<TextView>(R.id.property_value)!!
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_property, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val property = getItem(position)
            holder.name.text = property.name
            holder.value.text = property.text
            holder.value.setCompoundDrawablesWithIntrinsicBounds(property.image, 0, 0, 0)
            holder.value.isEnabled = property.isEnabled
            val intent = property.intent
            // A property without an intent gets a null listener, which removes any click handler
            // left from the row's earlier binding.
            holder.itemView.setOnClickListener(if (intent == null) null else View.OnClickListener { it.context.startActivity(intent) })
        }

        private companion object {
            val SAME = object : DiffUtil.ItemCallback<Property>() {
                // Rows are matched by name alone, so two properties that share a name are treated
                // as the same row.
                override fun areItemsTheSame(oldItem: Property, newItem: Property) = oldItem.name == newItem.name
                override fun areContentsTheSame(oldItem: Property, newItem: Property) =
                    oldItem.name == newItem.name && oldItem.text == newItem.text && oldItem.image == newItem.image &&
                        oldItem.isEnabled == newItem.isEnabled && oldItem.intent == newItem.intent
            }
        }
    }
}

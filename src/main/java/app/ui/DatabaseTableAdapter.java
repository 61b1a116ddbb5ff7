/*
 * Asks the factory for the rows on construction and on each reload, then notifies the list. Each
 * row's property type picks its layout. One holder class binds every layout, and it checks which
 * views the layout really has. When the row list is empty and an empty text is set, the list shows
 * a single placeholder row of type -1 instead.
 */
package app.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.common.Property;

import java.util.Collections;
import java.util.List;

/**
 * Shows the rows that a factory creates: captions, named values and separators (the property
 * types 1, 2 and 3, and 0). The rows are created anew on each {@link #reload()}.
 */
public class DatabaseTableAdapter extends RecyclerView.Adapter<DatabaseTableAdapter.RowHolder> {

    /** Creates the rows of the list. */
    public interface AdapterFactory {
        List<? extends Property> createRows();
    }

    /** A factory that builds its rows from the app's state. */
    public interface RowSource extends AdapterFactory {
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;

        RowHolder(View itemView) {
            super(itemView);
            // Either view may be missing from a layout, such as a separator row, so bind and
            // bindEmpty check each one for null.
            name = itemView.findViewById(R.id.property_name);
            value = itemView.findViewById(R.id.property_value);
        }

        void bind(Property property) {
            if (name != null) {
                name.setText(property.getName());
                // An empty name is hidden, so the value row holds no blank label.
                name.setVisibility(TextUtils.isEmpty(property.getName()) ? View.GONE : View.VISIBLE);
            }
            if (value != null) {
                String text = property.getText();
                // The undefined text is used only when there is neither text nor an image. A row
                // with an image and no text shows just the icon.
                value.setText(TextUtils.isEmpty(text) && property.getImage() == 0 ? itemView.getContext().getString(R.string.undefined) : text);
                value.setEnabled(property.isEnabled());
                value.setTypeface(property.getTypeface());
                // An image of 0 clears the start drawable, so a recycled holder does not keep the
                // icon of its previous row.
                value.setCompoundDrawablesWithIntrinsicBounds(property.getImage(), 0, 0, 0);
                // Linkify runs only when the property asks for link types; otherwise the text
                // stays as set.
                if (property.getAutoLinkMask() != 0) {
                    Linkify.addLinks(value, property.getAutoLinkMask());
                }
            }
            final Intent intent = property.getIntent();
            // A null intent removes the listener, so a recycled holder does not start the previous
            // row's intent.
            itemView.setOnClickListener(intent == null ? null : v -> v.getContext().startActivity(intent));
            // This comes after setOnClickListener, because setting a listener makes the view
            // clickable again.
            itemView.setClickable(intent != null);
        }

        void bindEmpty(int textRes) {
            if (name != null) {
                name.setVisibility(View.GONE);
            }
            if (value != null) {
                // This is a string resource id, shown in the value view with its icon cleared.
                value.setText(textRes);
                value.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            itemView.setOnClickListener(null);
        }
    }

    private static final int TYPE_SEPARATOR = 0;
    private static final int TYPE_CAPTION = 1;
    private static final int TYPE_EMPTY = -1;

    private final AdapterFactory factory;
    private final int itemLayout;
    private final int captionLayout;
    private List<? extends Property> rows = Collections.emptyList();
    private int emptyText;

    public DatabaseTableAdapter(AdapterFactory factory, int itemLayout) {
        this(factory, itemLayout, itemLayout);
    }

    public DatabaseTableAdapter(AdapterFactory factory, int itemLayout, int captionLayout) {
        this.factory = factory;
        this.itemLayout = itemLayout;
        this.captionLayout = captionLayout;
        // Rows start as an empty list until this first reload replaces them with the factory's
        // rows.
        reload();
    }

    /** Creates the rows anew and shows them. */
    public void reload() {
        rows = factory.createRows();
        notifyDataSetChanged();
    }

    /** The text shown in place of an empty list. */
    public void setEmptyText(int emptyText) {
        this.emptyText = emptyText;
        notifyDataSetChanged();
    }

    private boolean showsEmptyText() {
        // An empty text of 0 means no placeholder, so an empty list with no text set shows no rows
        // at all.
        return rows.isEmpty() && emptyText != 0;
    }

    @Override
    public int getItemCount() {
        // For example, with no rows and an empty text set, the count is 1; with three rows it is
        // 3, whatever the empty text.
        return showsEmptyText() ? 1 : rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return showsEmptyText() ? TYPE_EMPTY : rows.get(position).getType();
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 0 or 1, including the placeholder's -1, gets itemLayout. Captions
        // get captionLayout, which the two-argument constructor sets to itemLayout as well.
        int layout = viewType == TYPE_SEPARATOR ? R.layout.row_database_separator
                : viewType == TYPE_CAPTION ? captionLayout : itemLayout;
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        if (showsEmptyText()) {
            holder.bindEmpty(emptyText);
        } else {
            holder.bind(rows.get(position));
        }
    }
}

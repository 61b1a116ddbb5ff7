/*
 * Turns the provider's list, whose reference is taken once at construction, into rows whose view
 * type comes from each Property's type. Separators get a fixed layout, captions the section
 * layout, and content rows the item or icon layout. Captions fall back to content rows when no
 * section layout is set. An empty list becomes one placeholder row when a placeholder layout is
 * set. Binding fills whichever name, value and icon views a layout contains, and makes the row
 * start the property's intent when it has one.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.common.Property;

import java.util.List;

/**
 * Shows the properties a provider lists: section captions, and rows of a name and a text (with an
 * icon when the row has one, in the second layout when one is given). Without any row it shows a
 * placeholder row when one is set.
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemProvider {
        List getDetailItems();
    }

    /**
     * getItemViewType passes a Property's type through as the view type, so these constants are
     * matched against Property type values; any type not listed here falls to the item layout.
     */
    private static final int TYPE_SEPARATOR = 0;
    private static final int TYPE_CAPTION = 1;
    private static final int TYPE_CONTENT = 2;
    private static final int TYPE_CONTENT_WITH_ICON = 3;
    private static final int TYPE_PLACEHOLDER = 4;

    private final List items;
    private final int itemLayout;
    private final int iconItemLayout;
    /**
     * Zero means unset; captions are then shown as content rows.
     */
    private int sectionLayout;
    /**
     * Zero means no placeholder; an empty list then shows no rows at all.
     */
    private int placeholderLayout;

    public ItemAdapter(ItemProvider provider, int itemLayout) {
        this(provider, itemLayout, itemLayout);
    }

    public ItemAdapter(ItemProvider provider, int itemLayout, int iconItemLayout) {
        this.items = provider.getDetailItems();
        this.itemLayout = itemLayout;
        this.iconItemLayout = iconItemLayout;
    }

    public void setSectionLayout(int sectionLayout) {
        this.sectionLayout = sectionLayout;
    }

    public void setPlaceholderLayout(int placeholderLayout) {
        this.placeholderLayout = placeholderLayout;
    }

    private boolean showsPlaceholder() {
        return items.isEmpty() && placeholderLayout != 0;
    }

    @Override
    public int getItemCount() {
        // The placeholder stands in as a single row, and items is not read in that case.
        return showsPlaceholder() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsPlaceholder()) {
            return TYPE_PLACEHOLDER;
        }
        int type = ((Property) items.get(position)).getType();
        // A caption with sectionLayout 0 is reported as TYPE_CONTENT, so it never reaches the
        // caption branch that would inflate layout 0.
        return type == TYPE_CAPTION && sectionLayout == 0 ? TYPE_CONTENT : type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case TYPE_SEPARATOR:
                view = inflater.inflate(R.layout.item_list_separator, parent, false);
                break;
            case TYPE_CAPTION:
                view = inflater.inflate(sectionLayout, parent, false);
                break;
            case TYPE_CONTENT_WITH_ICON:
                view = inflater.inflate(iconItemLayout, parent, false);
                break;
            case TYPE_PLACEHOLDER:
                view = inflater.inflate(placeholderLayout, parent, false);
                break;
            default:
                view = inflater.inflate(itemLayout, parent, false);
                break;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Placeholder and separator rows carry no property data. The placeholder check comes first
        // because items is empty then, and items.get would fail.
        if (showsPlaceholder() || getItemViewType(position) == TYPE_SEPARATOR) {
            return;
        }
        Property property = (Property) items.get(position);
        View view = holder.itemView;
        TextView name = view.findViewById(R.id.property_name);
        TextView value = view.findViewById(R.id.property_value);
        ImageView icon = view.findViewById(R.id.property_icon);
        // Each view is optional, since the item, icon and section layouts may hold only some of
        // them.
        if (name != null) {
            name.setText(property.getName());
        }
        if (value != null) {
            value.setAutoLinkMask(property.getAutoLinkMask());
            value.setTypeface(property.getTypeface());
            value.setText(property.getText());
            value.setEnabled(property.isEnabled());
        }
        if (icon != null && property.getImage() != 0) {
            icon.setImageResource(property.getImage());
        }
        // A recycled holder may still carry the listener of an earlier row, so rows without an
        // intent clear it and are made non-clickable.
        if (property.getIntent() != null) {
            view.setOnClickListener(v -> v.getContext().startActivity(property.getIntent()));
        } else {
            view.setOnClickListener(null);
            view.setClickable(false);
        }
    }
}

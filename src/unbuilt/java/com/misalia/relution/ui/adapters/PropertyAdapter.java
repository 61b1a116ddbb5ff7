/*
 * Shows properties as divider, header or item rows, picking each row's layout from the property's
 * type. The list is taken once from a PropertySource when the adapter is built. getItemViewType
 * returns the property type, onCreateViewHolder maps that type to a layout, and the holder fills
 * in the name and the value, each only if the inflated layout has that view.
 */
package com.misalia.relution.ui.adapters;

import lib.common.ui.DensityUtils;
import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.misalia.relution.R;
import com.misalia.relution.model.entities.common.Property;

import java.util.List;

public class PropertyAdapter extends RecyclerView.Adapter<PropertyAdapter.ViewHolder> {

    public interface PropertySource {
        List<? extends Property> getProperties();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.property_name)
        TextView propertyName;
        @BindView(R.id.property_value)
        TextView propertyValue;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        private void bindName(Property property) {
            // Null when the inflated layout has no property_name view.
            if(propertyName == null)
                return;

            String name = property.getName();

            // An empty name hides the view only when DensityUtils.getDensityBucket() returns 2 or
            // less. Otherwise the view stays visible with empty text.
            if(TextUtils.isEmpty(name) && DensityUtils.getDensityBucket() <= 2)
                propertyName.setVisibility(View.GONE);
            else {
                propertyName.setVisibility(View.VISIBLE);
                propertyName.setText(name);
            }

        }

        private void bindValue(Property property) {
            if(propertyValue == null)
                return;

            String text  = property.getText ();
            int    image = property.getImage();

            // headers have no value
            if(property.getType() == 1){
                // Headers hide the value but still go through the link, typeface and drawable
                // steps below.
                propertyValue.setVisibility(View.GONE);
            } else

            if(TextUtils.isEmpty(text) && image == 0) {

                // With neither text nor image, the value shows the undefined string and is
                // disabled, whatever the property's own enabled state.
                propertyValue.setText(R.string.undefined);
                propertyValue.setEnabled(false);
                propertyValue.setVisibility(View.VISIBLE);

            } else {

                propertyValue.setText(text);
                propertyValue.setVisibility(View.VISIBLE);
                propertyValue.setEnabled(property.isEnabled());

            }

            // Linkify runs after the text is set because it scans the view's current text. A mask
            // of 0 skips it.
            int mask = property.getAutoLinkMask();
            if(mask != 0)
                Linkify.addLinks(propertyValue, mask);


            propertyValue.setTypeface(property.getTypeface());

            // Resource id 0 removes any drawable, so a recycled row does not keep an image from an
            // earlier property. The image goes in the left slot.
            propertyValue.setCompoundDrawablesWithIntrinsicBounds(image,0,0,0);
        }

        void bind(Property property) {
            bindName (property);
            bindValue(property);
        }
    }

    /* ===================================================================== */

    private final List<? extends Property> properties;
    /**
     * Takes the itemLayout given to the constructor and stays fixed even after setItemLayout.
     */
    private final int defaultLayout;
    private final int dividerLayout;
    private       int headerLayout;
    private       int itemLayout;

    /**
     * Uses the default header layout, and through the next constructor the default divider layout.
     */
    public PropertyAdapter(PropertySource source, int itemLayout) {
        this(source, itemLayout, R.layout.row_property_header);
    }

    public PropertyAdapter(PropertySource source, int itemLayout, int headerLayout) {
        this(source, itemLayout, headerLayout, R.layout.row_property_divider);
    }

    public PropertyAdapter(PropertySource source, int itemLayout, int headerLayout, int dividerLayout) {
        // The list is read once. The adapter keeps that list and never asks the source again.
        this.properties    = source.getProperties();
        this.dividerLayout = dividerLayout;
        this.headerLayout  = headerLayout;
        this.itemLayout    = itemLayout;
        this.defaultLayout = itemLayout;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(properties.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The property type doubles as the view type, so RecyclerView reuses a row only for
        // properties of the same type.
        return properties.get(position).getType();
    }

    /**
     * Affects only holders created afterwards, since the layout is chosen in onCreateViewHolder.
     * Rows that already exist keep their layout.
     */
    public void setHeaderLayout(int headerLayout) {
        this.headerLayout = headerLayout;
    }

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    @Override
    public int getItemCount() {
        return properties.size();
    }

    // type 0: divider, 1: header, 2: item; -1 falls back to the default layout
    private int layoutForType(int type) {
        // A layout of -1 falls through to defaultLayout. For example, with headerLayout set to -1,
        // a type 1 property is inflated with the constructor's item layout, and any type outside 0
        // to 2 gets defaultLayout too.
        if(type == 0 && dividerLayout != -1)
            return dividerLayout;
        if(type == 1 && headerLayout != -1)
            return headerLayout;
        if(type == 2 && itemLayout != -1)
            return itemLayout;

        return defaultLayout;
    }

    @Override
    public PropertyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Context         context  = parent.getContext();
        final LayoutInflater  inflater = LayoutInflater.from(context);

        final View            view     = inflater.inflate(layoutForType(viewType), parent, false);
        final ViewHolder      holder   = new ViewHolder(view);

        return holder;
    }

    /**
     * Relies on Property's equality and returns -1 when the property is not in the list.
     */
    public int indexOfProperty(Property property) {
        return properties.indexOf(property);
    }
}

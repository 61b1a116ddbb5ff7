/*
 * Shows a sorted list of permissions in a RecyclerView, with a change marker, a name and a mode on
 * each row. setPermissions copies the given collection into the adapter's own list, sorts it and
 * refreshes every row. onCreateViewHolder inflates row_permission, and onBindViewHolder passes the
 * permission at each position to the holder's bind. The holder takes the marker text and the
 * colors from the permission's change type, and strikes through the names of deleted entries.
 */
package com.misalia.relution.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.misalia.relution.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.ViewHolder> {

    /**
     * The adapter owns this list and never replaces it, so setPermissions refills it in place
     * instead of keeping the caller's collection.
     */
    private final List<com.misalia.relution.model.entities.app.Permission> permissions = new ArrayList<com.misalia.relution.model.entities.app.Permission>();

    public PermissionAdapter() {
    }

    @Override
    public void onBindViewHolder(PermissionAdapter.ViewHolder viewHolder, int i) {
        viewHolder.bind( this.permissions.get(i) );
    }

    @Override
    public int getItemCount() {
        return this.permissions.size();
    }

    @Override
    public PermissionAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final Context context = viewGroup.getContext();
        final LayoutInflater inflater = LayoutInflater.from(context);

        final View view = inflater.inflate(R.layout.row_permission, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    /**
     * The identity check skips a call that passes this same list, where clear would empty the
     * source before addAll could copy it. A null argument fails at addAll.
     */
    public void setPermissions(Collection<? extends com.misalia.relution.model.entities.app.Permission> newPermissions) {
        if(newPermissions != this.permissions) {
            this.permissions.clear();
            this.permissions.addAll(newPermissions);

            // Sorting uses Permission's natural order, so row order does not depend on the order
            // the caller supplies.
            Collections.sort(permissions);

            // No per-item diff is computed, so the whole data set is reported as changed.
            notifyDataSetChanged();
        }
    }

    /* ===================================================================== */

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.permission_change)
        TextView             change;

        @BindView(R.id.permission_name)
        TextView             name;

        @BindView(R.id.permission_type)
        TextView             type;

        private final Context context;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            this.context = itemView.getContext();
        }

        /**
         * Returns a resolved color int, or 0 for any type other than inserted or deleted. bind
         * uses it only when changeText is non-zero, which is true for exactly those same two
         * types.
         */
        private int changeColor(int change){
            int color;

            switch(change){
                case -2: { // inserted
                    color = R.color.relution_green;
                    break;
                }
                case 3:{ // deleted
                    color = R.color.relution_red;
                    break;
                }
                default:{
                    return 0;
                }
            }
            return ContextCompat.getColor(context, color);
        }

        /**
         * Returns a string resource id, where 0 means this change type gets no marker.
         */
        private int changeText(int change){
            int text;

            switch(change){
                case -2: { // inserted
                    text = R.string.permission_insert;
                    break;
                }
                case 3: { // deleted
                    text = R.string.permission_delete;
                    break;
                }
                default: {
                    return 0;
                }
            }
            return text;
        }

        /**
         * Deleted entries get the lighter text color. Every other type, inserted included, gets
         * the darkest one.
         */
        private int nameColor(int change) {
            int color;

            switch(change){
                case 3:{ // deleted
                    color = R.color.text_default_lighter;
                    break;
                }
                default: {
                    color = R.color.text_default_darkest;
                    break;
                }
            }
            return ContextCompat.getColor(context, color);
        }

        /**
         * Every view state is set on each call, because a recycled row would otherwise keep the
         * previous permission's marker, color or strike-through.
         */
        public void bind(com.misalia.relution.model.entities.app.Permission permission) {
            final int changeType = permission.getChangeType();

            final int nameColor   = nameColor(changeType);
            final int changeColor = changeColor(changeType);
            final int changeText  = changeText(changeType);

            // INVISIBLE rather than GONE keeps the marker's space in the layout when there is
            // nothing to show.
            if( changeText != 0) {

                change.setText(changeText);
                change.setTextColor(changeColor);
                change.setVisibility(View.VISIBLE);

            } else
                change.setVisibility(View.INVISIBLE);

            name.setTextColor(nameColor);
            name.setText(permission.getName());

            // Passing false clears the flag, so a recycled row that last showed a deleted entry
            // loses its strike-through.
            setStrikethrough(name, changeType == 3);

            type.setText(permission.getMode());
        }

        /**
         * The OR and AND-NOT masks set or clear only the strike-through bit and keep every other
         * paint flag as it was.
         */
        private void setStrikethrough(TextView view, boolean shouldBe) {
            if(shouldBe)
                view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            else
                view.setPaintFlags(view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}

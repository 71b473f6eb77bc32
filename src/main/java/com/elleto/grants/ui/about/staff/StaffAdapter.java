/*
 * Lists staff profiles as a RecyclerView of section header rows and contact rows, choosing the
 * layout by each item's class. Every bind receives the adapter's OnSentClickListener, and a
 * contact row with a non-blank email becomes clickable and reports that email through it. Contact
 * rows load the avatar from the member's image value and fall back to a bundled avatar drawable
 * when the value is empty or the load fails. setStaffItems swaps the list and refreshes every row.
 */
package com.elleto.grants.ui.about.staff;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;
import app.data.model.StaffMember;
import app.about.staff.StaffItems.HeaderItem;

import com.elleto.android.R;

import java.util.Collections;
import java.util.List;

/**
 * Displays the staff profiles
 */
public final class StaffAdapter extends RecyclerView.Adapter<StaffAdapter.ViewHolder> {

    public static final int STAFF_HEADER = 0;
    public static final int STAFF_CONTACT = 1;

    /**
     * Raw list holding HeaderItem and StaffMember objects in display order.
     */
    public List staffItems = Collections.emptyList();
    @NonNull
    public OnSentClickListener onSentClickListener;

    /**
     * Receives the email of the staff member whose row was tapped.
     */
    public interface OnSentClickListener {
        void onSentClick(@NonNull String staffMemberEmail);
    }

    public StaffAdapter(@NonNull OnSentClickListener onSentClickListener) {
        this.onSentClickListener = onSentClickListener;
    }

    @Override
    public int getItemCount() {
        return staffItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = staffItems.get(position);
        if (item instanceof HeaderItem) {
            return STAFF_HEADER;
        }
        if (item instanceof StaffMember) {
            return STAFF_CONTACT;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listener is passed in on every bind rather than kept by the holders, which are
        // static classes with no reference to the adapter.
        holder.bind(staffItems.get(position), onSentClickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {
            case STAFF_HEADER:
                return new HeaderViewHolder(
                        inflater.inflate(R.layout.about_staff_header_item, viewGroup, false)
                );
            case STAFF_CONTACT:
                return new StaffContactViewHolder(
                        inflater.inflate(R.layout.about_staff_item, viewGroup, false)
                );
            default:
                // Reached only for view types other than 0 and 1, which getItemViewType never
                // returns; it gives an empty View with a no-op bind.
                return new ViewHolder<>(new View(viewGroup.getContext()));
        }
    }

    public void setStaffItems(@NonNull List staffItems) {
        // only the reference is compared
        if (this.staffItems != staffItems) {
            // Passing the same list again after changing its contents does not refresh the rows; a
            // new list object forces a full rebind.
            this.staffItems = staffItems;
            notifyDataSetChanged();
        }
    }

    public static class ViewHolder<T> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The default bind ignores both arguments; subclasses override it for their item type.
         */
        public void bind(T t, @NonNull OnSentClickListener onItemClickListener) {
            // override in sub-class
        }
    }

    public static class HeaderViewHolder extends ViewHolder<HeaderItem> {

        public final TextView headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.headerView = itemView.findViewById(R.id.about_staff_header_item_title);
        }

        @Override
        public void bind(HeaderItem headerItem, @NonNull OnSentClickListener onItemClickListener) {
            headerView.setText(headerItem.headerRes);
        }
    }

    public static class StaffContactViewHolder extends ViewHolder<StaffMember> {
        public final TextView nameView;
        public final TextView positionView;
        public final ImageView avatarView;
        public final ImageView sendView;

        public StaffContactViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.about_staff_item_name);
            this.positionView = itemView.findViewById(R.id.about_staff_item_position);
            this.avatarView = itemView.findViewById(R.id.about_staff_item_avatar);
            this.sendView = itemView.findViewById(R.id.about_staff_item_send);
        }

        @Override
        public void bind(@NonNull StaffMember staffItem, @NonNull OnSentClickListener onItemClickListener) {
            nameView.setText(staffItem.name);
            positionView.setText(staffItem.title);

            // An empty image value skips the load and shows the bundled avatar directly.
            if (ViewUtils.isEmpty(staffItem.image)) {
                avatarView.setImageResource(R.drawable.ic_avatar);
            } else {
                // Otherwise the bundled avatar shows while the image loads and again if the load
                // fails, and the loaded image is center-cropped into the view.
                ViewUtils.glideWith(itemView)
                        .load(staffItem.image)
                        .error(R.drawable.ic_avatar)
                        .placeholder(R.drawable.ic_avatar)
                        .centerCrop()
                        .into(avatarView);
            }

            // Both branches set the send icon and the click listener because holders are recycled;
            // without the else branch, a member without an email would keep the previous member's
            // click action.
            if (!ViewUtils.isBlank(staffItem.email)) {
                sendView.setVisibility(View.VISIBLE);
                // The lambda captures this member's email, so each bind replaces the row's action
                // with one for its current item.
                itemView.setOnClickListener(v -> onItemClickListener.onSentClick(staffItem.email));
            } else {
                sendView.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }
        }
    }
}

/*
 * Renders settings entries as card rows with an icon, a title and an arrow, and passes the tapped
 * SettingsItem to the listener given at construction. setSettingsItems supplies the items. Each
 * row's id is the item's persistentId, so an item keeps its id when the array is reordered.
 */
package com.elleto.grants.ui.settings;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;

import com.elleto.android.R;

public final class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingsViewHolder> {

    @NonNull
    public final OnSettingsItemClickListener onSettingsItemClickListener;

    /**
     * Starts as an empty array, so the count is zero before setSettingsItems is called.
     */
    public SettingsItem[] settingsItems = new SettingsItem[0];

    public SettingsAdapter(@NonNull OnSettingsItemClickListener onSettingsItemClickListener) {
        this.onSettingsItemClickListener = onSettingsItemClickListener;
        // Stable ids come from persistentId, and the four enum constants carry the distinct values
        // 1 to 4.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return settingsItems.length;
    }

    @Override
    public long getItemId(int position) {
        return settingsItems[position].getPersistentId();
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsViewHolder holder, int position) {
        final SettingsItem item = settingsItems[position];
        Drawable drawable = null;
        // An iconRes of 0 means no icon, and setting a null drawable clears any image left over
        // from a recycled row.
        if (item.getIconRes() != 0) {
            drawable = AppCompatResources.getDrawable(holder.icon.getContext(), item.getIconRes());
        }
        holder.icon.setImageDrawable(drawable);
        holder.title.setText(item.getTitleRes());
        // The first row gets the top card background and every later row gets the middle one.
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.card_background_top);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.card_background_middle);
        }
        // Only CLEAR_CACHE hides the arrow. Visibility is set in both branches so a recycled row
        // never keeps the wrong state.
        if (item == SettingsItem.CLEAR_CACHE) {
            holder.arrow.setVisibility(View.GONE);
        } else {
            holder.arrow.setVisibility(View.VISIBLE);
        }
        // The lambda captures the bound item, so a tap reports the entry this row shows.
        holder.itemView.setOnClickListener(v -> onSettingsItemClickListener.onSettingsItemClick(item));
        // The highlight is reapplied on every bind.
        ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, holder.itemView);
    }

    @NonNull
    @Override
    public SettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new SettingsViewHolder(layoutInflater.inflate(R.layout.landing_settings_item, parent, false));
    }

    /**
     * Replaces the array reference and redraws all rows.
     */
    public void setSettingsItems(SettingsItem[] settingsItems) {
        this.settingsItems = settingsItems;
        notifyDataSetChanged();
    }

    public static class SettingsViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final ImageView arrow;

        public SettingsViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.landing_settings_item_icon);
            title = itemView.findViewById(R.id.landing_settings_item_profile);
            arrow = itemView.findViewById(R.id.landing_settings_item_arrow);
        }
    }

    public interface OnSettingsItemClickListener {
        void onSettingsItemClick(@NonNull SettingsItem item);
    }
}

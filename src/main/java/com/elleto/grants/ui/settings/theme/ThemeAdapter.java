/*
 * Shows a list of ThemeInfo values as settings rows with stable ids. It marks the row equal to
 * selectedTheme with a visible check and a bold label, and forwards row clicks to the listener
 * given at construction. setSelectedTheme and setThemes replace state and rebind every row, so the
 * check mark moves without per-item bookkeeping.
 */
package com.elleto.grants.ui.settings.theme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.data.entities.ThemeInfo;

import java.util.Objects;

public final class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder>
{
    /**
     * Receives the ThemeInfo captured when a row was last bound.
     */
    public final OnThemeClickListener themeOnClickListener;

    /**
     * Starts as ThemeInfo.values(); setThemes can swap in another array.
     */
    public ThemeInfo[] themes;
    /**
     * Null until setSelectedTheme is called, which leaves every row unchecked.
     */
    public ThemeInfo selectedTheme;

    public ThemeAdapter(OnThemeClickListener themeOnClickListener)
    {
        themes = ThemeInfo.values();
        this.themeOnClickListener = themeOnClickListener;

        // Ids come from getPersistentId, so RecyclerView can keep row views matched to themes
        // across notifyDataSetChanged.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount()
    {
        return themes.length;
    }

    @Override
    public long getItemId(int position)
    {
        return themes[position].getPersistentId();
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position)
    {
        ThemeInfo theme = themes[position];

        holder.labelView.setText(theme.getLabelResId());

        // The first item gets the top card background, the rest the middle one.
        if (position == 0)
        {
            holder.itemView.setBackgroundResource(R.drawable.card_background_top);
        }
        else
        {
            holder.itemView.setBackgroundResource(R.drawable.card_background_middle);
        }
        ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, holder.itemView);
        // The lambda captures this row's theme; rebinding a recycled view replaces the listener,
        // so a click never reports a theme the row no longer shows.
        holder.itemView.setOnClickListener(view -> themeOnClickListener.onThemeClicked(theme));

        // Null-tolerant equality, so a null selectedTheme simply matches no row.
        boolean isSelected = Objects.equals(theme, selectedTheme);
        holder.checkView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.labelView.setTypeface(ResourcesCompat.getFont(holder.labelView.getContext(), isSelected ? R.font.lato_bold : R.font.lato_regular));
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.theme_settings_item, parent, false);
        return new ThemeViewHolder(view);
    }

    public void setSelectedTheme(ThemeInfo theme)
    {
        // Setting the current theme again is a no-op; otherwise all rows rebind so the old row
        // loses its check and the new one gains it.
        if (selectedTheme != theme)
        {
            selectedTheme = theme;
            notifyDataSetChanged();
        }
    }

    public void setThemes(ThemeInfo[] value)
    {
        themes = value;
        notifyDataSetChanged();
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView labelView;
        public final ImageView checkView;

        public ThemeViewHolder(View itemView)
        {
            super(itemView);

            this.labelView = itemView.findViewById(R.id.theme_settings_item_label);
            this.checkView = itemView.findViewById(R.id.theme_settings_item_check);
        }
    }

    public interface OnThemeClickListener
    {
        void onThemeClicked(ThemeInfo theme);
    }
}

/*
 * Lists three themes, each pairing a stable persistent id with a style resource and a label string
 * resource. getByPersistentId maps a stored id back to its theme.
 */
package com.elleto.grants.data.entities;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.elleto.android.R;

public enum ThemeInfo {

	Light(1, R.style.AppTheme_Light, R.string.theme_label_light),
	Sepia(2, R.style.AppTheme_Sepia, R.string.theme_label_sepia),
	Dark(3, R.style.AppTheme_Dark, R.string.theme_label_dark);

	public final int persistentId;
	public final int themeResId;
	public final int labelResId;

	ThemeInfo(int persistentId, int themeResId, int labelResId) {
		this.persistentId = persistentId;
		this.themeResId = themeResId;
		this.labelResId = labelResId;
	}

	/**
	 * Scans all values in order and returns null for any id that matches no theme, such as 0 or 4,
	 * so callers must handle a missing theme.
	 */
	@Nullable
	public static ThemeInfo getByPersistentId(int id) {
		for (ThemeInfo info : values()) {
			if (info.persistentId == id) {
				return info;
			}
		}
		return null;
	}

	@StringRes
	public int getLabelResId() {
		return labelResId;
	}

	public int getPersistentId() {
		return persistentId;
	}

	@StyleRes
	public int getThemeResId() {
		return themeResId;
	}
}

/*
 * Renders MainTab entries as child views of a container and marks the selected one. bind creates a
 * controller that sends taps to a RouterTabListener and observes the view model's tab list and
 * selection. setTabs reuses existing children, inflating new ones or hiding spares. highlightTab
 * activates the child whose stored tab id matches.
 */
package app.main;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import androidx.lifecycle.LifecycleOwner;

import app.util.ViewUtils;

import app.router.Router;

import com.elleto.android.R;

import java.util.List;

public class TabBarController {

	public final ViewGroup container;

	@Nullable
	public TabSelectListener listener;
	/**
	 * -1 means no selection and never matches ids from MainTab.create, which start at 1.
	 */
	public int selectedId;

	public TabBarController(ViewGroup container) {
		this.container = container;
	}

	public void highlightTab(MainTab selectedTab) {
		selectedId = selectedTab != null ? selectedTab.id : -1;
		for (int i = 0; i < container.getChildCount(); i++) {
			// Each child carries its TabViewHolder as its tag, set when setTabs inflates it.
			TabViewHolder holder = (TabViewHolder) container.getChildAt(i).getTag();
			holder.setActive(selectedId == holder.tabId);
		}
	}

	public void setTabs(List<MainTab> tabs) {
		// With 3 children and 5 tabs, 3 are reused and 2 inflated. With 6 children and 5 tabs, the
		// sixth is hidden with tab id 0.
		int max = Math.max(container.getChildCount(), tabs.size());
		for (int i = 0; i < max; i++) {
			TabViewHolder holder;
			if (i < container.getChildCount()) {
				holder = (TabViewHolder) container.getChildAt(i).getTag();
			} else {
				View view = LayoutInflater.from(container.getContext()).inflate(R.layout.main_tab, container, false);
				holder = new TabViewHolder(view);
				view.setTag(holder);
				container.addView(holder.view);
			}
			MainTab tab = i < tabs.size() ? tabs.get(i) : null;
			holder.view.setVisibility(tab != null ? View.VISIBLE : View.GONE);
			holder.tabId = tab != null ? tab.id : 0;
			if (tab != null) {
				holder.label.setText(tab.titleRes);
				holder.icon.setImageResource(tab.iconRes);
			}
			if (tab != null) {
				MainTab tab1 = tab;
				holder.view.setOnClickListener(view -> listener.onTabSelected(tab1));
				// Reapplies the current selection so reused or new views match it.
				holder.setActive(tab.id == selectedId);
			}
		}
	}

	public interface TabSelectListener {
		void onTabSelected(MainTab mainTab);
	}

	public static void bind(LifecycleOwner owner, MainTabsViewModel tabsViewModel, ViewGroup container, Router router) {
		TabBarController drawerController = new TabBarController(container);
		drawerController.listener = new RouterTabListener(router);

		tabsViewModel.tabsLiveData.observe(owner, drawerController::setTabs);
		tabsViewModel.selectedTab.observe(owner, drawerController::highlightTab);
	}

	public static class TabViewHolder {
		public final View view;
		public final ImageView icon;
		public final TextView label;
		public int tabId;

		public TabViewHolder(View view) {
			this.view = view;
			label = view.findViewById(R.id.main_tab_item_label);
			icon = view.findViewById(R.id.main_tab_item_icon);
			ViewUtils.setPressedHighlight(R.color.pressed_highlight_card, view);
		}

		public void setActive(boolean active) {
			view.setActivated(active);
			if (ViewUtils.isTablet(view.getContext())) {
				// On tablets the active label grows from 12sp to 14sp.
				label.setTextSize(TypedValue.COMPLEX_UNIT_SP, active ? 14f : 12f);
			}
		}
	}
}

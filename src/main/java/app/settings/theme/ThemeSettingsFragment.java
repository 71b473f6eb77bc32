/*
 * Builds the theme picker screen: the view model's LiveData holds every theme and the selected
 * one, seeded on first creation and kept across recreation. Adapter clicks go to the view model's
 * selectTheme, which persists the choice and updates the selected value the adapter observes.
 */
package app.settings.theme;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.interactors.ThemePreference;
import app.router.RouterViewModel;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.data.entities.ThemeInfo;
import com.elleto.grants.ui.settings.theme.ThemeAdapter;

import java.util.Objects;

import widget.shadow.EdgeShadowDecoration;

public final class ThemeSettingsFragment extends Fragment {

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Context context = requireContext();
        View view = Objects.requireNonNull(getView());

        RouterViewModel router = RouterViewModel.forFragment(this);
        ThemeViewModel viewModel = new ViewModelProvider(this).get(ThemeViewModel.class);

        ((Toolbar) view.findViewById(R.id.theme_settings_toolbar))
                .setNavigationOnClickListener(view1 -> router.handleBack());

        RecyclerView recycler = view.findViewById(R.id.theme_settings_recycler);
        EdgeShadowDecoration decoration = ViewUtils.createEdgeShadowDecoration(context);
        // The decoration's top edge uses the bottom shadow set.
        decoration.topShadows = ViewUtils.getBottomShadows(context);
        recycler.addItemDecoration(decoration);
        // Clicking a theme calls selectTheme, whose selectedTheme update reaches the adapter
        // through the observer below.
        ThemeAdapter themeAdapter = new ThemeAdapter(viewModel::selectTheme);

        // Seeding only when empty keeps values that already exist after recreation.
        if (viewModel.themes.getValue() == null) {
            viewModel.themes.setValue(ThemeInfo.values());
        }
        viewModel.themes.observe(this, themes -> {
            themeAdapter.setThemes(themes);
            // The adapter is attached on the first theme list emission and never replaced
            // afterwards.
            if (recycler.getAdapter() == null) recycler.setAdapter(themeAdapter);
        });
        if (viewModel.selectedTheme.getValue() == null) {
            // The initial selection comes from the stored preference, so the list opens with the
            // active theme marked.
            viewModel.selectedTheme.setValue(ThemePreference.ThemePreferenceProvider.instance.getTheme());
        }
        viewModel.selectedTheme.observe(this, themeAdapter::setSelectedTheme);
    }

    @Override public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.theme_settings, container, false);
    }
}

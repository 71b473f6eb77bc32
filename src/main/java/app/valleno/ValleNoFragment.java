/*
 * Shows a list of entries loaded through ValleNoInteractor, with a placeholder for an empty list,
 * a progress dialog and error reporting. The load stream is stored in ValleNoViewModel, so it is
 * built once per view model and a recreated fragment observes the same result. Its subscribe and
 * next hooks post LOADING and then the loaded resource into resourceState. One observer fills the
 * adapter from the result; the other sets the placeholder, progress and messages from
 * resourceState.
 */
package app.valleno;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.common.ConfirmDialog;
import app.data.entity.ValleNoResult;
import app.interactors.AuthInteractor;
import app.interactors.ValleNoInteractor;
import app.ui.util.ScrollTitleAnimator;
import app.router.RouterViewModel;
import app.util.ViewUtils;
import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;
import com.elleto.grants.ui.valleno.ValleNoAdapter;
import com.elleto.grants.ui.widget.ProgressDialog;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public final class ValleNoFragment extends Fragment
{
	@Nullable
	public ScrollTitleAnimator scrollStateHelper;

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState)
	{
		// The helper exists only on tablets, so otherwise nothing is saved.
		if (scrollStateHelper != null)
			outState.putBoolean("scrolled", scrollStateHelper.scrolled);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_investment_ideas, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		final Context context = requireContext();
		final View contentView = Objects.requireNonNull(getView());
		final RouterViewModel router = RouterViewModel.forFragment(this);
		final ValleNoViewModel viewModel = new ViewModelProvider(this).get(ValleNoViewModel.class);
		final ProgressDialog.Helper progressDialog = new ProgressDialog.Helper(this);

		final Toolbar toolbar = contentView.findViewById(R.id.investment_ideas_toolbar);
		toolbar.setNavigationOnClickListener(v -> router.handleBack());
		final Flowable<Boolean> session = AuthInteractor.Holder.INSTANCE
			.observeSession()
			.map(ValleNoValueExtractor.INSTANCE)
			.toFlowable(BackpressureStrategy.LATEST);
		// A null flag counts as logged out.
		LiveDataReactiveStreams.fromPublisher(session).observe(this, loggedIn -> {
			ViewUtils.setupToolbar(toolbar, router, AppRoutes.hubTag, null, loggedIn != null && loggedIn);
		});

		final View noDataView = contentView.findViewById(R.id.investment_ideas_no_data_available_placeholder);

		// Item taps navigate to the article group route for the item's local id.
		final ValleNoAdapter adapter = new ValleNoAdapter(articles -> {
			router.navigate(AppRoutes.articleGroupRoute(articles.getLocalId()));
		});

		final RecyclerView recyclerView = contentView.findViewById(R.id.investment_ideas_recycler);
		recyclerView.addItemDecoration(ViewUtils.createCardShadowDecoration(context));

		// Single.defer delays the fetch until the LiveData subscribes, which happens once the
		// observer below becomes active.
		if (viewModel.ideasLiveData == null) {
			final ValleNoInteractor interactor = ValleNoInteractor.InstanceHolder.INSTANCE;
			final Flowable<ValleNoResult> result = Single.defer(() -> interactor.fetchValleNo())
				.subscribeOn(Schedulers.io())
				.toFlowable()
				.doOnSubscribe(s -> viewModel.onLoadStarted(s))
				.doOnNext(loaded -> viewModel.onIdeasLoaded(loaded));
			viewModel.ideasLiveData = LiveDataReactiveStreams.fromPublisher(result);
		}

		// The adapter is set only on the first result, so the list stays unbound until data
		// arrives.
		viewModel.ideasLiveData.observe(this, result -> {
			if (result == null)
				return;

			noDataView.setVisibility(result.valleNo.isEmpty()
				? View.VISIBLE
				: View.GONE);

			adapter.setValleNoArticles(result.valleNo);

			if (recyclerView.getAdapter() == null)
				recyclerView.setAdapter(adapter);
		});

		viewModel.resourceState.observe(this, resource -> {
			if (resource == null)
				return;

			// The placeholder is rechecked on each status change, which covers a load that fails
			// before any result arrives. While LOADING with no items, the placeholder shows.
			noDataView.setVisibility(adapter.getItemCount() == 0
				? View.VISIBLE
				: View.GONE);

			progressDialog.setVisible(resource.loading);

			if (resource.isNetworkError())
				router.showSnackbar(resource.getErrorMessage(), null);
			else if (resource.hasId())
				ConfirmDialog.showMessageIfValid(this, resource);
		});

		// wasScrolled receives the saved state, which is null on first creation.
		if (ViewUtils.isTablet(getContext())) {
			TextView textView = contentView.findViewById(R.id.investment_ideas_toolbar_title);
			View logoView = contentView.findViewById(R.id.investment_ideas_toolbar_logo);

			scrollStateHelper = new ScrollTitleAnimator(recyclerView, toolbar, textView, logoView, ScrollTitleAnimator.wasScrolled(savedInstanceState));
		}
	}
}

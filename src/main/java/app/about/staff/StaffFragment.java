/*
 * Shows the staff list inside the about details layout, reusing its toolbar, logo and list ids.
 * When its view model has no stream yet, it starts loading staff on the io scheduler and builds a
 * LiveData that maps each list from the interactor's staff subject through StaffMapper into
 * StaffItems; a re-created fragment only observes the kept LiveData. Each emission replaces the
 * adapter's rows, and the adapter's callback passes a string to ViewUtils.sendEmail with this
 * fragment.
 */
package app.about.staff;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.interactors.AboutInteractor;
import app.router.RouterViewModel;
import app.util.ViewUtils;
import widget.shadow.EdgeShadowDecoration;

import com.elleto.android.R;
import com.elleto.grants.ui.about.staff.StaffAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public final class StaffFragment extends Fragment{
	@Override
	@Nullable
	public View onCreateView(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState)
	{
		// The same layout as the about details screen, which is why the ids below carry the
		// about_details prefix.
		return inflater.inflate(R.layout.fragment_about_details, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		final View view = Objects.requireNonNull(this.getView());
		final Context context = Objects.requireNonNull(this.getContext());

		final Toolbar toolbar = view.findViewById(R.id.about_details_toolbar);

		toolbar.setNavigationOnClickListener(v -> RouterViewModel.forFragment(this).handleBack());

		if(ViewUtils.isTabletLandscape(context))
		{
			view.findViewById(R.id.about_details_toolbar_logo).setVisibility(View.GONE);
		}

		final StaffAdapter adapter = new StaffAdapter(s -> ViewUtils.sendEmail(this, s));

		final RecyclerView recyclerView = view.findViewById(R.id.about_details_recycler);

		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);
		final EdgeShadowDecoration decoration = ViewUtils.createEdgeShadowDecoration(context);
		decoration.topShadows = ViewUtils.getTopShadows(context);
		recyclerView.addItemDecoration(decoration);

		final StaffViewModel viewModel = new ViewModelProvider(this).get(StaffViewModel.class);

		// The load and the stream are set up together once per view model, so rotation does not
		// start a second load.
		if(viewModel.staffItems == null)
		{
			final AboutInteractor interactor = AboutInteractor.InstanceHolder.instance;
			// defer delays the call to loadStaff until subscription, so it runs on the io thread.
			Completable.defer(interactor::loadStaff)
					.subscribeOn(Schedulers.io())
					.subscribe();
			// LATEST keeps only the newest list if the observer falls behind.
			Flowable<StaffItems> flowable = interactor.staffSubject.map(new StaffMapper(viewModel))
					.toFlowable(BackpressureStrategy.LATEST);
			viewModel.staffItems = LiveDataReactiveStreams.fromPublisher(flowable);
		}
		viewModel.staffItems.observe(this, staffItems -> {
			if(staffItems == null)
			{
				return;
			}
			adapter.setStaffItems(staffItems.items);
		});
	}
}

/*
 * Shows one about-information page as a vertical list, with the toolbar, list, shadow decoration
 * and two LiveData streams wired up once the activity exists. The view model keeps the LiveData
 * built from the interactor's info subject and from the text size repository, so each is created
 * only on first use and survives re-creation of the fragment. Each emitted AboutDetailsItems gets
 * a link listener bound to this fragment and is handed to the adapter, and each text size rescales
 * the adapter. If the arguments carry an about type, a load for that type is started on the io
 * scheduler.
 */
package app.about.details2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.interactors.AboutInteractor;
import app.interactors.TextSizeRepository;
import app.router.RouterViewModel;
import app.util.ViewUtils;
import widget.shadow.EdgeShadowDecoration;

import com.elleto.android.R;
import com.elleto.grants.data.entities.AboutInformationType;
import com.elleto.grants.data.entities.TextSize;
import com.elleto.grants.ui.about.details.AboutDetailsAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public final class AboutDetailsFragment extends Fragment{

	@Override
	@Nullable
	public View onCreateView(@NonNull final LayoutInflater inflater,
			@Nullable final ViewGroup container,
			@Nullable final Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_about_details, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Both are non-null here because onCreateView has already returned a view; requireNonNull
		// turns a violation into an immediate exception.
		final View view = Objects.requireNonNull(this.getView());
		final Context context = Objects.requireNonNull(this.getContext());

		final Toolbar toolbar = view.findViewById(R.id.about_details_toolbar);

		toolbar.setNavigationOnClickListener(v -> RouterViewModel.forFragment(this).handleBack());

		if(ViewUtils.isTabletLandscape(context))
		{
			final ImageView toolbarIcon = view.findViewById(R.id.about_details_toolbar_logo);
			toolbarIcon.setVisibility(View.GONE);
		}

		final AboutDetailsAdapter adapter = new AboutDetailsAdapter();

		final RecyclerView recyclerView = view.findViewById(R.id.about_details_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);

		final AboutDetailsViewModel viewModel = new ViewModelProvider(this).get(AboutDetailsViewModel.class);
		// The stream is built only when the view model has none, so a fragment re-created after
		// rotation reuses the existing LiveData instead of building a second pipeline.
		if(viewModel.aboutItems == null)
		{
			AboutInteractor interactor = AboutInteractor.InstanceHolder.instance;
			// LATEST keeps only the newest page if the observer falls behind; fromPublisher
			// subscribes while an observer is active.
			Flowable<AboutDetailsItems> flowable = interactor.infoSubject.map(info -> viewModel.buildAboutItems(info))
					.toFlowable(BackpressureStrategy.LATEST);
			viewModel.aboutItems = LiveDataReactiveStreams.fromPublisher(flowable);
		}
		viewModel.aboutItems.observe(this, aboutDetailsItems -> {
			if(aboutDetailsItems == null)
			{
				return;
			}
			// Set on every emission because the items object can outlive an earlier fragment
			// instance; rebinding here sends link clicks to the current fragment's context.
			aboutDetailsItems.callbacks.linkListener = s -> ViewUtils.openUrl(this.getContext(), s);
			adapter.setAboutDetailsItems(aboutDetailsItems.items, aboutDetailsItems.callbacks);
		});

		if(viewModel.textSize == null)
		{
			final TextSizeRepository textSizeRepository = TextSizeRepository.TextSizeRepositoryHolder.instance;
			final Flowable<TextSize> textSizeFlowable = textSizeRepository.getTextSize()
					.toFlowable(BackpressureStrategy.LATEST);
			viewModel.textSize = LiveDataReactiveStreams.fromPublisher(textSizeFlowable);
		}
		viewModel.textSize.observe(this, textSize -> {
			if(textSize == null)
			{
				return;
			}
			adapter.setTextSizeScale(textSize.getScale());
		});

		// The page type arrives under the key about_type_argument; without arguments or a type, no
		// load is started.
		final Bundle arguments = this.getArguments();
		if(arguments != null)
		{
			AboutInformationType aboutType = (AboutInformationType) arguments.getSerializable("about_type_argument");
			if(aboutType != null)
			{
				AboutInteractor interactor = AboutInteractor.InstanceHolder.instance;
				// defer delays the call to loadAboutInfo until subscription, so the call itself
				// also runs on the io thread rather than the main thread.
				Completable.defer(() -> interactor.loadAboutInfo(aboutType))
						.subscribeOn(Schedulers.io())
						.subscribe();
			}
		}

		final EdgeShadowDecoration decoration = ViewUtils.createEdgeShadowDecoration(context);
		decoration.topShadows = ViewUtils.getTopShadows(context);
		recyclerView.addItemDecoration(decoration);
	}
}

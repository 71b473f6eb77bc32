/*
 * Shows the contacts section of the about information as a vertical list with text scaled to the
 * user's text size. On first creation it asks AboutInteractor to load the contacts info. It then
 * stores in AboutDetailsViewModel a LiveData that maps each infoSubject emission to an
 * AboutContent, plus a text size LiveData; later recreations reuse both. The content observer
 * fills each content's Listeners with handlers that open links, send email or dial through this
 * fragment, then hands items and handlers to the adapter.
 */
package app.about.details;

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
import widget.shadow.EdgeShadowDecoration;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.data.entities.AboutInformationType;
import com.elleto.grants.ui.about.contacts.ContactsAdapter;

import io.reactivex.Completable;

import io.reactivex.BackpressureStrategy;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

public final class AboutDetailsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_details, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = Objects.requireNonNull(getView());
        Context context = Objects.requireNonNull(getContext());

        Toolbar toolbar = view.findViewById(R.id.about_details_toolbar);
        // Toolbar navigation is delegated to the router's back handling.
        toolbar.setNavigationOnClickListener(v -> RouterViewModel.forFragment(this).handleBack());

        if (ViewUtils.isTabletLandscape(context)) {
            ImageView imageView = view.findViewById(R.id.about_details_toolbar_logo);
            imageView.setVisibility(View.GONE);
        }

        ContactsAdapter adapter = new ContactsAdapter();
        RecyclerView contactsView = view.findViewById(R.id.about_details_recycler);
        contactsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        contactsView.setAdapter(adapter);

        AboutDetailsViewModel viewModel = new ViewModelProvider(this).get(AboutDetailsViewModel.class);

        if (viewModel.content == null) {
            AboutInteractor interactor = AboutInteractor.InstanceHolder.instance;
            AboutInformationType type = AboutInformationType.ABOUT_CONTACTS;
            // The load runs on the io scheduler and its outcome is not observed; results arrive
            // only through infoSubject.
            Completable.defer(() -> interactor.loadAboutInfo(type)).subscribeOn(Schedulers.io())
                    .subscribe();
            viewModel.content = LiveDataReactiveStreams.fromPublisher(AboutInteractor.InstanceHolder.instance.infoSubject
                    .map(viewModel::buildContent)
                    .toFlowable(BackpressureStrategy.LATEST));
        }
        viewModel.content.observe(this, content -> {
            if (content != null) {
                // Handlers are reassigned on every delivery because the content lives in the
                // ViewModel; LiveData redelivers the last value to a recreated fragment, whose
                // observer then rebinds the lambdas to the new fragment.
                AboutContent.Listeners handlers = content.listeners;
                handlers.linkHandler = url -> ViewUtils.openUrl(getContext(), url);
                handlers.emailHandler = email -> ViewUtils.sendEmail(this, email);
                handlers.phoneHandler = phone -> ViewUtils.dialPhone(getContext(), phone);
                adapter.setContacts(content.items, handlers);
            }
        });

        //<editor-fold desc="Subscribe to updates">

        if (viewModel.textSize == null) {
            // Cached like content, so the repository stream is subscribed once per ViewModel.
            viewModel.textSize = LiveDataReactiveStreams.fromPublisher(TextSizeRepository.TextSizeRepositoryHolder.instance.getTextSize()
                    .toFlowable(BackpressureStrategy.LATEST));
        }
        viewModel.textSize.observe(this, textSize -> {
            if (textSize != null) {
                adapter.setTextSizeScale(textSize.getScale());
            }
        });
        //</editor-fold>

        EdgeShadowDecoration decoration = ViewUtils.createEdgeShadowDecoration(context);
        // Top shadows are set before the decoration is attached to the list.
        decoration.topShadows = ViewUtils.getTopShadows(context);
        contactsView.addItemDecoration(decoration);
    }

}

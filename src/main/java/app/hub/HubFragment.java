package app.hub;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompatApi21;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveDataReactiveStreams$PublisherLiveData;

import app.interactors.AuthInteractor;
import app.text.spans.FontSpan;
import app.ui.util.SpannedTextUtils;
import app.router.RouterViewModel;

import c.c.a.b.d.k.o.e_2;

import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Hub screen with six fixed card slots. The loader decides which slots are filled and with what.
 */
public class HubFragment extends Fragment {

    @Override
    public void a(@Nullable Bundle savedInstanceState) {
        // marks the lifecycle callback as handled
        G = true;

        // Every slot id, so slots absent from the loaded list can be hidden.
        List<Integer> cardIds = new ArrayList<>();
        cardIds.add(R.id.hub_card1);
        cardIds.add(R.id.hub_card2);
        cardIds.add(R.id.hub_card3);
        cardIds.add(R.id.hub_card4);
        cardIds.add(R.id.hub_card5);
        cardIds.add(R.id.hub_card6);

        View view = Objects.requireNonNull(I);
        RouterViewModel router = RouterViewModel.forFragment(this);
        // ensures the hub ViewModel exists for this fragment
        MediaBrowserCompatApi21.b_2.a(this).a(HubCardLoader.class);
        Context context = i();
        // Single.create runs the loader on subscription, which happens once the LiveData becomes
        // active.
        Flowable<List<HubCard>> cards = Single.<List<HubCard>>create(
                emitter -> HubCardLoader.loadHubCards(context, emitter)).toFlowable();

        new LiveDataReactiveStreams$PublisherLiveData<>(cards).observe(this, states -> {
            if (states == null) {
                return;
            }
            // hide all
            for (int id : cardIds) {
                View card = view.findViewById(id);
                if (card != null) {
                    card.setVisibility(View.GONE);
                }
            }
            // show those that are configured
            for (int i = 0; i < states.size(); i++) {
                HubCard card = states.get(i);
                View cardView = view.findViewById(card.cardId);
                // Cards whose slot is missing from the layout are skipped.
                if (cardView == null) {
                    continue;
                }

                cardView.setVisibility(View.VISIBLE);
                cardView.setOnClickListener(v -> {
                    router.navigate(card.route);
                });

                View cardRoot = view.findViewById(card.cardId);
                if (cardRoot != null) {
                    cardRoot.setTag(R.id.key_shadow_direction, 15);
                    e_2.a(R.color.pressed_highlight_tile, cardRoot);
                }

                TextView description = view.findViewById(card.cardDescriptionId);

                int descriptionRes = card.descriptionRes;
                if (description != null) {
                    description.setText(SpannedTextUtils.getAnnotatedViewText(description,
                            descriptionRes, annotation -> {
                                // Only the "italic" annotation gets a font span. Other annotations
                                // leave the text unstyled.
                                if ("italic".equals(annotation.getKey())) {
                                    Typeface tf = MediaBrowserCompatApi21.b_2.a(description.getContext(),
                                            R.font.lato_italic);
                                    return new FontSpan(tf);
                                }
                                return null;
                            }));
                }
                ((TextView)view.findViewById(card.cardTitleId)).setText(card.titleRes);
                ((ImageView)view.findViewById(card.imageId)).setImageResource(card.iconRes);
            }
        });

        Toolbar toolbar = view.findViewById(R.id.hub_toolbar);
        // LATEST, because the toolbar only needs the current session flag.
        Flowable<Boolean> sessionState = AuthInteractor.AuthInteractorHolder.INSTANCE
                .observeSession()
                .map(ValueExtractor.INSTANCE)
                .toFlowable(BackpressureStrategy.LATEST);

        new LiveDataReactiveStreams$PublisherLiveData<>(sessionState).observe(this, isLoggedIn -> {
            // A null flag is treated as logged out.
            e_2.a(toolbar, router, AppRoutes.hubTag, null, isLoggedIn != null && isLoggedIn);
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hub, container, false);
    }
}

/*
 * Hub screen: it inflates the hub layout, then fills up to six placeholder card views from the
 * HubCardLoader list and keeps the toolbar in step with the login session. On each list emission
 * every slot is hidden first, and only listed cards are revealed. Each revealed card is bound to
 * its title, icon and styled description, and a tap navigates to the card's route through
 * RouterViewModel. Two LiveData observers tied to the fragment's lifecycle carry the card list and
 * the session flag into the views.
 */
package app.hub;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;

import app.interactors.AuthInteractor;
import app.text.spans.FontSpan;
import app.ui.util.SpannedTextUtils;
import app.router.RouterViewModel;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.ui.AppRoutes;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HubFragment extends Fragment {

    /**
     * Runs after onCreateView, so getView() is already set, which the requireNonNull below depends
     * on. Both observers use the fragment as lifecycle owner and stop delivering once it is
     * destroyed.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // marks the lifecycle callback as handled
        super.onActivityCreated(savedInstanceState);

        // Covers every slot the layout may contain. All of them are hidden on each emission, so a
        // slot that the new list leaves out does not stay visible from an earlier one.
        List<Integer> cardIds = new ArrayList<>();
        cardIds.add(R.id.hub_card1);
        cardIds.add(R.id.hub_card2);
        cardIds.add(R.id.hub_card3);
        cardIds.add(R.id.hub_card4);
        cardIds.add(R.id.hub_card5);
        cardIds.add(R.id.hub_card6);

        View view = Objects.requireNonNull(getView());
        RouterViewModel router = RouterViewModel.forFragment(this);
        // ensures the hub ViewModel exists for this fragment
        new ViewModelProvider(this).get(HubCardLoader.class);
        Context context = getContext();
        // LiveDataReactiveStreams subscribes when an observer becomes active, so the list is built
        // at that moment and on that thread, not at this line.
        Flowable<List<HubCard>> cards = Single.<List<HubCard>>create(
                emitter -> HubCardLoader.loadHubCards(context, emitter)).toFlowable();

        LiveDataReactiveStreams.fromPublisher(cards).observe(this, states -> {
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
                // A card whose slot view is missing is skipped entirely, including its title, icon
                // and click binding.
                View cardView = view.findViewById(card.cardId);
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
                    ViewUtils.setPressedHighlight(R.color.pressed_highlight_tile, cardRoot);
                }

                TextView description = view.findViewById(card.cardDescriptionId);

                int descriptionRes = card.descriptionRes;
                if (description != null) {
                    // The description comes from an annotated string resource. An annotation with
                    // key "italic" becomes a Lato italic FontSpan, and any other key gets no span.
                    description.setText(SpannedTextUtils.getAnnotatedViewText(description,
                            descriptionRes, annotation -> {
                                if ("italic".equals(annotation.getKey())) {
                                    Typeface tf = ResourcesCompat.getFont(description.getContext(),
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
        // LATEST keeps only the newest session flag if delivery falls behind.
        Flowable<Boolean> sessionState = AuthInteractor.Holder.INSTANCE
                .observeSession()
                .map(ValueExtractor.INSTANCE)
                .toFlowable(BackpressureStrategy.LATEST);

        LiveDataReactiveStreams.fromPublisher(sessionState).observe(this, isLoggedIn -> {
            // A null flag counts as logged out.
            ViewUtils.setupToolbar(toolbar, router, AppRoutes.hubTag, null, isLoggedIn != null && isLoggedIn);
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hub, container, false);
    }
}

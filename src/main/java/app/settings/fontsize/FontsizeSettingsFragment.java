/*
 * Builds the font size settings screen: a list previews example text at the chosen scale, and a
 * seek bar with one step per text size both reads and writes the shared text size repository. The
 * view model holds both LiveData streams, so a recreated fragment reuses them instead of building
 * new ones. A drag flag shared by the seek bar listener and the size observer keeps incoming sizes
 * from moving the thumb while the user drags.
 */
package app.settings.fontsize;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveDataReactiveStreams;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.interactors.TextSizeRepository;
import app.router.RouterViewModel;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.data.entities.TextSize;
import com.elleto.grants.ui.settings.fontsize.ExampleTextItem;
import com.elleto.grants.ui.settings.fontsize.FontsizeSettingsAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import widget.shadow.EdgeShadowDecoration;

public final class FontsizeSettingsFragment extends Fragment {

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = Objects.requireNonNull(getView());
        Context context = root.getContext();

        FontsizeViewModel viewModel = new ViewModelProvider(this).get(FontsizeViewModel.class);
        RouterViewModel router = RouterViewModel.forFragment(this);

        ((Toolbar) root.findViewById(R.id.fontsize_settings_toolbar))
                .setNavigationOnClickListener(view -> router.handleBack());

        final FontsizeSettingsAdapter adapter = new FontsizeSettingsAdapter();

        RecyclerView recycler = root.findViewById(R.id.fontsize_settings_recycler);
        recycler.setAdapter(adapter);
        EdgeShadowDecoration decoration = ViewUtils.createEdgeShadowDecoration(context);
        decoration.topShadows = ViewUtils.getTopShadows(context);
        decoration.bottomShadows = ViewUtils.getBottomShadows(context);
        recycler.addItemDecoration(decoration);

        // Seek bar progress is the ordinal into this array: with three sizes the max becomes 2,
        // and progress 1 selects sizes[1].
        final TextSize[] sizes = TextSize.values();
        final SeekBar textSizeSelector = root.findViewById(R.id.article_pager_text_size_selector);
        // A one-element array lets the anonymous listener and the observer lambda share and change
        // the flag, since captured locals must be effectively final.
        final boolean[] isDragging = {false};
        textSizeSelector.setMax(sizes.length - 1);
        textSizeSelector.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check matters because the observer below also calls setProgress,
                // and without it every stored size would be written straight back to the
                // repository.
                if (fromUser) TextSizeRepository.TextSizeRepositoryHolder.instance.setTextSize(sizes[progress]);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                isDragging[0] = true;
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                isDragging[0] = false;
            }
        });

        // Streams are built only while the view model has none, so after recreation the same
        // LiveData and its subscription are reused.
        if (viewModel.examples == null) {
            // LATEST keeps only the newest size when the consumer lags, and observeOn moves the
            // combining step onto the io scheduler.
            Flowable<TextSize> textSizeFlowable = TextSizeRepository.TextSizeRepositoryHolder.instance.getTextSize()
                    .toFlowable(BackpressureStrategy.LATEST)
                    .observeOn(Schedulers.io());

            // Emits the example items once; combineLatest then pairs every later text size with
            // that same array, giving one state per size.
            Flowable<ExampleTextItem[]> dummyFlowable = Flowable.just(ExampleTextItem.values());

            Flowable<FontsizeState> combined = Flowable.combineLatest(textSizeFlowable,
                    dummyFlowable, FontsizeViewModel::combineExampleText);

            viewModel.examples = LiveDataReactiveStreams.fromPublisher(combined);
        }
        viewModel.examples.observe(this, fontsizeState -> {
            if (fontsizeState != null)
            adapter.setExampleText(fontsizeState.examples, fontsizeState.textSize.getScale());
        });

        if (viewModel.textSize == null) {
            Flowable<TextSize> textSizeFlowable = TextSizeRepository.TextSizeRepositoryHolder.instance.getTextSize()
                    .toFlowable(BackpressureStrategy.LATEST);
            viewModel.textSize = LiveDataReactiveStreams.fromPublisher(textSizeFlowable);
        }
        viewModel.textSize.observe(this, textSize -> {
            // Skipping updates while dragging leaves the thumb under the user's finger; the size
            // set by the drag still reaches the adapter through the examples stream.
            if (textSize != null && !isDragging[0]) {
                textSizeSelector.setProgress(textSize.ordinal());
            }
        });
    }

    @Override public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fontsize_settings, container, false);
    }
}

/*
 * Shows conference cards in a RecyclerView: setConferences replaces the list and redraws,
 * ConferenceViewHolder looks up each card's views once, and onBindViewHolder fills them from the
 * conference at that position. The card heading is built from the season of the start date, and
 * the speakers are laid out two names per line. The register button is shown only when both price
 * fields are filled, and it hands the conference to the listener given to the constructor.
 */
package com.elleto.grants.ui.conferences;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ViewUtils;

import com.elleto.android.R;
import com.elleto.grants.services.models.conferences.Conference;
import com.elleto.grants.services.models.conferences.Speaker;
import com.elleto.grants.ui.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Адаптер для списка доступных конференций
 */
public final class ConferencesAdapter
    extends RecyclerView.Adapter<ConferencesAdapter.ConferenceViewHolder> {

    public interface OnRegisterClickListener {

        /**
         * Нажалась кнопка "Зарегистрироваться"
         */
        void onRegisterClick(Conference conference);
    }

    @NonNull
    public List<Conference> conferences = new ArrayList<>();
    @NonNull
    public OnRegisterClickListener onRegisterClickListener;

    public ConferencesAdapter(@NonNull OnRegisterClickListener onRegisterClickListener) {
        this.onRegisterClickListener = onRegisterClickListener;
    }

    @Override
    public int getItemCount() {
        return conferences.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ConferenceViewHolder holder, int position) {
        Conference conference = conferences.get(position);
        Context context = holder.itemView.getContext();
        holder.titleView.setText(formatTitle(conference.getStartDate(),
            holder.itemView.getContext()));
        holder.dateAndPlaceView.setTitle(holder.dateAndPlaceView.getContext().getString(R.string.conference_date_place));
        holder.dateView.setText(conference.getTitle());
        holder.placeView.setText(conference.getAddress1());
        holder.cityView.setText(getConferenceCity(conference.getCity(), context));
        // Забронирование
        holder.alreadyRegisteredView.setVisibility(conference.isRegistered()
                ? View.VISIBLE : View.GONE);
        // The check mark and the "already registered" text above follow the same flag, so they
        // appear or hide together.
        holder.checkView.setVisibility(conference.isRegistered()
                ? View.VISIBLE : View.GONE);
        // The button appears only when both the price and the webinar price are non-empty.
        // Otherwise it is hidden, and any click listener from an earlier bind stays attached but
        // cannot be tapped while the button is gone.
        if (!TextUtils.isEmpty(conference.getPrice())
                && !TextUtils.isEmpty(conference.getWebinarPrice())) {
            holder.registerButton.setVisibility(View.VISIBLE);
            // For an already registered user the same button shows the text for registering a
            // friend, and it still calls onRegisterClick with this conference.
            holder.registerButton.setText(conference.isRegistered()
                    ? R.string.conference_register_friend : R.string.conference_register);
            holder.registerButton.setOnClickListener(v ->
                    onRegisterClickListener.onRegisterClick(conference));
        } else {
            holder.registerButton.setVisibility(View.GONE);
        }
        // Список спикеров
        holder.speakersTitleView.setTitle(holder.speakersTitleView.getContext().getString(R.string.conference_speakers));
        // An empty speaker list hides both the section heading and the text, so the card shows no
        // empty section.
        holder.speakersTitleView.setVisibility(conference.getSpeakersArrayList().isEmpty()
                ? View.GONE : View.VISIBLE);
        holder.speakersView.setVisibility(conference.getSpeakersArrayList().isEmpty()
                ? View.GONE : View.VISIBLE);
        holder.speakersView.setText(getSpeakersString(conference.getSpeakersArrayList(), context));
        // флаги направления тени карточки
        holder.itemView.setTag(R.id.key_shadow_direction, 15);
    }

    @NonNull
    @Override
    public ConferenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.conference_item, parent, false);
        return new ConferenceViewHolder(v);
    }


    public void setConferences(@NonNull List<Conference> conferences) {
        this.conferences = conferences;
        notifyDataSetChanged();
    }

    /**
     * Преобразовать дату начала конференции в её название
     */
    private String formatTitle(String startDate, Context context) {
        // Calendar.getInstance uses the device's default time zone and locale, so the month is
        // read in local time from the milliseconds that ViewUtils.parseDate returns for the
        // "MM/dd/yyyy" string.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ViewUtils.parseDate("MM/dd/yyyy", startDate));
        String title;
        // Only two seasons get a title. September to November give the fall string and March to
        // May the spring string, each filled with the year as text. Any other month, such as June
        // or January, yields an empty title.
        switch (calendar.get(Calendar.MONTH)) {
            case Calendar.SEPTEMBER:
            case Calendar.OCTOBER:
            case Calendar.NOVEMBER:
                title = context.getString(R.string.conference_title_fall, String.valueOf(calendar.get(Calendar.YEAR)));
                break;
            case Calendar.MARCH:
            case Calendar.APRIL:
            case Calendar.MAY:
                title = context.getString(R.string.conference_title_spring, String.valueOf(calendar.get(Calendar.YEAR)));
                break;
            default:
                title = "";
        }
        return title;
    }


    private String getSpeakersString(@NonNull ArrayList<Speaker> speakers,
                                     @NonNull Context context) {
        StringBuilder sb = new StringBuilder();
        // Walks the list in pairs, formatting two names per line with the template and ending each
        // line with a newline. With three speakers A, B and C, the loop runs once for A and B and
        // stops at i = 2 because 2 < 2 fails; the odd-size check then appends C alone. With four
        // speakers both lines end in "\n". An empty list gives "".
        for (int i = 0; i < speakers.size() - 1; i += 2) {
            sb.append(context.getString(R.string.conference_speakers_template,
                getSpeakerFio(speakers.get(i)), getSpeakerFio(speakers.get(i + 1))));
            sb.append("\n");
        }
        if (speakers.size() % 2 != 0) {
            sb.append(getSpeakerFio(speakers.get(speakers.size() - 1)));
        }
        return sb.toString();
    }


    private String getSpeakerFio(@NonNull Speaker speaker) {
        return String.format("%s %s", speaker.getFirstName(), speaker.getLastName());
    }


    private String getConferenceCity(@NonNull String city, @NonNull Context context) {
        return context.getString(R.string.conference_city_format, city);
    }

    public final class ConferenceViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TitleView dateAndPlaceView;
        public final TextView dateView;
        public final TextView placeView;
        public final TextView cityView;
        public final Button registerButton;
        public final TitleView speakersTitleView;
        public final TextView speakersView;
        public final TextView alreadyRegisteredView;
        public final View checkView;

        public ConferenceViewHolder(View itemView) {
            super(itemView);
            // The card root is the project's own ConstraintLayout widget, which gets an item
            // decoration built from the card's context. This is done once here because holders are
            // reused across binds.
            ConstraintLayout layout = itemView.findViewById(R.id.conference_item_layout);
            layout.setItemDecoration(ViewUtils.createItemDecoration(itemView.getContext()));
            ImageView pictureImageView = itemView.findViewById(R.id.conference_item_picture);
            titleView = itemView.findViewById(R.id.conference_item_title);
            dateAndPlaceView = itemView.findViewById(R.id.conference_item_date_place);
            dateView = itemView.findViewById(R.id.conference_item_date);
            placeView = itemView.findViewById(R.id.conference_item_place);
            cityView = itemView.findViewById(R.id.conference_item_city);
            registerButton = itemView.findViewById(R.id.conference_item_register);
            speakersTitleView = itemView.findViewById(R.id.conference_item_speakers_title);
            speakersView = itemView.findViewById(R.id.conference_item_speakers);
            alreadyRegisteredView = itemView.findViewById(R.id.conference_item_already_register);
            checkView = itemView.findViewById(R.id.conference_item_check);
        }
    }
}

package com.elleto.grants.ui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import app.ui.text.FormattedText;

import com.elleto.grants.ui.util.suggestion.SuggestionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the text fields under a root view to the properties of a bean of type T. Each field is an
 * EditText (an AutoCompleteTextView when it offers suggestions) found by id, with a getter and a
 * setter for its bean property, and optionally a required flag, a validator, suggestions and
 * spacing views that are shown while the field's error is shown.
 */
public class FormHelper<T> {
    public final ViewGroup root;
    public final List<Field> fields = new ArrayList<>();
    public final List<InputListener> inputListeners = new ArrayList<>();
    /**
     * Set while fill or setValue write the fields, so that only user input reaches the input
     * listeners.
     */
    public boolean filling;

    public FormHelper(ViewGroup root) {
        this.root = root;
    }

    public Field addField(@IdRes int id, FieldGetter getter, FieldSetter setter) {
        Field field = new Field(id, root.findViewById(id), getter, setter);
        fields.add(field);
        return field;
    }

    /**
     * The listener hears user input in any field.
     */
    public void addOnInputListener(InputListener listener) {
        inputListeners.add(listener);
    }

    public String getValue(@IdRes int id) {
        return findField(id).getValue();
    }

    public void setValue(@IdRes int id, String value) {
        Field field = findField(id);
        filling = true;
        try {
            field.view.setText(value);
        } finally {
            filling = false;
        }
        field.showError(null);
    }

    /**
     * Runs the field's validator on a non-empty value and shows or clears its error; an empty
     * value clears the error.
     *
     * @return whether the field is valid
     */
    public boolean validate(@IdRes int id) {
        return findField(id).validate();
    }

    /**
     * Validates every field. When a required field is empty, onMissingMandatory runs and that
     * field takes the focus; otherwise the first field whose validator fails takes it.
     *
     * @return whether all fields are filled in as required and valid
     */
    public boolean validate(Runnable onMissingMandatory) {
        Field firstMissing = null;
        Field firstInvalid = null;
        for (Field field : fields) {
            if (field.required && field.getValue().trim().isEmpty()) {
                field.showError(null);
                if (firstMissing == null) firstMissing = field;
            } else if (!field.validate() && firstInvalid == null) {
                firstInvalid = field;
            }
        }
        if (firstMissing != null) {
            firstMissing.view.requestFocus();
            onMissingMandatory.run();
            return false;
        }
        if (firstInvalid != null) {
            firstInvalid.view.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Writes every field's value into bean and returns it.
     */
    public T collect(T bean) {
        for (Field field : fields) {
            field.setter.set(bean, field.getValue());
        }
        return bean;
    }

    /**
     * Writes bean's properties into the fields and clears their errors.
     */
    public void fill(T bean) {
        filling = true;
        try {
            for (Field field : fields) {
                field.view.setText(field.getter.get(bean));
                field.showError(null);
            }
        } finally {
            filling = false;
        }
    }

    public Field findField(@IdRes int id) {
        for (Field field : fields) {
            if (field.id == id) return field;
        }
        throw new IllegalArgumentException("no field with id " + id);
    }

    public class Field implements TextWatcher, View.OnFocusChangeListener {
        public final int id;
        public final TextView view;
        public final FieldGetter getter;
        public final FieldSetter setter;
        public final List<InputListener> inputListeners = new ArrayList<>();
        public boolean required;
        @Nullable
        public Validator validator;
        @Nullable
        public SuggestionProvider suggestionProvider;
        @Nullable
        public SuggestionAdapter suggestionAdapter;
        public View[] errorSpacingViews = new View[0];

        public Field(int id, TextView view, FieldGetter getter, FieldSetter setter) {
            this.id = id;
            this.view = view;
            this.getter = getter;
            this.setter = setter;
            view.addTextChangedListener(this);
            view.setOnFocusChangeListener(this);
        }

        public Field setRequired(boolean required) {
            this.required = required;
            return this;
        }

        public Field setValidator(Validator validator) {
            this.validator = validator;
            return this;
        }

        /**
         * The views are shown while the field shows an error and hidden otherwise.
         */
        public Field setErrorSpacingView(View... views) {
            this.errorSpacingViews = views;
            for (View spacing : views) {
                if (spacing != null) spacing.setVisibility(View.GONE);
            }
            return this;
        }

        /**
         * The provider is asked for the suggestions each time the field gains the focus. The
         * field must be an AutoCompleteTextView.
         */
        public Field setSuggestionProvider(SuggestionProvider provider) {
            this.suggestionProvider = provider;
            AutoCompleteTextView autoComplete = (AutoCompleteTextView) view;
            suggestionAdapter = new SuggestionAdapter(view.getContext(), android.R.layout.simple_dropdown_item_1line);
            autoComplete.setThreshold(1);
            autoComplete.setAdapter(suggestionAdapter);
            return this;
        }

        /**
         * The listener gets the position of the chosen suggestion.
         */
        public Field setSuggestionListener(SuggestionListener listener) {
            ((AutoCompleteTextView) view).setOnItemClickListener(
                    (parent, itemView, position, rowId) -> listener.onSuggestion(position));
            return this;
        }

        public Field addOnInputListener(InputListener listener) {
            inputListeners.add(listener);
            return this;
        }

        public String getValue() {
            CharSequence text = view.getText();
            return text != null ? text.toString() : "";
        }

        public boolean validate() {
            String value = getValue();
            String error = validator != null && !value.isEmpty() ? validator.validate(value) : null;
            showError(error);
            return error == null;
        }

        public void showError(@Nullable String error) {
            view.setError(error);
            for (View spacing : errorSpacingViews) {
                if (spacing != null) spacing.setVisibility(error != null ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (suggestionProvider != null && suggestionAdapter != null) {
                    suggestionAdapter.setItems(suggestionProvider.get());
                }
            } else {
                validate();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (filling) return;
            // A shown error is re-checked as the user types, so it clears once the value is fixed.
            if (view.getError() != null) {
                validate();
            }
            for (InputListener listener : inputListeners) {
                listener.onInput(id, s);
            }
            for (InputListener listener : FormHelper.this.inputListeners) {
                listener.onInput(id, s);
            }
        }
    }

    public interface FieldGetter {
        String get(Object bean);
    }

    public interface FieldSetter {
        void set(Object bean, String value);
    }

    public interface Validator {
        /**
         * @return the error message, or null when the value is valid
         */
        @Nullable
        String validate(CharSequence value);
    }

    public interface SuggestionProvider {
        List<FormattedText> get();
    }

    public interface SuggestionListener {
        void onSuggestion(int position);
    }

    public interface InputListener {
        void onInput(@IdRes int id, CharSequence value);
    }
}

/*
 * Converts a price quoted per one length unit into the price per another unit and shows it as
 * currency. The user types the price into a field that reformats itself to currency on every edit,
 * and picks the two units from list dialogs that open when those fields gain focus. Each input is
 * stored in AppContextProvider as shared state, and restoreState reads it back when the screen is
 * recreated. calculateResult is reached only through updateResultIfReady, which requires a price
 * above zero and both units set. initViews must run before restoreState, because restoring relies
 * on the unit list and on the text watcher already being attached.
 */
package com.synemex.conversion.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.synemex.conversion.R;

import java.text.NumberFormat;
import java.util.ArrayList;

import core.AppContextProvider;
import core.ConversionLabels;
import app.units.DialogUtils;
import app.units.UnitConverter;
import ui.ResultActivityBase;

public class PricePerUnitActivity extends ResultActivityBase implements
        View.OnClickListener, View.OnFocusChangeListener,
        DialogInterface.OnClickListener, TextWatcher,
        TextView.OnEditorActionListener {

    // Fields
    private TextInputLayout wirePriceLayout;
    private TextInputLayout fromUnitLayout;
    private TextInputLayout toUnitLayout;
    private EditText wirePriceInput;
    private EditText fromUnitInput;
    private EditText toUnitInput;
    /**
     * Per-unit factors, matched by position to the labels of R.array.length_units in
     * populateUnits.
     */
    private double[] conversionFactors;
    /**
     * Index into both getValues() and units; the two line up because units is built from
     * getValues() in the same order.
     */
    private int fromUnitIndex;
    private int toUnitIndex;
    /**
     * Unit objects built once in initViews and picked by index in the selection handlers.
     */
    private ArrayList<ConversionLabels> units;

    private void calculateResult() {
        ConversionLabels fromUnit = AppContextProvider.getPriceFromUnit();
        double wirePrice = AppContextProvider.getWirePrice();
        ConversionLabels toUnit = AppContextProvider.getPriceToUnit();
        // Uses the stored values, not the text fields, so the result reflects what formatWirePrice
        // last stored.
        double convertedValue = UnitConverter.convertUnits(fromUnit, wirePrice, toUnit);
        // The currency format follows the device's default locale.
        showCenterText(NumberFormat.getCurrencyInstance().format(convertedValue));
    }

    private void updateResultIfReady() {
        if (AppContextProvider.getWirePrice() > 0) {
            if (AppContextProvider.getPriceFromUnit() != null) {
                if (AppContextProvider.getPriceToUnit() != null) {
                    calculateResult();
                }
            }
        }
    }

    private void populateUnits() {
        // Pairs the i-th label with the i-th factor, so the label array must have no more entries
        // than conversionFactors or indexing throws.
        for (int i = 0; i < getValues().length; i++) {
            ConversionLabels unit =
                    ConversionLabels.fromLabel(getValues()[i]);
            unit.setFactor(conversionFactors[i]);
            units.add(unit);
        }
    }

    private void handleFromUnitSelected(String value) {
        if (value != null) {
            // The unit comes from fromUnitIndex, which onClick sets just before this call; value
            // only gates whether anything is stored.
            AppContextProvider.setPriceFromUnit(units.get(fromUnitIndex));
            fromUnitInput.setText(AppContextProvider.getPriceFromUnit().toString());
        }
        // With both units chosen, the price keyboard offers Done, which recalculates in
        // onEditorAction; otherwise it offers Next, which opens the from-unit dialog.
        if (AppContextProvider.getPriceToUnit() != null) {
            wirePriceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            wirePriceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    private void handleToUnitSelected(String value) {
        if (value != null) {
            // Mirrors handleFromUnitSelected for the target unit, using toUnitIndex set by
            // onClick.
            AppContextProvider.setPriceToUnit(units.get(toUnitIndex));
            toUnitInput.setText(AppContextProvider.getPriceToUnit().toString());
        }
        if (AppContextProvider.getPriceFromUnit() != null) {
            wirePriceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        } else {
            wirePriceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    private void initViews() {
        wirePriceLayout =
                findTextInputLayout(R.id.text_input_layout_price_per_unit_activity_wire_price);
        wirePriceInput =
                findEditText(R.id.edit_text_price_per_unit_activity_wire_price);

        // Number-only keyboard; formatWirePrice strips any non-digit that still gets in.
        wirePriceInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        wirePriceInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        wirePriceInput.setOnEditorActionListener(this);
        wirePriceLayout.setOnClickListener(this);
        wirePriceInput.setOnClickListener(this);
        wirePriceInput.setOnFocusChangeListener(this);
        wirePriceInput.addTextChangedListener(this);

        fromUnitLayout =
                findTextInputLayout(R.id.text_input_layout_price_per_unit_activity_convert_from_unit);
        fromUnitInput =
                findEditText(R.id.edit_text_price_per_unit_activity_convert_from_unit);

        // TYPE_NULL keeps the soft keyboard from editing the unit fields, so they are filled only
        // from the list dialog.
        fromUnitInput.setInputType(InputType.TYPE_NULL);
        fromUnitLayout.setOnClickListener(this);
        fromUnitInput.setOnClickListener(this);
        fromUnitInput.setOnFocusChangeListener(this);

        toUnitLayout =
                findTextInputLayout(R.id.text_input_layout_price_per_unit_activity_convert_to_unit);
        toUnitInput =
                findEditText(R.id.edit_text_price_per_unit_activity_convert_to_unit);

        toUnitInput.setInputType(InputType.TYPE_NULL);
        toUnitLayout.setOnClickListener(this);
        toUnitInput.setOnClickListener(this);
        toUnitInput.setOnFocusChangeListener(this);

        // Both unit dialogs list these same labels.
        setValues(getResources().getStringArray(R.array.length_units));
        conversionFactors = new double[]{1, 2.54, 30.48, 91.44, 100, 30480, 100000};
        // Both indices start at 0; restoreState overwrites them when units were saved.
        fromUnitIndex = 0;
        toUnitIndex = 0;
        units = new ArrayList<>();
        populateUnits();
    }

    private void restoreState() {
        boolean bothUnitsSelected = true;
        ConversionLabels fromUnit =
                AppContextProvider.getPriceFromUnit();
        ConversionLabels toUnit =
                AppContextProvider.getPriceToUnit();
        double wirePrice = AppContextProvider.getWirePrice();
        if (fromUnit != null) {
            fromUnitInput.setText(fromUnit.toString());
            // Recovers the index from the label so that a later selection and the stored unit
            // agree.
            fromUnitIndex = indexOfValue(getValues(), fromUnit.toString());
        } else {
            bothUnitsSelected = false;
        }
        if (toUnit != null) {
            toUnitInput.setText(toUnit.toString());
            toUnitIndex = indexOfValue(getValues(), toUnit.toString());
        } else {
            bothUnitsSelected = false;
        }
        if (wirePrice > 0) {
            // The text watcher is already attached, so this setText runs formatWirePrice on the
            // restored value, shown as currency so that its digits read back as the same cents.
            wirePriceInput.setText(NumberFormat.getCurrencyInstance().format(wirePrice));
        }

        if (bothUnitsSelected) {
            // Without both units, the IME action stays Next as set in initViews.
            wirePriceInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // Recomputes the result from stored state, so a recreated screen shows it again without
        // new input.
        updateResultIfReady();
    }

    /**
     * Treats every typed digit as cents: all non-digits are stripped and the number is divided by
     * 100. Typing 1, 2, 3, 4 in turn in a US locale shows "$0.01", "$0.12", "$1.23", "$12.34", and
     * 12.34 is stored. The watcher is removed around its own setText so that the rewrite does not
     * call back into this method.
     */
    public void formatWirePrice(Editable s)
    {
        String priceString = s.toString();
        double priceDouble = 0;
        if (priceString != null && !TextUtils.isEmpty(s)) {
            try {
                String formatted;
                if (!priceString.equals("")) {
                    wirePriceInput.removeTextChangedListener(this);

                    // If the text holds no digits, such as a lone currency sign, cleanString is
                    // empty, parseDouble throws, and control lands in the catch.
                    String cleanString = priceString.replaceAll("\\D", "");

                    double parsed = Double.parseDouble(cleanString);
                    formatted = NumberFormat.getCurrencyInstance()
                            .format(parsed / 100);

                    wirePriceInput.setText(formatted);
                    // Keeps the cursor at the end, so each new digit is appended as the lowest
                    // cent.
                    wirePriceInput.setSelection(formatted.length());

                    // Reattached only on success; the catch below handles a throw that happens
                    // between removal and here.
                    wirePriceInput.addTextChangedListener(this);
                } else {
                    formatted = "";
                }

                // Only the digits are kept, as cents, so "$123.45" or "123,45 €" reads back as 123.45.
                String doubleValue = formatted.replaceAll("\\D", "");
                priceDouble = Double.parseDouble(doubleValue) / 100;
                // Amounts of 1e9 or more take the same recovery path as unparsable text.
                if (priceDouble >= 1e9) {
                    throw new NumberFormatException();
                } else {
                    AppContextProvider.setWirePrice(priceDouble);
                }

            } catch (NumberFormatException e) {
                // Recovery puts back the last stored price and shows a message. The watcher may have
                // been removed above; it is attached once, so this setText formats the price again.
                wirePriceInput.removeTextChangedListener(this);
                wirePriceInput.addTextChangedListener(this);
                priceDouble = AppContextProvider.getWirePrice();
                wirePriceInput.setText(
                        NumberFormat.getCurrencyInstance().format(AppContextProvider.getWirePrice()));
                showInvalidInput("Make sure to use an amount less than 10,000,000");
            }
        } else {
            // An empty field stores 0, which keeps updateResultIfReady from calculating.
            priceDouble = 0;
        }

        // Runs on every path, so an empty field stores 0 and a rejected entry stores the
        // previously stored price again.
        AppContextProvider.setWirePrice(priceDouble);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row position in the dialog, whose list was taken from getValues().
        String value = getValues()[which];
        // getInputField, set in onFocusChange, tells which unit field opened the dialog.
        if (getInputField() == fromUnitInput) {
            fromUnitIndex = which;
            handleFromUnitSelected(value);
        } else if (getInputField() == toUnitInput) {
            toUnitIndex = which;
            handleToUnitSelected(value);
        }
        // Recalculates after either selection once the price and both units are present.
        updateResultIfReady();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Tapping a layout focuses its field; if the field already has focus, no focus event
            // fires, so onFocusChange is called directly to reopen the dialog.
            case R.id.text_input_layout_price_per_unit_activity_wire_price:
                if (!wirePriceInput.hasFocus()) {
                    wirePriceInput.requestFocus();
                } else {
                    onFocusChange(wirePriceInput, true);
                }
                break;
            case R.id.text_input_layout_price_per_unit_activity_convert_from_unit:
                if (!fromUnitInput.hasFocus()) {
                    fromUnitInput.requestFocus();
                } else {
                    onFocusChange(fromUnitInput, true);

                }
                break;
            case R.id.text_input_layout_price_per_unit_activity_convert_to_unit:
                if (!toUnitInput.hasFocus()) {
                    toUnitInput.requestFocus();
                } else {
                    onFocusChange(toUnitInput, true);
                }
                break;
            default:
                // Clicks on the fields themselves land here; for a unit field this reopens the
                // dialog, and for the price field it only marks it as the input field.
                onFocusChange(view, true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires after each edit, including setText calls made while the watcher is attached.
        formatWirePrice(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupResultScreen(R.layout.activity_price_per_unit,
                getResources().getString(R.string.price_per_unit_title),
                "Price Per Unit Measure Screen");
        initViews();
        // restoreState needs the views and units that initViews creates.
        restoreState();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Done recalculates; Next opens the from-unit dialog directly, without moving focus to
        // that field.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            updateResultIfReady();
            handled = true;
        } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
            onFocusChange(fromUnitInput, true);
            handled = true;
        }
        if (handled) {
            // Either action ends price entry: the keyboard is hidden and the price field loses
            // focus.
            hideKeyboard();
            wirePriceInput.clearFocus();
        }
        return handled;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        String title = null;
        if (hasFocus) {
            switch (id) {
                case R.id.edit_text_price_per_unit_activity_wire_price:
                    setInputField(wirePriceInput);
                    title = getResources().getString(R.string.wire_price_prompt);
                    break;
                case R.id.edit_text_price_per_unit_activity_convert_from_unit:
                    setInputField(fromUnitInput);
                    title = getResources().getString(R.string.from_unit_prompt);
                    break;
                case R.id.edit_text_price_per_unit_activity_convert_to_unit:
                    title = getResources().getString(R.string.to_unit_prompt);
                    setInputField(toUnitInput);
                    break;
                default:
                    break;
            }
            // The price is typed on the keyboard, so only the unit fields open the list dialog;
            // any other id leaves title null and still opens the dialog, with no title.
            if (!getResources().getString(R.string.wire_price_prompt).equals(title)) {
                DialogUtils.showListDialog(this, title, getValues(), this);
                hideKeyboard();
            }
        }
    }

}

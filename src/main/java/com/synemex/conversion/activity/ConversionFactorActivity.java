/*
 * Lets the user pick a measure category and a source and a target unit from list dialogs, type an
 * amount, and see the amount and its converted value side by side. Each choice is written to the
 * app settings held by the base class, and onCreate reads those settings back to restore the
 * screen. A focus change on a picker field records it as the input field and stores the options
 * list; the dialog's click handler then resolves the chosen position against that same list, so
 * the list must be set before the dialog opens. For temperatures the result comes from
 * UnitConverter.convertTemperature. For other categories it is the ratio of two entries in a
 * per-category factor table, built once and kept in maps keyed by the category's label.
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

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;

import core.ConversionLabels;
import app.units.DialogUtils;
import app.units.UnitConverter;
import app.units.UnitConverter.TemperatureScale;
import app.units.UnitConverter.UnitCategory;
import ui.ResultActivityBase;

/**
 * Activity represents the "Conversion Factor" screen in the app.
 */
public class ConversionFactorActivity extends ResultActivityBase
        implements View.OnClickListener, View.OnFocusChangeListener,
        DialogInterface.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

    /**
     * Picker fields for the category and the two units. initViews sets them to TYPE_NULL, so they
     * take taps rather than typed text, and their values only arrive through the list dialog.
     */
    private EditText measuringTypeField;
    private EditText fromUnitField;
    private EditText toUnitField;

    /**
     * measureTypes comes from the measure_type array and supplies the keys of both maps below.
     * Each getUnitNames call overwrites unitNames, so after buildUnitMaps it holds the last
     * category's names until a picker opens.
     */
    private String[] measureTypes;
    private String[] unitNames;

    /**
     * Positions of the current choices: typeIndex is a position in measureTypes, and fromIndex and
     * toIndex are positions in the chosen category's unit names. The same positions index its
     * factor array and, for temperature, TemperatureScale.values().
     */
    private int typeIndex;
    private int fromIndex;
    private int toIndex;

    /**
     * Wrapping layouts; a tap on one is routed through onClick to focus or open its field, and
     * selectMeasureType enables the unit layouts together with their fields.
     */
    private TextInputLayout measuringTypeLayout;
    private TextInputLayout fromUnitLayout;
    private TextInputLayout toUnitLayout;
    private TextInputLayout amountLayout;
    private EditText amountField;

    /**
     * Both maps are filled in buildUnitMaps under each string of measureTypes; for one key, the
     * names array and the factors array share positions.
     */
    private Map<String, String[]> unitNamesByType;
    private Map<String, BigDecimal[]> factorsByType;

    /**
     * Handles a pick in the dialog that onFocusChange opened: which is a position in getValues(),
     * the options stored just before the dialog was shown, and getInputField tells which picker
     * the pick answers.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String value = getValues()[which];

        // Each branch stores the index before calling its select method, because showConversion
        // reads these indices, not the settings, to choose the factor table, the factors and the
        // temperature scales.
        if (getInputField() == measuringTypeField) {
            typeIndex = which;
            selectMeasureType(value);
        } else if (getInputField() == fromUnitField) {
            fromIndex = which;
            selectFromUnit(value);
        } else if (getInputField() == toUnitField) {
            toIndex = which;
            selectToUnit(value);
        }

        // Called after every pick, but it shows a result only once the category, both units and
        // the amount are all present.
        refreshConversion();
    }

    /**
     * Only layout ids appear in the switch; a field's own id matches no case, so et stays the
     * tapped field and its picker opens at once. A first tap on the from-unit layout only requests
     * focus, and that focus change itself opens the picker; a second tap while focused reopens it.
     */
    @Override
    public void onClick(View v) {
        // a tap on a layout first focuses its field; a tap on a focused field or on a field itself opens its picker
        View et = v;

        switch (v.getId()) {
            case R.id.text_input_layout_conversion_factor_activity_measuring_type:
                if (!measuringTypeField.hasFocus()) {
                    measuringTypeField.requestFocus();
                    return;
                }
                et = measuringTypeField;
                break;
            case R.id.text_input_layout_conversion_factor_activity_convert_from_unit:
                if (!fromUnitField.hasFocus()) {
                    fromUnitField.requestFocus();
                    return;
                }
                et = fromUnitField;
                break;
            case R.id.text_input_layout_conversion_factor_activity_convert_to_unit:
                if (!toUnitField.hasFocus()) {
                    toUnitField.requestFocus();
                    return;
                }
                et = toUnitField;
                break;
            case R.id.text_input_layout_conversion_factor_activity_conversion_amount:
                if (!amountField.hasFocus()) {
                    amountField.requestFocus();
                    return;
                }
                et = amountField;
                break;
        }

        // For the amount field this only records it as the input field, since onFocusChange opens
        // no dialog for it.
        onFocusChange(et, true);
    }

    /**
     * setupResultScreen receives the layout and runs before initViews, which looks views up by id.
     * restoreSelections must follow initViews, because it needs the fields and the unitNamesByType
     * map built there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupResultScreen(
                R.layout.activity_conversion_factor,
                getResources().getString(R.string.conversion_factor_title),
                "Conversion Factor Screen");

        initViews();
        restoreSelections();
    }

    /**
     * Focus changes, taps and the Next key all reach this method with hasFocus true, so one path
     * opens every picker; losing focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int vId = v.getId();

        if (hasFocus) {
            // It stays null for the amount field, so no dialog opens and the keyboard stays up.
            String[] options = null;
            String prompt = null;
            switch (vId) {
                case R.id.edit_text_conversion_factor_activity_measuring_type:
                    setInputField(measuringTypeField);
                    prompt = getResources().getString(R.string.measure_type_prompt);
                    options = measureTypes;
                    break;
                case R.id.edit_text_conversion_factor_activity_convert_from_unit:
                    setInputField(fromUnitField);
                    prompt = getResources().getString(R.string.from_unit_prompt);
                    // The unit fields are enabled only while a category is set, so getCategory is
                    // not null here. The getUnitNames call also overwrites the unitNames field.
                    options = getUnitNames(getAppSettings().getCategory());
                    break;
                case R.id.edit_text_conversion_factor_activity_convert_to_unit:
                    prompt = getResources().getString(R.string.to_unit_prompt);
                    options = getUnitNames(getAppSettings().getCategory());
                    setInputField(toUnitField);
                    break;
                case R.id.edit_text_conversion_factor_activity_conversion_amount:
                    setInputField(amountField);
                    prompt = getResources().getString(R.string.conversion_amount_prompt);
                    break;
            }

            // setValues runs even when options is null, so focusing the amount field replaces the
            // stored values with null.
            setValues(options);
            if (options != null)
            {
                // The dialog reports back to onClick(DialogInterface, int) on this activity; the
                // keyboard is hidden because picker fields take no typed input.
                DialogUtils.showListDialog(this, prompt, getValues(), this);
                hideKeyboard();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every edit re-parses the amount into the settings. The result is not refreshed here, only on
     * the Done key or on a new pick.
     */
    @Override
    public void afterTextChanged(Editable s) {
        parseAmount(s);
    }

    /**
     * Only Done and Next are consumed; any other action returns false and is left to the default
     * handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            refreshConversion();
            result = true;
        } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // Next moves on to the from-unit picker once a category has enabled it; with no
            // category only the keyboard closes.
            if (fromUnitField.isEnabled())
                onFocusChange(fromUnitField, true);
            result = true;
        }

        // Clearing the amount field's focus means the next tap on it raises a fresh focus change.
        if (result) {
            hideKeyboard();
            amountField.clearFocus();
        }

        return result;
    }

    /**
     * Initializes the application controls.
     */
    private void initViews() {
        // Picker setup: TYPE_NULL keeps the keyboard from typing into the field, and taps on the
        // layout or field, as well as focus changes, all go to this activity.
        measuringTypeLayout = findTextInputLayout(R.id.text_input_layout_conversion_factor_activity_measuring_type);
        measuringTypeField = findEditText(R.id.edit_text_conversion_factor_activity_measuring_type);
        measuringTypeField.setInputType(InputType.TYPE_NULL);
        measuringTypeLayout.setOnClickListener(this);
        measuringTypeField.setOnClickListener(this);
        measuringTypeField.setOnFocusChangeListener(this);

        amountLayout = findTextInputLayout(R.id.text_input_layout_conversion_factor_activity_conversion_amount);
        amountField = findEditText(R.id.edit_text_conversion_factor_activity_conversion_amount);
        // The amount key starts as Next, leading to the from-unit picker; the select methods and
        // restoreSelections switch it to Done once the category and both units are set.
        amountField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        amountLayout.setOnClickListener(this);
        amountField.setOnClickListener(this);
        amountField.setOnFocusChangeListener(this);
        amountField.setOnEditorActionListener(this);
        amountField.addTextChangedListener(this);

        fromUnitLayout = findTextInputLayout(R.id.text_input_layout_conversion_factor_activity_convert_from_unit);
        fromUnitField = findEditText(R.id.edit_text_conversion_factor_activity_convert_from_unit);
        fromUnitField.setInputType(InputType.TYPE_NULL);
        // Both unit pickers start disabled; selectMeasureType or restoreSelections enables them
        // once a category exists.
        fromUnitField.setEnabled(false);
        fromUnitLayout.setEnabled(false);
        fromUnitLayout.setOnClickListener(this);
        fromUnitField.setOnClickListener(this);
        fromUnitField.setOnFocusChangeListener(this);

        toUnitLayout = findTextInputLayout(R.id.text_input_layout_conversion_factor_activity_convert_to_unit);
        toUnitField = findEditText(R.id.edit_text_conversion_factor_activity_convert_to_unit);
        toUnitField.setInputType(InputType.TYPE_NULL);
        toUnitField.setEnabled(false);
        toUnitLayout.setEnabled(false);
        toUnitLayout.setOnClickListener(this);
        toUnitField.setOnClickListener(this);
        toUnitField.setOnFocusChangeListener(this);

        measureTypes = getResources().getStringArray(R.array.measure_type);
        // The indices start at zero; restoreSelections and the dialog picks overwrite them.
        unitNames = null;
        fromIndex = 0;
        toIndex = 0;
        typeIndex = 0;

        unitNamesByType = new HashMap<>();
        factorsByType = new HashMap<>();

        // This must follow the measureTypes load, because the maps are keyed by its strings.
        buildUnitMaps();
    }

    /**
     * Restores the controls on the screen based upon the current app settings.
     */
    private void restoreSelections() {
        // Any of these four saved values may be unset, and each block below restores only what is
        // present.
        UnitCategory selectedCategory = getAppSettings().getCategory();
        ConversionLabels selectedFromUnit = getAppSettings().getFromUnit();
        ConversionLabels selectedToUnit = getAppSettings().getToUnit();
        double selectedConversionAmount = getAppSettings().getAmount();

        boolean isCategorySelected = false;
        if (selectedCategory != null) {
            String measureType = UnitConverter.categoryLabel(selectedCategory);

            measuringTypeField.setText(measureType);

            setValues(measureTypes);
            // indexOfValue recovers the position of the saved label in measureTypes, so
            // showConversion later picks the factor table of the saved category.
            typeIndex = indexOfValue(getValues(), measureType);

            fromUnitField.setEnabled(true);
            toUnitField.setEnabled(true);
            isCategorySelected = true;
        }

        boolean isFromUnitSelected = false;
        if (selectedFromUnit != null) {
            String measureType = UnitConverter.categoryLabel(selectedCategory);
            // The lookup uses the category's label, so it finds an entry only when that label
            // equals one of the measure_type strings. This local unitNames hides the field of the
            // same name.
            String[] unitNames = unitNamesByType.get(measureType);
            setValues(unitNames);
            // fromIndex is found by the saved unit's toString, the same text the field then shows.
            fromIndex = indexOfValue(getValues(), selectedFromUnit.toString());
            fromUnitField.setText(selectedFromUnit.toString());
            isFromUnitSelected = true;
        }

        boolean isToUnitSelected = false;
        if (selectedToUnit != null) {
            String measureType = UnitConverter.categoryLabel(selectedCategory);
            String[] unitNames = unitNamesByType.get(measureType);
            setValues(unitNames);
            toIndex = indexOfValue(getValues(), selectedToUnit.toString());
            toUnitField.setText(selectedToUnit.toString());
            isToUnitSelected = true;
        }

        // A zero amount leaves the field empty; a negative one (a temperature) is restored too.
        // Values from 0.001 up to 1e6 print in plain form, e.g. 2.5 as "2.5"; smaller ones use
        // exponent form, which Double.valueOf still reads. The setText fires parseAmount, which
        // stores the value again.
        if (selectedConversionAmount != 0) {
            amountField.setText(String.valueOf(selectedConversionAmount));
        }

        // Done replaces Next only when all three are restored, matching the rule in the select
        // methods.
        boolean shouldEnterAdvance = isCategorySelected && isFromUnitSelected && isToUnitSelected;
        if (shouldEnterAdvance)
            amountField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Shows the saved result at once if the restored state is complete.
        refreshConversion();
    }

    /**
     * Parses the given Editable for the amount to convert.
     *
     * @param amount The editable holding the value to convert.
     */
    private void parseAmount(Editable amount) {
        double amountToConvert = 0;

        String validated = amount.toString();
        // Only input that begins with a point is patched, e.g. ".5" becomes "0.5". replace acts on
        // every point in the string, not just the first.
        if (validated.startsWith(".")) {
            validated = validated.replace(".", "0.");
        }

        // An empty field skips parsing and stores 0.
        if (validated != null && !TextUtils.isEmpty(amount)) {
            try {
                // Double.valueOf also accepts a sign and an exponent: "-40" gives -40, and "2e3"
                // gives 2000.
                double parsedValue = Double.valueOf(validated);
                // Values over 1e6 take the same catch path as unparseable text, while 1e6 itself
                // passes. Example: "2000000" clears the field and the results, shows the message,
                // and leaves 0 stored.
                if (parsedValue > 1e6)
                    throw new NumberFormatException();

                amountToConvert = parsedValue;
            } catch (NumberFormatException ex) {
                // Clearing the text fires afterTextChanged again, which stores 0 before this call
                // resumes and also stores 0.
                amountField.setText("");
                clearResults();
                showInvalidInput("Make sure to use a number less than 1,000,000");
            }
        }

        // Every call writes the settings, so the stored amount follows the text: 0 for empty or
        // rejected input.
        getAppSettings().setAmount(amountToConvert);
    }

    /**
     * Refreshes the application display based upon the current settings.
     */
    private void refreshConversion() {
        // !(x > 0) also rejects NaN and negative amounts, except for a typed temperature, where
        // zero and below are valid. Any missing value returns without clearing, so the last result
        // shown stays.
        if (getAppSettings().getCategory() == null ||
                !(getAppSettings().getAmount() > 0 || getAppSettings().getCategory() == UnitCategory.TEMPERATURE && amountField.length() > 0) ||
                getAppSettings().getFromUnit() == null ||
                getAppSettings().getToUnit() == null)
            return;

        // Reached only with all inputs set.
        showConversion();
    }

    /**
     * Builds the maps of unit names and conversion factors for all the measure types.
     */
    private void buildUnitMaps() {
        // Each label must parse to a category, since the switches in getUnitNames and
        // getConversionFactors throw on a null enum.
        for (int i = 0; i < measureTypes.length; i++) {
            String measureType = measureTypes[i];
            UnitCategory category = UnitConverter.parseUnitCategory(measureType);

            String[] unitNames = getUnitNames(category);
            BigDecimal[] factors = getConversionFactors(category);

            unitNamesByType.put(measureType, unitNames);
            factorsByType.put(measureType, factors);
        }
    }

    /**
     * Stores the names for a category in the unitNames field and returns that field; a category
     * that no case matches returns whatever the field held before.
     */
    private String[] getUnitNames(UnitCategory category) {
        switch (category) {
            case LENGTH:
                unitNames = getResources().getStringArray(R.array.length_measure_types);
                break;
            case TEMPERATURE:
                unitNames = getResources().getStringArray(R.array.temperature_measure_types);
                break;
            case VOLUME:
                unitNames = getResources().getStringArray(R.array.volume_measure_types);
                break;
            case AREA:
                unitNames = getResources().getStringArray(R.array.area_measure_types);
                break;
            case ANGLE:
                unitNames = getResources().getStringArray(R.array.angle_measure_types);
                break;
            case WEIGHT_MASS:
                unitNames = getResources().getStringArray(R.array.weight_mass_measure_types);
                break;
            case SPEED:
                unitNames = getResources().getStringArray(R.array.speed_measure_types);
                break;
            case TIME:
                unitNames = getResources().getStringArray(R.array.time_measure_types);
                break;
            case POWER:
                unitNames = getResources().getStringArray(R.array.power_measure_types);
                break;
            case PRESSURE:
                unitNames = getResources().getStringArray(R.array.pressure_measure_types);
                break;
            case ENERGY_WORK:
                unitNames = getResources().getStringArray(R.array.energy_work_measure_types);
                break;
            case COMPUTER_UNITS:
                unitNames = getResources().getStringArray(R.array.computer_unit_measure_types);
                break;
        }

        return unitNames;
    }

    /**
     * Returns the relative factors of the category's units, indexed like its unit names.
     */
    private BigDecimal[] getConversionFactors(UnitCategory category) {
        // Stays null for a category with no case.
        BigDecimal[] factors = null;
        switch (category)
        {
            // Position i must match position i in the category's names array. Example: index 0 is
            // 1 and index 8 is 149597870.691, so 1 of unit 0 converted to unit 8 gives
            // 149597870.691, shown as "149597871".
            case LENGTH:
                factors = new BigDecimal[] {
                        new BigDecimal(1),
                        new BigDecimal("14959787069100"),
                        new BigDecimal("7436464581.395"),
                        new BigDecimal("1495978706910"),
                        new BigDecimal("81801110395.34"),
                        new BigDecimal("490806662372"),
                        new BigDecimal("743646458.1395"),
                        new BigDecimal("5889679948464"),
                        new BigDecimal("149597870.691"),
                        new BigDecimal("30985269.08914"),
                        new BigDecimal("0.00001581250740887"),
                        new BigDecimal("149597870691"),
                        new BigDecimal("92955807.26743"),
                        new BigDecimal("149597870691000"),
                        new BigDecimal("149597870691000000"),
                        new BigDecimal("149597870691000000000"),
                        new BigDecimal("80776388.06209"),
                        new BigDecimal("0.000004848136811095"),
                        new BigDecimal("29745858325.58"),
                        new BigDecimal("163602220790.7"),
                        new BigDecimal("490806662.37"),
                };
                break;
            case TEMPERATURE:
                // Temperature results come from UnitConverter.convertTemperature in
                // showConversion, which does not read these three values.
                factors = new BigDecimal[] {
                        new BigDecimal(1),
                        new BigDecimal("33.8"),
                        new BigDecimal("274.15")
                };
                break;
            case SPEED:
                factors = new BigDecimal[] {
                        new BigDecimal(1),
                        new BigDecimal("0.03280839895013"),
                        new BigDecimal("0.036"),
                        new BigDecimal("0.00001"),
                        new BigDecimal("0.01943844492441"),
                        new BigDecimal("0.00002915451895044"),
                        new BigDecimal("0.6"),
                        new BigDecimal("0.01"),
                        new BigDecimal("0.02236936292054"),
                        new BigDecimal("0.00002915451895044"),
                        new BigDecimal("0.01093613298338"),
                };
                break;
            case VOLUME:
                factors = new BigDecimal[] {
                        new BigDecimal(1),
                        new BigDecimal("4.371539469302"),
                        new BigDecimal("4.51167678872"),
                        new BigDecimal("15898.7294928"),
                        new BigDecimal("158987.294928"),
                        new BigDecimal("158.987294928"),
                        new BigDecimal("5.614583333333"),
                        new BigDecimal("9702"),
                        new BigDecimal("0.158987294928"),
                        new BigDecimal("158987294.928"),
                        new BigDecimal("0.2079475308642"),
                        new BigDecimal("15.8987294928"),
                        new BigDecimal("43008"),
                        new BigDecimal("5376"),
                        new BigDecimal("5595.570520707"),
                        new BigDecimal("42"),
                        new BigDecimal("34.97231575442"),
                        new BigDecimal("1344"),
                        new BigDecimal("1.58987294928"),
                        new BigDecimal("158.987294928"),
                        new BigDecimal("158987294.928"),
                        new BigDecimal("158987.294928"),
                        new BigDecimal("2580480"),
                        new BigDecimal("18.04670715488"),
                        new BigDecimal("336"),
                        new BigDecimal("279.7785260353"),
                        new BigDecimal("288.7473144781"),
                        new BigDecimal("168"),
                        new BigDecimal("139.8892630177"),
                        new BigDecimal("144.3736572391")
                };

                break;
            case WEIGHT_MASS:
                factors = new BigDecimal[] {
                        new BigDecimal(1),
                        new BigDecimal("0.000004409245243698"),
                        new BigDecimal("20"),
                        new BigDecimal("0.02"),
                        new BigDecimal("0.1128766782387"),
                        new BigDecimal("3.086471670588"),
                        new BigDecimal("0.2"),
                        new BigDecimal("0.000003936826110444"),
                        new BigDecimal("0.0002"),
                        new BigDecimal("200000"),
                        new BigDecimal("200"),
                        new BigDecimal("0.00196133"),
                        new BigDecimal("0.007054792389916"),
                        new BigDecimal("0.1286029862745"),
                        new BigDecimal("0.0004409245243698"),
                        new BigDecimal("0.00001574730444178"),
                        new BigDecimal("0.00003149460888355"),
                        new BigDecimal("0.0000001968413055222"),
                        new BigDecimal("0.0000002204622621849"),
                        new BigDecimal("0.0000002"),
                        new BigDecimal("0.006430149313726")
                };

                break;
            case COMPUTER_UNITS:
                // Example: from index 0 to index 4 the factor is 8 / 1 = 8, so an amount of 3
                // gives 24, shown as "24.000".
                factors = new BigDecimal[] {
                        new BigDecimal(1),
                        new BigDecimal("0.0009765625"),
                        new BigDecimal("0.0000009536743164062"),
                        new BigDecimal("0.0000000009313225746154"),
                        new BigDecimal("8"),
                        new BigDecimal("0.0078125"),
                        new BigDecimal("0.00000762939453125"),
                        new BigDecimal("0.000000007450580596924")

                };

                break;
            case TIME:
                // Example: from index 6 to index 0 the factor is 1 / 1000 = 0.001, so an amount of
                // 2 gives 0.002, shown as "0.00200".
                factors = new BigDecimal[] {
                        new BigDecimal(1),
                        new BigDecimal("10"),
                        new BigDecimal("100"),
                        new BigDecimal("999.3155373032"),
                        new BigDecimal("999.3360575508"),
                        new BigDecimal("999.3368811143"),
                        new BigDecimal("1000"),
                        new BigDecimal("11991.68172521"),
                        new BigDecimal("26071.42857143"),
                        new BigDecimal("52142.85714286"),
                        new BigDecimal("365000"),
                        new BigDecimal("8760000"),
                        new BigDecimal("525600000"),
                        new BigDecimal("31536000000"),
                        new BigDecimal("31536000000000")
                };

                break;
            case AREA:
                factors = new BigDecimal[] {
                        new BigDecimal(1),
                        new BigDecimal("40.468564224"),
                        new BigDecimal("0.40468564224"),
                        new BigDecimal("0.00625"),
                        new BigDecimal("4"),
                        new BigDecimal("40468564.224"),
                        new BigDecimal("43560"),
                        new BigDecimal("6272640"),
                        new BigDecimal("0.0040468564224"),
                        new BigDecimal("4046.8564224"),
                        new BigDecimal("0.0015625"),
                        new BigDecimal("4046856422.4"),
                        new BigDecimal("160"),
                        new BigDecimal("4840"),
                        new BigDecimal("0.000043402778")
                };

                break;
            case ENERGY_WORK:
                // The BigDecimal string constructor reads exponent notation, so 6.585142305005E21
                // is held exactly.
                factors = new BigDecimal[]{
                        new BigDecimal(1),
                        new BigDecimal("251.9957963122"),
                        new BigDecimal("6.585142305005E21"),
                        new BigDecimal("10550560000"),
                        new BigDecimal("778.1693709679"),
                        new BigDecimal("0.000001055056"),
                        new BigDecimal("1055.056"),
                        new BigDecimal("0.2519957963122"),
                        new BigDecimal("1.055056"),
                        new BigDecimal("0.0002930711111111"),
                        new BigDecimal("0.001055056"),
                        new BigDecimal("0.2519957963122"),
                        new BigDecimal("0.0000002521644359465"),
                        new BigDecimal("0.2930711111111")
                };

                break;
            case POWER:
                factors = new BigDecimal[] {
                        new BigDecimal(1),
                        new BigDecimal("0.0002777777777778"),
                        new BigDecimal("0.06999883230895"),
                        new BigDecimal("2930711.111111"),
                        new BigDecimal("0.2161581586022"),
                        new BigDecimal("0.000000000293071"),
                        new BigDecimal("0.0003930148338221"),
                        new BigDecimal("0.00006999883230895"),
                        new BigDecimal("0.0002930711111111"),
                        new BigDecimal("0.00000029307111111"),
                        new BigDecimal("293.0711111111"),
                        new BigDecimal("0.2930711111111")
                };

                break;
            case PRESSURE:
                // Positions 2 and 6 hold the same value, as do positions 7 and 11, so each of
                // those pairs converts at a factor of exactly 1.
                factors = new BigDecimal[]{
                        new BigDecimal(1),
                        new BigDecimal("1.01325"),
                        new BigDecimal("1013.25"),
                        new BigDecimal("1.0332274528"),
                        new BigDecimal("10332.274528"),
                        new BigDecimal("101.325"),
                        new BigDecimal("1013.25"),
                        new BigDecimal("760"),
                        new BigDecimal("101325"),
                        new BigDecimal("2116.218862178"),
                        new BigDecimal("14.69596432068"),
                        new BigDecimal("760")
                };
                break;
            case ANGLE:
                // Example: index 1 to index 0 divides 1 by 0.002777777777778, giving just under
                // 360, which shows as "360.00" for an amount of 1.
                factors = new BigDecimal[]{
                        new BigDecimal(1),
                        new BigDecimal("0.002777777777778"),
                        new BigDecimal("1.111111111111"),
                        new BigDecimal("0.01745329251994")
                };

                break;
        }

        return factors;
    }

    /**
     * Applies a picked category. Picking the current category again keeps the units and the
     * amount; picking a new one clears them, so no unit from the old category stays selected.
     */
    private void selectMeasureType(String selectedType) {
        boolean measureTypeChanged = false;

        // A label that parses to no category clears the stored category and disables both unit
        // pickers.
        if (UnitConverter.parseUnitCategory(selectedType) != null) {
            UnitCategory newCategory = UnitConverter.parseUnitCategory(selectedType);
            if (newCategory != getAppSettings().getCategory()) {
                getAppSettings().setCategory(newCategory);
                measureTypeChanged = true;
            }

            measuringTypeField.setText(selectedType);
            fromUnitField.setEnabled(true);
            fromUnitLayout.setEnabled(true);
            toUnitField.setEnabled(true);
            toUnitLayout.setEnabled(true);
        } else {
            getAppSettings().setCategory(null);
            measuringTypeField.setText("");
            fromUnitField.setEnabled(false);
            fromUnitLayout.setEnabled(false);
            toUnitField.setEnabled(false);
            toUnitLayout.setEnabled(false);
        }

        if (measureTypeChanged) {
            fromUnitField.setText("");
            getAppSettings().setFromUnit(null);
            toUnitField.setText("");
            getAppSettings().setToUnit(null);
            // Clearing the amount text also triggers parseAmount, which stores 0, as the next line
            // does.
            amountField.setText("");
            getAppSettings().setAmount(0);
            clearResults();
        }

        // After a category change both units are null, so the amount key falls back to Next.
        boolean shouldEnterAdvance = getAppSettings().getToUnit() != null &&
                getAppSettings().getFromUnit() != null;
        if (shouldEnterAdvance)
            amountField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        else
            amountField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    /**
     * Stores the unit parsed from the picked label and shows its toString, the text
     * restoreSelections later looks up in the names array.
     */
    private void selectFromUnit(String selectedUnit) {
        if (getAppSettings().getCategory() != null) {
            if (selectedUnit != null) {
                getAppSettings().setFromUnit(ConversionLabels.fromLabel(selectedUnit));
                fromUnitField.setText(getAppSettings().getFromUnit().toString());
            }
        }

        // Done only when the other unit is also set; the category check repeats the guard above.
        boolean shouldEnterAdvance = getAppSettings().getCategory() != null &&
                getAppSettings().getToUnit() != null;
        if (shouldEnterAdvance)
            amountField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        else
            amountField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    /**
     * Mirrors selectFromUnit for the target unit.
     */
    private void selectToUnit(String selectedUnit) {
        if (getAppSettings().getCategory() != null) {
            if (selectedUnit != null) {
                getAppSettings().setToUnit(ConversionLabels.fromLabel(selectedUnit));
                toUnitField.setText(getAppSettings().getToUnit().toString());
            }
        }

        boolean shouldEnterAdvance = getAppSettings().getCategory() != null &&
                getAppSettings().getFromUnit() != null;
        if (shouldEnterAdvance)
            amountField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        else
            amountField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    /**
     * Shows the conversion of units based upon the current input data.
     */
    public void showConversion() {
        double conversionResult = 0;
        double amount = getAppSettings().getAmount();
        String formattedResult = null;
        String formattedAmount = null;

        // TemperatureScale.values() is indexed by fromIndex and toIndex, so its order must match
        // the temperature names array; both sides show two decimals.
        if (getAppSettings().getCategory() == UnitCategory.TEMPERATURE) {
            conversionResult = UnitConverter.convertTemperature(amount, TemperatureScale.values()[fromIndex], TemperatureScale.values()[toIndex]);
            formattedResult = String.format("%.2f", conversionResult);
            formattedAmount = String.format("%.2f", amount);
        } else {
            // typeIndex selects the factor table, so it must agree with the category in the
            // settings.
            String measureType = measureTypes[typeIndex];
            BigDecimal[] factors = factorsByType.get(measureType);

            // the conversion factor is the ratio of the target unit's factor to the source unit's factor
            BigDecimal divisor = factors[fromIndex];
            // Example: TIME from index 0 to index 6 gives a factor of 1000 / 1 = 1000.
            BigDecimal dividend = factors[toIndex];

            // 34 significant digits, so very small ratios keep their digits: in LENGTH, index 15
            // to index 17 is about 3.2e-26. No factor is zero, so the division does not throw.
            BigDecimal conversionFactor = dividend.divide(divisor, MathContext.DECIMAL128);

            // the number of decimals shown shrinks as the result grows
            conversionResult = amount * conversionFactor.doubleValue();
            // The factor is turned into a double before the multiply, so about 16 significant
            // digits survive. Bands: below 1 shows five decimals, 1 to 10 four, above 10 up to 100
            // three, up to 1000 two, up to 10000 one, and above that none. A result of exactly 10
            // takes the four-decimal band. Example: SPEED index 0 to 2 has factor 0.036, so 3
            // gives 0.108, shown as "0.10800".
            if (conversionResult < 1) {
                formattedResult = String.format("%.5f", conversionResult);
            } else if (conversionResult >= 1 && conversionResult <= 10) {
                formattedResult = String.format("%.4f", conversionResult);
            } else if (conversionResult >= 10 && conversionResult <= 100) {
                formattedResult = String.format("%.3f", conversionResult);
            } else if (conversionResult > 100 && conversionResult <= 1000) {
                formattedResult = String.format("%.2f", conversionResult);
            } else if (conversionResult > 1000 && conversionResult <= 10000) {
                formattedResult = String.format("%.1f", conversionResult);
            } else if (conversionResult >= 10000) {
                formattedResult = String.format("%.0f", conversionResult);
            }

            // The amount always shows two decimals, so 0.001 appears as "0.00" even though its
            // result keeps five. String.format uses the default locale, so the decimal mark
            // follows the device.
            formattedAmount = String.format("%.2f", amount);
        }

        // The unit labels come from the settings while the numbers come from the indices, so the
        // select methods and restoreSelections must keep the two in step.
        String equationFrom = formattedAmount +
                String.format(" %s", getAppSettings().getFromUnit().getLabel());
        String equationTo = formattedResult +
                String.format(" %s", getAppSettings().getToUnit().getLabel());

        // Hands the two sides of the equation to the base screen for display; it runs after each
        // complete refresh.
        showEquation(equationFrom, equationTo);
    }
}

/*
 * Converts a size for one of the two AlloyType directions, aluminum to copper or copper to
 * aluminum. The user picks a conversion type and then a size from a list that depends on that
 * type, and the result is shown centred on screen. Type, size and result live in
 * AppContextProvider, and restoreSelection reads them back on recreation. The size field stays
 * disabled until applyType accepts a type, and a type change keeps the size only if the new type's
 * list also contains it. connectionIndex tells UnitConverter which of two identical size rows was
 * chosen, so it must be set before each conversion.
 */
package com.synemex.conversion.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import core.AppContextProvider;
import app.units.DialogUtils;
import app.units.UnitConverter;
import app.units.UnitConverter.AlloyType;
import com.google.android.material.textfield.TextInputLayout;
import com.synemex.conversion.R;
import ui.ResultActivityBase;

public class TypeConversionActivity extends ResultActivityBase
        implements View.OnClickListener, View.OnFocusChangeListener,
        DialogInterface.OnClickListener {

    // Constants
    private final int secondConnection = 1;
    private final int firstConnection = 0;

    // Fields
    private TextInputLayout typeLayout;
    private TextInputLayout sizeLayout;
    private EditText typeInput;
    private EditText sizeInput;
    /**
     * Passed to convertAlloySize as its last argument. It is firstConnection by default and
     * secondConnection for the second of two adjacent five_hundred_circular_mils_option rows. It
     * is not saved, so restoreSelection works it out again.
     */
    private int connectionIndex;
    /**
     * Type labels, loaded once in setupViews.
     */
    private String[] typeOptions;
    /**
     * Size labels for the current type; null until loadSizeOptions runs.
     */
    private String[] sizeOptions;

    private void selectFirstConnection() {
        setConnectionIndex(firstConnection);
    }

    private void selectSecondConnection() {
        setConnectionIndex(secondConnection);
    }

    /**
     * Stores the result before returning it, so restoreSelection can show and compare it after
     * recreation.
     */
    private String computeConversion() {
        AlloyType alloyType = AppContextProvider.getAlloyType();
        String size = AppContextProvider.getSize();
        AppContextProvider.setResult(UnitConverter.
                convertAlloySize(alloyType, size, connectionIndex));

        return AppContextProvider.getResult();
    }

    private String[] loadSizeOptions() {
        AlloyType alloyType;
        alloyType = AppContextProvider.getAlloyType();
        // A switch on a null type throws NullPointerException, so a type must be set first; any
        // other enum value leaves sizeOptions unchanged.
        switch (alloyType) {
            case ALUMINUM_TO_COPPER:
                sizeOptions = getResources().
                        getStringArray(R.array.conversion_size_aluminum_to_copper);
                break;
            case COPPER_TO_ALUMINUM:
                sizeOptions = getResources().
                        getStringArray(R.array.conversion_size_copper_to_aluminum);
                break;
            default:
        }
        return sizeOptions;
    }

    private void applySize(String value) {
        // Does nothing until a type is set, and nothing for a null value.
        if (AppContextProvider.getAlloyType() != null && value != null) {
            AppContextProvider.setSize(value);
            // Uses the connectionIndex that onClick set just before this call.
            showCenterText(computeConversion());
            sizeInput.setText(value);
        }
    }

    private void applyType(String value) {
        boolean enabled;
        // An unparsable label clears the type, which also clears the size and the result below.
        if (UnitConverter.parseAlloyType(value) != null) {
            AppContextProvider.setAlloyType(UnitConverter.parseAlloyType(value));
            typeInput.setText(value);
            enabled = true;
        } else {
            AppContextProvider.setAlloyType(null);
            typeInput.setText("");
            enabled = false;
        }

        // Enabling happens before the isEnabled check below, so that check reflects whether the
        // new type was accepted.
        sizeInput.setEnabled(enabled);
        sizeLayout.setEnabled(enabled);
        if (AppContextProvider.getSize() != null && sizeInput.isEnabled()) {
            sizeOptions = loadSizeOptions();
            // Keeps the size when the new type lists it too and recomputes with the current
            // connectionIndex; otherwise it clears the size and the result.
            if (containsValue(sizeOptions, AppContextProvider.getSize())) {
                showCenterText(computeConversion());
            } else {
                AppContextProvider.setSize(null);
                sizeInput.setText("");
                clearResults();
            }
        } else {
            AppContextProvider.setSize(null);
            sizeInput.setText("");
            clearResults();
        }
    }

    private void setupViews() {

        typeLayout =
                findTextInputLayout(R.id.text_input_layout_type_conversion_activity_conversion_type);
        typeInput =
                findEditText(R.id.edit_text_type_conversion_activity_conversion_type);

        typeInput.setInputType(InputType.TYPE_NULL);
        typeLayout.setOnClickListener(this);
        typeInput.setOnClickListener(this);
        typeInput.setOnFocusChangeListener(this);
        sizeLayout =
                findTextInputLayout(R.id.text_input_layout_type_conversion_activity_conversion_size);
        sizeInput =
                findEditText(R.id.edit_text_type_conversion_activity_conversion_size);

        sizeInput.setInputType(InputType.TYPE_NULL);
        // Stays disabled until a type is chosen; applyType or restoreSelection enables it.
        sizeInput.setEnabled(false);
        sizeLayout.setEnabled(false);
        sizeLayout.setOnClickListener(this);
        sizeInput.setOnClickListener(this);
        sizeInput.setOnFocusChangeListener(this);

        typeOptions = getResources().getStringArray(R.array.conversion_type);
        sizeOptions = null;
    }

    private void restoreSelection() {
        boolean typeSelected = false;
        boolean sizeSelected = false;
        // connectionIndex starts at the first connection. It switches to the second only when
        // the saved result equals the five_hundred_circular_mils_option converted with
        // secondConnection.
        selectFirstConnection();
        AlloyType alloyType =
                AppContextProvider.getAlloyType();
        if (alloyType != null) {
            typeSelected = true;
            // Shows the label derived from the stored type rather than a stored string.
            typeInput.setText(
                    UnitConverter.alloyOptionLabel(AppContextProvider.getAlloyType()));
            sizeInput.setEnabled(true);
            sizeLayout.setEnabled(true);
        }
        String size = AppContextProvider.getSize();
        if (size != null) {
            sizeSelected = true;
            sizeInput.setText(AppContextProvider.getSize());
            String fiveHundredOption =
                    getResources().getString(R.string.five_hundred_circular_mils_option);
            // Only the five_hundred_circular_mils_option size under ALUMINUM_TO_COPPER is checked
            // for the second connection.
            if (AppContextProvider.getSize().equalsIgnoreCase(fiveHundredOption)) {
                if (AppContextProvider.getAlloyType() == AlloyType.ALUMINUM_TO_COPPER) {
                    // A match with the result converted through secondConnection means the second
                    // of the two rows was chosen.
                    if (AppContextProvider.getResult().equalsIgnoreCase(UnitConverter.
                            convertAlloySize(
                                    AlloyType.ALUMINUM_TO_COPPER,
                                    fiveHundredOption, secondConnection))) {
                        selectSecondConnection();
                    }
                }
            }
        }
        // Shows the saved result only when both the type and the size were restored.
        if (typeSelected && sizeSelected) {
            String result = AppContextProvider.getResult();
            showCenterText(result);
        }
    }

    private void setConnectionIndex(int connectionIndex) {
        this.connectionIndex = connectionIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getInputField, set in onFocusChange, tells whether the type dialog or the size dialog
        // was answered.
        if (getInputField() == typeInput) {
            applyType(getValues()[which]);
        } else {
            String valueSelected = getValues()[which];
            // The row above the chosen one, or "" for row 0, so row 0 always uses the first
            // connection. For example, with the option at rows 4 and 5, choosing row 5 compares it
            // with row 4 and selects secondConnection, while choosing row 4 compares it with row 3
            // and selects firstConnection.
            String previousValue = (which >= 1 && which <= getValues().length - 1) ? getValues()[which - 1] : "";
            boolean isFiveHundredMcm = valueSelected.equals(
                    getResources().getString(R.string.five_hundred_circular_mils_option))
                    && previousValue.equals(getResources().getString(
                    R.string.five_hundred_circular_mils_option));
            // connectionIndex must be set before applySize, which converts with it.
            if (isFiveHundredMcm) {
                selectSecondConnection();
            } else {
                selectFirstConnection();
            }
            applySize(getValues()[which]);

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Same focus-or-reopen pattern: a field that already has focus gets no new focus
            // event, so onFocusChange is called directly.
            case R.id.text_input_layout_type_conversion_activity_conversion_size:
                if (!sizeInput.hasFocus()) {
                    sizeInput.requestFocus();
                } else {
                    onFocusChange(sizeInput, true);
                }
                break;
            case R.id.text_input_layout_type_conversion_activity_conversion_type:
                if (!typeInput.hasFocus()) {
                    typeInput.requestFocus();
                } else {
                    onFocusChange(typeInput, true);
                }
                break;
            default:
                onFocusChange(view, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupResultScreen(R.layout.activity_type_conversion,
                getResources().getString(R.string.conversion_title),
                "Conversion Screen");
        setupViews();
        // restoreSelection needs the views that setupViews finds.
        restoreSelection();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        String[] selections = null;
        String title = null;
        if (hasFocus) {
            switch (id) {
                case R.id.edit_text_type_conversion_activity_conversion_type:
                    selections = typeOptions;
                    setInputField(typeInput);
                    title = getResources().getString(R.string.conversion_type_prompt);
                    break;
                case R.id.edit_text_type_conversion_activity_conversion_size:
                    // Reloaded on every focus so that the list follows the current type.
                    selections = loadSizeOptions();
                    setInputField(sizeInput);
                    title = getResources().getString(R.string.conversion_size_prompt);
                    break;
            }
            // onClick indexes into getValues, so it must hold the list this dialog shows.
            setValues(selections);
            DialogUtils.
                    showListDialog(this, title, getValues(), this);
        }
    }

}

/*
 * Computes a weight from a wire length, or a length from a weight, for a chosen wire type and wire
 * size, using per-size values read from a database. The conversion type, wire type and wire size
 * are picked from list dialogs that open when their fields gain focus. The dialog click handler
 * sends the picked value to the matching apply method, which stores it in getAppSettings(). Every
 * choice and the typed length live in getAppSettings(), so onCreate can rebuild the screen with
 * restoreState after initViews has built the views. A result is shown only once all four inputs
 * are present.
 */
package com.synemex.conversion.activity;

import android.content.DialogInterface;
import android.database.Cursor;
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
import java.util.ArrayList;
import java.util.Arrays;

import core.AppContextProvider;
import core.ConversionLabels;
import data.ConversionDatabase;
import ui.ResultActivityBase;
import app.units.DialogUtils;
import app.units.UnitConverter;

public class WeightForProductActivity extends ResultActivityBase implements View.OnClickListener, View.OnFocusChangeListener, DialogInterface.OnClickListener, TextWatcher, TextView.OnEditorActionListener
{
    /**
     * These resource strings are read through AppContextProvider while the fields initialise,
     * before onCreate runs. The weight name and abbreviation go to the labels for FOOT_TO_POUND;
     * the length pair is used for any other conversion type.
     */
    private final String weightName = AppContextProvider.getContext().getResources().getString(R.string.weight_display_name);
    private final String weightAbbreviation = AppContextProvider.getContext().getResources().getString(R.string.weight_display_abbreviation);
    private final String lengthName = AppContextProvider.getContext().getResources().getString(R.string.length_display_name);
    private final String lengthAbbreviation = AppContextProvider.getContext().getResources().getString(R.string.length_display_abbreviation);
    private final String partialHeader = AppContextProvider.getContext().getResources().getString(R.string.result_header_partial);

    private EditText conversionTypeEdit;
    private TextInputLayout conversionTypeLayout;
    private EditText wireTypeEdit;
    private TextInputLayout wireTypeLayout;
    private EditText wireLengthEdit;
    private TextInputLayout wireLengthLayout;
    private EditText wireSizeEdit;
    private TextInputLayout wireSizeLayout;
    /**
     * Options shown in the conversion type dialog, loaded from a string array resource in
     * initViews.
     */
    private String[] conversionTypes;
    private ConversionLabels labels;
    private ConversionDatabase dbHelper;
    /**
     * wireSizes is filled by findWireSizes from the same rows as weights or lengths, so index i of
     * wireSizes matches index i of the value list. selectedIndex is the dialog position of the
     * chosen size and indexes these lists in lookupWeight and lookupLength.
     */
    private ArrayList<String> wireTypes;
    private ArrayList<String> wireSizes;
    private ArrayList<String> weights;
    private ArrayList<String> lengths;
    private int selectedIndex;

    @Override
    public void afterTextChanged(Editable s)
    {
        // Each edit to the length field is parsed and stored here. The result is not recomputed
        // from this path; that happens on the Done action or on a dialog selection.
        handleLengthInput(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * Stores the size. If the wire type and conversion type are also set, the length keyboard
     * shows Done, because the size picker no longer needs a Next step. The result is then
     * recomputed.
     */
    private void applyWireSize(String sizeString)
    {
        wireSizeEdit.setText(sizeString);
        getAppSettings().setWireSize(sizeString);
        wireLengthEdit.setImeOptions(getAppSettings().getWireType() == null || getAppSettings().getConversionType() == null ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
        refreshResult();
    }

    /**
     * Counts as a change only when a previous wire type exists and differs ignoring case, so a
     * first pick is not a change. For example, if "A" is stored and "a" is picked, the chosen size
     * is kept.
     */
    private void applyWireType(String value)
    {
        boolean wireTypeChanged;
        if (getAppSettings().getWireType() == null)
            wireTypeChanged = false;
        else
            wireTypeChanged = !getAppSettings().getWireType().equalsIgnoreCase(value);
        // The size picker switches on the conversion type inside findWireSizes, so it is enabled
        // only once a conversion type is known.
        if (getAppSettings().getConversionType() != null)
        {
            wireSizeEdit.setEnabled(true);
            wireSizeLayout.setEnabled(true);
        }
        // Sizes belong to a wire type, so a new type drops the stored size and the shown result.
        // The size lists are reloaded only when a conversion type tells findWireSizes which value
        // column to use.
        if (wireTypeChanged)
        {
            wireSizeEdit.setText("");
            getAppSettings().setWireSize(null);
            clearResults();
            if (getAppSettings().getConversionType() != null)
                findWireSizes(value, getAppSettings().getConversionType());
        }
        // Stored after the comparison above, because that comparison reads the previous wire type
        // from the settings.
        wireTypeEdit.setText(value);
        getAppSettings().setWireType(value);
        wireLengthEdit.setImeOptions(getAppSettings().getConversionType() == null || getAppSettings().getWireSize() == null ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
    }

    private void initViews()
    {
        dbHelper = new ConversionDatabase(this);
        conversionTypeLayout = findTextInputLayout(R.id.text_input_layout_weight_for_product_activity_conversion_type);
        conversionTypeEdit = findEditText(R.id.edit_text_weight_for_product_activity_conversion_type);
        // TYPE_NULL stops typing into this selection field. A tap on the field or its layout
        // reaches onFocusChange, which opens the list dialog.
        conversionTypeEdit.setInputType(InputType.TYPE_NULL);
        conversionTypeLayout.setOnClickListener(this);
        conversionTypeEdit.setOnClickListener(this);
        conversionTypeEdit.setOnFocusChangeListener(this);

        wireTypeLayout = findTextInputLayout(R.id.text_input_layout_weight_for_product_activity_wire_type);
        wireTypeEdit = findEditText(R.id.edit_text_weight_for_product_activity_wire_type);
        wireTypeEdit.setInputType(InputType.TYPE_NULL);
        wireTypeLayout.setOnClickListener(this);
        wireTypeEdit.setOnClickListener(this);
        wireTypeEdit.setOnFocusChangeListener(this);

        wireLengthLayout = findTextInputLayout(R.id.text_input_layout_weight_for_product_activity_wire_length);
        wireLengthEdit = findEditText(R.id.edit_text_weight_for_product_activity_wire_length);
        // Digits only. The keyboard starts with Next, which opens the size picker from
        // onEditorAction.
        wireLengthEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        wireLengthEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        wireLengthLayout.setOnClickListener(this);
        wireLengthEdit.setOnClickListener(this);
        wireLengthEdit.setOnFocusChangeListener(this);
        wireLengthEdit.addTextChangedListener(this);
        wireLengthEdit.setOnEditorActionListener(this);

        wireSizeLayout = findTextInputLayout(R.id.text_input_layout_weight_for_product_activity_wire_size);
        wireSizeEdit = findEditText(R.id.edit_text_weight_for_product_activity_wire_size);
        wireSizeEdit.setInputType(InputType.TYPE_NULL);
        // Disabled until both a conversion type and a wire type are chosen, either in the apply
        // methods or in restoreState.
        wireSizeEdit.setEnabled(false);
        wireSizeLayout.setEnabled(false);
        wireSizeLayout.setOnClickListener(this);
        wireSizeEdit.setOnClickListener(this);
        wireSizeEdit.setOnFocusChangeListener(this);

        conversionTypes = getResources().getStringArray(R.array.weight_conversion_type);
        wireTypes = loadWireTypes();
        wireSizes = new ArrayList<>();
        weights = new ArrayList<>();
        lengths = new ArrayList<>();
        // -1 marks that no size has been picked yet.
        selectedIndex = -1;

        // Labels start as weight until a conversion type selects the pair to show.
        labels = new ConversionLabels(weightName, weightAbbreviation);

        setResultHeader(partialHeader + " " + labels.getDisplayName());
    }

    /**
     * Rebuilds the fields from the values held by getAppSettings(); must run after initViews, which
     * creates the views and labels written here.
     */
    private void restoreState()
    {
        UnitConverter.LinearDensityType conversionType = getAppSettings().getConversionType();
        String wireSize = getAppSettings().getWireSize();
        String wireType = getAppSettings().getWireType();
        int wireLength = getAppSettings().getWireLength();
        selectedIndex = getAppSettings().getSelectedIndex();

        boolean foundConversionType;

        if (conversionType != null)
        {
            String value = UnitConverter.linearDensityLabel(conversionType);

            conversionTypeEdit.setText(value);
            if (conversionType == UnitConverter.LinearDensityType.FOOT_TO_POUND)
            {
                labels.setName(weightName);
                labels.setAbbreviation(weightAbbreviation);
            }
            else
            {
                labels.setName(lengthName);
                labels.setAbbreviation(lengthAbbreviation);
            }
            setResultHeader(partialHeader + " " + labels.getDisplayName());

            foundConversionType = true;
        }
        else
            foundConversionType = false;

        boolean foundWireType;

        if (wireType != null)
        {
            wireTypeEdit.setText(wireType);
            foundWireType = true;
        }
        else
            foundWireType = false;

        // A stored length of 0 means unset, so the field is left empty.
        if (wireLength > 0)
            wireLengthEdit.setText(String.valueOf(wireLength));

        boolean foundWireSize;

        if (wireSize != null)
        {
            // Rebuilds the size list and its parallel value list for the stored wire type and
            // conversion type before the stored size is shown.
            wireSizes = new ArrayList<>(Arrays.asList(findWireSizes(wireType, conversionType)));
            wireSizeEdit.setText(wireSize);
            foundWireSize = true;
        }
        else
            foundWireSize = false;

        // Same rule as the apply methods: the size picker needs both earlier selections, and Done
        // needs the size as well.
        boolean sizeSelectable = foundConversionType && foundWireType;
        boolean showDone;

        if (sizeSelectable && foundWireSize)
            showDone = true;
        else
            showDone = false;

        if (sizeSelectable)
        {
            wireSizeEdit.setEnabled(true);
            wireSizeLayout.setEnabled(true);
        }

        if (showDone)
            wireLengthEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Shows a result straight away if the restored inputs are complete.
        refreshResult();
    }

    /**
     * Empty text stores 0. Non-numeric text, or a value of 100000000 or more, puts the stored
     * length back in the field, keeps it, and shows a message. For example, "12a" turns back into
     * "250" if 250 was stored. The setText call runs this method again through the TextWatcher
     * with the stored value, which parses cleanly, so the nesting stops after one extra call.
     */
    private void handleLengthInput(Editable editable)
    {
        String text = editable.toString();
        int length;

        if (text == null || TextUtils.isEmpty(editable))
            length = 0;
        else
        {
            try
            {
                length = Integer.valueOf(text);

                // Integer.valueOf already throws for text beyond the int range; this check sends
                // the smaller large values down the same reset path.
                if (length >= 100000000)
                    throw new NumberFormatException();
            } catch (NumberFormatException e)
            {
                wireLengthEdit.setText(String.valueOf(getAppSettings().getWireLength()));
                length = getAppSettings().getWireLength();
                showInvalidInput("Make sure to use a whole number less than 10,000,000");
            }
        }

        getAppSettings().setWireLength(length);
    }

    /**
     * Uses the chosen size's weight for FOOT_TO_POUND and its length otherwise, combines it with
     * the entered length in UnitConverter, and shows the number with the current label
     * abbreviation. The looked-up text must be numeric for BigDecimal(String).
     */
    private void calculateResult()
    {
        int length = getAppSettings().getWireLength();
        BigDecimal decimalLength = new BigDecimal(length);
        BigDecimal weightOrLength;

        if (getAppSettings().getConversionType() == UnitConverter.LinearDensityType.FOOT_TO_POUND)
            weightOrLength = new BigDecimal(lookupWeight());
        else
            weightOrLength = new BigDecimal(lookupLength());

        double result = UnitConverter.convertLinearDensity(decimalLength, weightOrLength, getAppSettings().getConversionType());

        showCenterText(String.valueOf(result) + " " + labels.getAbbreviation());
    }

    private void refreshResult()
    {
        String wireSizeFromAppContext = getAppSettings().getWireSize();

        // A result needs a conversion type, a wire type, a non-empty size and a positive length;
        // otherwise the previous display is left as it is.
        if (getAppSettings().getConversionType() == null
                || getAppSettings().getWireLength() <= 0
                || wireSizeFromAppContext == null
                || getAppSettings().getWireType() == null
                || wireSizeFromAppContext.isEmpty())
            return;

        calculateResult();
    }

    /**
     * Reads column 4 from every row for the current wire type into lengths. With more than one row
     * it returns the entry at selectedIndex, which matches the dialog position because
     * findWireSizes reads the same query in the same row order. With one row it returns that row's
     * value, and with none it returns null.
     */
    private String lookupLength()
    {
        Cursor cursor = dbHelper.queryByWireType(getAppSettings().getWireType());
        String length = null;

        // Query once more when the first lookup returned no rows
        if (cursor.getCount() == 0)
        {
            cursor.close();
            cursor = dbHelper.queryByWireType(getAppSettings().getWireType());
        }

        if (cursor != null && cursor.getCount() > 0)
        {
            lengths.clear();
            cursor.moveToFirst();

            do
            {
                // Column 4 holds the per-size length value; it is trimmed so BigDecimal can parse
                // it.
                length = cursor.getString(4).trim();
                lengths.add(length);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        if (lengths.size() > 1)
            return lengths.get(selectedIndex);
        else
            return length;
    }

    /**
     * Same as lookupLength, but reads the weight value from column 3 into weights.
     */
    private String lookupWeight()
    {
        Cursor cursor = dbHelper.queryByWireType(getAppSettings().getWireType());
        String weight = null;

        // Query once more when the first lookup returned no rows
        if (cursor.getCount() == 0)
        {
            cursor.close();
            cursor = dbHelper.queryByWireType(getAppSettings().getWireType());
        }

        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            weights.clear();

            do
            {
                weight = cursor.getString(3).trim();
                weights.add(weight);
            }
            while (cursor.moveToNext());
        }

        cursor.close();

        if (weights.size() > 1)
            return weights.get(selectedIndex);
        else
            return weight;
    }

    /**
     * Queries the rows for the wire type and collects each size from column 2, along with its
     * value: column 3 for FOOT_TO_POUND or column 4 for KG_T0_KM. Any other type returns an empty
     * array. The returned order is the order of the dialog rows, so a clicked position indexes the
     * value lists.
     */
    private String[] findWireSizes(String wireType, UnitConverter.LinearDensityType type)
    {
        wireSizes.clear();
        Cursor cursor = null;

        switch (type)
        {
            case FOOT_TO_POUND:
                weights.clear();
                cursor = dbHelper.queryByWireType(wireType);

                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();

                    do
                    {
                        wireSizes.add(cursor.getString(2).trim());
                        // Stored untrimmed here; lookupWeight and lookupLength re-read and trim
                        // the values before computing.
                        weights.add(cursor.getString(3));
                    }
                    while (cursor.moveToNext());
                }
                break;

            case KG_T0_KM:
                lengths.clear();
                cursor = dbHelper.queryByWireType(wireType);

                if (cursor != null && cursor.getCount() > 0)
                {
                    cursor.moveToFirst();

                    do
                    {
                        wireSizes.add(cursor.getString(2).trim());
                        lengths.add(cursor.getString(4));
                    }
                    while (cursor.moveToNext());
                }
                break;

            default:
                break;
        }

        if (cursor != null)
            cursor.close();

        String[] array = new String[wireSizes.size()];
        return wireSizes.toArray(array);
    }

    /**
     * Collects column 0 of each wire type row and returns an empty list when the query has no
     * rows.
     */
    private ArrayList<String> loadWireTypes()
    {
        Cursor cursor = dbHelper.queryWireTypes();
        ArrayList<String> array = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            do
            {
                array.add(cursor.getString(0));
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return array;
    }

    /**
     * Turns the dialog label into a conversion type. The size picker is enabled when a wire type
     * is already known, and the labels and header are switched to weight or length. A stored size
     * is kept here, unlike in applyWireType.
     */
    private void applyConversionType(String value)
    {
        UnitConverter.LinearDensityType type = UnitConverter.parseLinearDensityType(value);
        String wireType = getAppSettings().getWireType();
        boolean foundWireType = wireType != null;

        if (foundWireType)
        {
            wireSizeEdit.setEnabled(true);
            wireSizeLayout.setEnabled(true);
        }

        // A null value leaves the stored type, the field text and the labels unchanged.
        if (value != null)
        {
            getAppSettings().setConversionType(type);
            conversionTypeEdit.setText(value);
            if (type == UnitConverter.LinearDensityType.FOOT_TO_POUND)
            {
                labels.setName(weightName);
                labels.setAbbreviation(weightAbbreviation);
            }
            else
            {
                labels.setName(lengthName);
                labels.setAbbreviation(lengthAbbreviation);
            }

            setResultHeader(partialHeader + " " + labels.getDisplayName());
        }

        // Done appears only when the wire type and size are both already chosen.
        wireLengthEdit.setImeOptions(getAppSettings().getWireType() == null || getAppSettings().getWireSize() == null ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
        refreshResult();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which is the clicked row position in the list that onFocusChange set with setValues.
        // getInputField names the field that opened the dialog.
        String value = getValues()[which];

        if (getInputField() == conversionTypeEdit) {
            applyConversionType(value);
        }
        else if (getInputField() == wireTypeEdit)
        {
            applyWireType(value);
        }
        else if (getInputField() == wireSizeEdit)
        {
            // Only a size pick records its position. It is persisted so lookupWeight and
            // lookupLength can index the parallel value lists after a restore.
            selectedIndex = which;
            getAppSettings().setSelectedIndex(selectedIndex);
            applyWireSize(value);
        }

        // Safe to repeat after the apply methods, since refreshResult returns early whenever an
        // input is still missing.
        refreshResult();
    }

    @Override
    public void onClick(View v)
    {
        // A click on a layout moves focus to its field. If that field already has focus, no focus
        // change would fire, so onFocusChange is called directly to reopen the dialog. Clicks on
        // the edit texts themselves reach the default branch.
        int id = v.getId();

        switch (id)
        {
            case R.id.text_input_layout_weight_for_product_activity_conversion_type:
                if (!conversionTypeEdit.hasFocus())
                    conversionTypeEdit.requestFocus();
                else
                    onFocusChange(conversionTypeEdit, true);
                break;

            case R.id.text_input_layout_weight_for_product_activity_wire_type:
                if (!wireTypeEdit.hasFocus())
                    wireTypeEdit.requestFocus();
                else
                    onFocusChange(wireTypeEdit, true);
                break;

            case R.id.text_input_layout_weight_for_product_activity_wire_length:
                if (!wireLengthEdit.hasFocus())
                    wireLengthEdit.requestFocus();
                else
                    onFocusChange(wireLengthEdit, true);
                break;

            case R.id.text_input_layout_weight_for_product_activity_wire_size:
                if (!wireSizeEdit.hasFocus())
                    wireSizeEdit.requestFocus();
                else
                    onFocusChange(wireSizeEdit, true);
                break;

            default:
                onFocusChange(v, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initViews looks up views by id in the layout set here, so it must run afterwards.
        setupResultScreen(R.layout.activity_weight_for_product, this.getResources().getString(R.string.weight_for_product_title), "Weight For Product Length");
        initViews();
        // restoreState writes into the views and labels created by initViews.
        restoreState();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Next opens the size dialog when the size picker is enabled, and Done recomputes the
        // result. In both cases the keyboard is hidden and the length field loses focus; any other
        // action is left unhandled.
        boolean keyEventHandled = false;

        switch (actionId)
        {
            case EditorInfo.IME_ACTION_NEXT:
                if (wireSizeEdit.isEnabled())
                    onFocusChange(wireSizeEdit, true);
                keyEventHandled = true;
                break;

            case EditorInfo.IME_ACTION_DONE:
                refreshResult();
                keyEventHandled = true;
            default:
                break;
        }

        if (keyEventHandled)
        {
            hideKeyboard();
            wireLengthEdit.clearFocus();
        }

        return keyEventHandled;
    }

    /**
     * On gaining focus, records which field is active and builds its option list. The length field
     * has no list, so its values are set to null and no dialog opens. Losing focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        int id = v.getId();
        String[] list = null;
        String title = null;

        if (hasFocus)
        {
            switch (id)
            {
                case R.id.edit_text_weight_for_product_activity_conversion_type:
                    setInputField(conversionTypeEdit);
                    title = getResources().getString(R.string.conversion_type_prompt);
                    list = conversionTypes;
                    break;

                case R.id.edit_text_weight_for_product_activity_wire_size:
                    title = getResources().getString(R.string.wire_size_prompt);
                    // Re-queried on every open so the list matches the current wire type and
                    // conversion type.
                    list = findWireSizes(getAppSettings().getWireType(), getAppSettings().getConversionType());
                    setInputField(wireSizeEdit);
                    break;

                case R.id.edit_text_weight_for_product_activity_wire_type:
                    setInputField(wireTypeEdit);
                    title = getResources().getString(R.string.wire_type_prompt);
                    // Wire types are reloaded from the database each time the dialog opens.
                    ArrayList<String> array = loadWireTypes();
                    list = array.toArray(new String[array.size()]);
                    break;

                case R.id.edit_text_weight_for_product_activity_wire_length:
                    setInputField(wireLengthEdit);
                    title = getResources().getString(R.string.wire_length_prompt);
                    break;
            }

            if (list != null)
            {
                setValues(list);
                DialogUtils.showListDialog(this, title, getValues(), this);
                // The keyboard is hidden because selection fields take no typing.
                hideKeyboard();
            } else
                setValues(null);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Closes the database helper that initViews opened in onCreate.
        dbHelper.close();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

}

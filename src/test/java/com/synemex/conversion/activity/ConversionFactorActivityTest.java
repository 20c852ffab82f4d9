/*
 * Drives the conversion factor screen as a user would: tapping a field opens an AlertDialog list,
 * a row is picked by index, and an amount is typed and confirmed with Done. Before each test, the
 * four AppContextProvider fields the screen restores from are reset, because they are static and
 * would otherwise carry picks from the previous test into the new activity. The tests cover result
 * formatting, temperature conversion, the over-a-million guard, restoring picks when the screen
 * reopens, and clearing them when the category changes.
 */
package com.synemex.conversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.synemex.conversion.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import core.AppContextProvider;

/** The conversion factor screen. */
@RunWith(RobolectricTestRunner.class)
public class ConversionFactorActivityTest {

    /**
     * Row positions in the category dialog; they must follow the screen's list order or the picks
     * land on other categories.
     */
    private static final int LENGTH = 0, TEMPERATURE = 1, COMPUTER_UNITS = 5, ENERGY_WORK = 8;
    private static final int BYTE = 0, GIGABYTE = 3;
    /**
     * Row positions within the Length unit list.
     */
    private static final int FOOT = 5, INCH = 7, THOUSAND_FEET = 20;
    private static final int CELSIUS = 0, FAHRENHEIT = 1;
    /**
     * Row positions within the Energy/Work unit list.
     */
    private static final int JOULE = 6, ELECTRON_VOLT = 2;

    private ConversionFactorActivity activity;

    @Before
    public void startScreen() {
        AppContextProvider.setCategory(null);
        AppContextProvider.setFromUnit(null);
        AppContextProvider.setToUnit(null);
        AppContextProvider.setAmount(0);
        activity = Robolectric.setupActivity(ConversionFactorActivity.class);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getLatestAlertDialog returns the dialog the click just opened, so the row is picked from
     * that list.
     */
    private void pick(int fieldId, int row) {
        field(fieldId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    /**
     * The category is picked first because changing it clears both units and the amount.
     */
    private void convert(int category, int from, int to, String amount) {
        pick(R.id.edit_text_conversion_factor_activity_measuring_type, category);
        pick(R.id.edit_text_conversion_factor_activity_convert_from_unit, from);
        pick(R.id.edit_text_conversion_factor_activity_convert_to_unit, to);
        typeAmount(amount);
    }

    private void typeAmount(String amount) {
        EditText amountField = field(R.id.edit_text_conversion_factor_activity_conversion_amount);
        amountField.setText(amount);
        // The tests confirm the amount with IME_ACTION_DONE; the over-a-million test shows that
        // setting the text alone already triggers the guard.
        amountField.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void footToInchShowsEquation() {
        convert(LENGTH, FOOT, INCH, "2");

        // The top line shows the amount with two decimals, and the bottom line shows 2 × 12 = 24
        // with three.
        assertEquals("2.00 Foot", text(R.id.text_view_top_result));
        assertEquals("=", text(R.id.text_view_center_result));
        assertEquals("24.000 Inch", text(R.id.text_view_bottom_result));
    }

    @Test
    public void mendedFactorsGiveTrueValues() {
        convert(LENGTH, FOOT, THOUSAND_FEET, "2");
        // 2 ft ÷ 1000 = 0.002, shown with five decimals as 0.00200.
        assertEquals("0.00200 Thousand Feet (MFT)", text(R.id.text_view_bottom_result));

        convert(ENERGY_WORK, JOULE, ELECTRON_VOLT, "1");
        String electronVolts = text(R.id.text_view_bottom_result).split(" ")[0];
        // Only the number before the first space is parsed; 1 J is about 6.241509e18 eV, within a
        // tolerance of 1e13.
        assertEquals(6.241509e18, Double.parseDouble(electronVolts), 1e13);
    }

    @Test
    public void smallRatiosKeepTheirDigits() {
        convert(COMPUTER_UNITS, BYTE, GIGABYTE, "1000000");

        // 1,000,000 ÷ 1024³ ≈ 0.000931, shown as 0.00093, so small ratios are not rounded to zero.
        assertEquals("0.00093 Gigabyte", text(R.id.text_view_bottom_result));
    }

    @Test
    public void temperatureGoesThroughConvertTemperature() {
        convert(TEMPERATURE, CELSIUS, FAHRENHEIT, "100");

        assertEquals("100.00 Celsius", text(R.id.text_view_top_result));
        // 100 C × 9 / 5 + 32 = 212 F; typing 0 then gives 32.
        assertEquals("212.00 Fahrenheit", text(R.id.text_view_bottom_result));

        typeAmount("0");
        assertEquals("32.00 Fahrenheit", text(R.id.text_view_bottom_result));

        typeAmount("-40");
        activity.finish();
        activity = Robolectric.setupActivity(ConversionFactorActivity.class);
        // After the screen is recreated, the amount shows as "-40.0", the stored double's text
        // form, and the result is recomputed to -40 F.
        assertEquals("-40.0", text(R.id.edit_text_conversion_factor_activity_conversion_amount));
        assertEquals("-40.00 Fahrenheit", text(R.id.text_view_bottom_result));
    }

    @Test
    public void amountOverAMillionClearsAndAlerts() {
        convert(LENGTH, FOOT, INCH, "2");
        field(R.id.edit_text_conversion_factor_activity_conversion_amount).setText("1000001");

        // Over 1,000,000 the field and the result are cleared, an "Invalid Input" alert appears,
        // and the stored amount goes back to 0.
        assertEquals("", text(R.id.edit_text_conversion_factor_activity_conversion_amount));
        assertEquals("", text(R.id.text_view_bottom_result));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid Input", shadowOf(alert).getTitle().toString());
        assertEquals(0, AppContextProvider.getAmount(), 0);
    }

    @Test
    public void reopeningRestoresEverything() {
        convert(LENGTH, FOOT, INCH, "2");
        activity.finish();

        activity = Robolectric.setupActivity(ConversionFactorActivity.class);

        assertEquals("Length", text(R.id.edit_text_conversion_factor_activity_measuring_type));
        assertEquals("Foot", text(R.id.edit_text_conversion_factor_activity_convert_from_unit));
        assertEquals("Inch", text(R.id.edit_text_conversion_factor_activity_convert_to_unit));
        // The restored amount comes from the stored double, hence "2.0" rather than "2".
        assertEquals("2.0", text(R.id.edit_text_conversion_factor_activity_conversion_amount));
        assertEquals("24.000 Inch", text(R.id.text_view_bottom_result));
        // Once a category is restored, the from-unit field must be enabled so it can be changed.
        assertTrue(field(R.id.edit_text_conversion_factor_activity_convert_from_unit).isEnabled());
    }

    @Test
    public void anotherCategoryClearsUnitsAndAmount() {
        convert(LENGTH, FOOT, INCH, "2");
        pick(R.id.edit_text_conversion_factor_activity_measuring_type, TEMPERATURE);

        assertEquals("Temperature", text(R.id.edit_text_conversion_factor_activity_measuring_type));
        assertEquals("", text(R.id.edit_text_conversion_factor_activity_convert_from_unit));
        assertEquals("", text(R.id.edit_text_conversion_factor_activity_convert_to_unit));
        assertEquals("", text(R.id.edit_text_conversion_factor_activity_conversion_amount));
        assertEquals("", text(R.id.text_view_bottom_result));
        // Changing the category must clear the stored units as well as the fields, or a reopened
        // screen would bring them back.
        assertFalse(AppContextProvider.getFromUnit() != null || AppContextProvider.getToUnit() != null);
    }
}

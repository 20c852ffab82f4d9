/*
 * Robolectric tests drive the price per unit screen by typing digits into the price field and
 * choosing units from the dialog lists that its unit fields open. They then read back the
 * formatted price and the converted result. The screen keeps its price and units in static
 * AppContextProvider state, which survives across activities in one process. Setup clears both
 * this screen's values and the conversion factor screen's category, units and amount before each
 * start. The reopen and isolation tests rely on that state outliving a finished activity.
 */
package com.synemex.conversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.synemex.conversion.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import core.AppContextProvider;

/** The price per unit screen, which keeps its units apart from the conversion factor screen. */
@RunWith(RobolectricTestRunner.class)
public class PricePerUnitActivityTest {

    /**
     * These are row positions in the unit dialog lists, passed to clickOnItem; row 2 reads Foot
     * and row 4 reads Meter, as the restore test checks.
     */
    private static final int FOOT = 2, METER = 4, THOUSAND_FEET = 5;

    private PricePerUnitActivity activity;

    @Before
    public void startScreen() {
        // The values are cleared before setupActivity because the screen fills its fields from
        // them when it starts.
        AppContextProvider.setPriceFromUnit(null);
        AppContextProvider.setPriceToUnit(null);
        AppContextProvider.setWirePrice(0);
        AppContextProvider.setCategory(null);
        AppContextProvider.setFromUnit(null);
        AppContextProvider.setToUnit(null);
        AppContextProvider.setAmount(0);
        activity = Robolectric.setupActivity(PricePerUnitActivity.class);
    }

    private EditText price() {
        return activity.findViewById(R.id.edit_text_price_per_unit_activity_wire_price);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicking a unit field opens a list dialog; the newest dialog is taken and the given row is
     * clicked in it.
     */
    private void pick(int fieldId, int row) {
        activity.findViewById(fieldId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    /** Types the digits one by one, as a keyboard does at the end of the field. */
    private void typePrice(String digits) {
        // Appending one character at a time fires the field's text watcher once per keystroke,
        // unlike setText, which the invalid-input tests use to hand over a whole string at once.
        for (char digit : digits.toCharArray()) {
            price().append(String.valueOf(digit));
        }
    }

    private void pricePerUnit(String digits, int from, int to) {
        typePrice(digits);
        pick(R.id.edit_text_price_per_unit_activity_convert_from_unit, from);
        pick(R.id.edit_text_price_per_unit_activity_convert_to_unit, to);
    }

    @Test
    public void digitsAreCentsAndFootPriceBecomesMeterPrice() {
        // Tapping the price field must not open a picker, unlike the unit fields.
        price().performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The digits 1250 read as cents give 12.50 per foot. Times about 3.2808 feet per meter,
        // that is 41.0105, shown as $41.01.
        pricePerUnit("1250", FOOT, METER);

        assertEquals("$12.50", price().getText().toString());
        assertEquals("$41.01", text(R.id.text_view_center_result));
    }

    @Test
    public void footToThousandFeetMultipliesByAThousand() {
        // 12.50 per foot times 1000 feet gives 12,500.00, shown with a grouping comma.
        pricePerUnit("1250", FOOT, THOUSAND_FEET);

        assertEquals("$12,500.00", text(R.id.text_view_center_result));
    }

    @Test
    public void billionOrMoreAlertsAndPutsBackLastPrice() {
        typePrice("1250");
        // Read as cents, this is a billion dollars, which must be rejected with the field returned
        // to the last accepted price.
        price().setText("100000000000");

        assertEquals("Invalid Input",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("$12.50", price().getText().toString());
        // The stored price also stays 12.5, so the rejected value never reached the shared state.
        assertEquals(12.5, AppContextProvider.getWirePrice(), 0);
    }

    @Test
    public void priceWithoutDigitsAlertsAndFormattingGoesOn() {
        // A string with no digits is rejected, yet the next typed digit still formats as 5 cents,
        // so formatting carries on after the alert.
        price().setText("$");

        assertEquals("Invalid Input",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        typePrice("5");
        assertEquals("$0.05", price().getText().toString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void localCurrencyFormatReadsBackAsTheSamePrice() {
        // Under the German locale the screen must parse its own formatted price back to 12.5, and
        // the result starts with the comma form 41,01 rather than a currency sign.
        pricePerUnit("1250", FOOT, METER);

        assertEquals(12.5, AppContextProvider.getWirePrice(), 0);
        assertTrue(text(R.id.text_view_center_result).startsWith("41,01"));
    }

    @Test
    public void reopeningRestoresPriceUnitsAndResult() {
        pricePerUnit("1250", FOOT, METER);
        // Finishing drops the activity but not the static AppContextProvider state that the new
        // instance reads to fill its fields.
        activity.finish();

        activity = Robolectric.setupActivity(PricePerUnitActivity.class);

        assertEquals("$12.50", price().getText().toString());
        assertEquals("Foot", text(R.id.edit_text_price_per_unit_activity_convert_from_unit));
        assertEquals("Meter", text(R.id.edit_text_price_per_unit_activity_convert_to_unit));
        assertEquals("$41.01", text(R.id.text_view_center_result));
    }

    @Test
    public void unitsPickedHereStayOffTheConversionFactorScreen() {
        pricePerUnit("1250", FOOT, METER);

        // Setup cleared the conversion factor screen's units, so empty fields here show that the
        // price screen's picks stayed in the price setters.
        ConversionFactorActivity factors = Robolectric.setupActivity(ConversionFactorActivity.class);

        assertEquals("", ((TextView) factors.findViewById(
                R.id.edit_text_conversion_factor_activity_convert_from_unit)).getText().toString());
        assertEquals("", ((TextView) factors.findViewById(
                R.id.edit_text_conversion_factor_activity_convert_to_unit)).getText().toString());
    }
}

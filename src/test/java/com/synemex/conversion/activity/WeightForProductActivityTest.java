/*
 * Robolectric tests drive the weight for product screen through three dialog pickers and a length
 * field, then read the result header and value. The conversion type sets the direction, feet to
 * pounds or kilograms to length, and the wire type sets which size list is offered. The size field
 * stays disabled while the conversion type is unset, even after a wire type is chosen. All picks
 * and the length live in static AppContextProvider state, which setup resets before each launch
 * and a reopened screen reads back.
 */
package com.synemex.conversion.activity;

import static org.junit.Assert.assertArrayEquals;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import core.AppContextProvider;

/** The weight for product length screen and its wire database. */
@RunWith(RobolectricTestRunner.class)
public class WeightForProductActivityTest {

    /**
     * These are row positions in the conversion-type and wire-type dialog lists.
     */
    private static final int FEET_TO_POUNDS = 0, KILOGRAMS_TO_LENGTH = 1;
    private static final int SOLID_COPPER = 0, STRANDED_COPPER = 1, STRANDED_ALUMINUM = 2;

    private WeightForProductActivity activity;

    @Before
    public void startScreen() {
        // HomeFragment does this before it opens the screen, whose fields read the context.
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        AppContextProvider.setConversionType(null);
        AppContextProvider.setWireType(null);
        AppContextProvider.setWireSize(null);
        AppContextProvider.setWireLength(0);
        // The index is reset to -1 rather than 0, since 0 is a valid row.
        AppContextProvider.setSelectedIndex(-1);
        activity = Robolectric.setupActivity(WeightForProductActivity.class);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the dialog that the click opened, so a test can inspect its items before choosing
     * one.
     */
    private AlertDialog open(int fieldId) {
        activity.findViewById(fieldId).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void pick(int fieldId, int row) {
        shadowOf(open(fieldId)).clickOnItem(row);
    }

    private void pickWire(int conversionType, int wireType, int size) {
        pick(R.id.edit_text_weight_for_product_activity_conversion_type, conversionType);
        pick(R.id.edit_text_weight_for_product_activity_wire_type, wireType);
        pick(R.id.edit_text_weight_for_product_activity_wire_size, size);
    }

    private EditText length() {
        return activity.findViewById(R.id.edit_text_weight_for_product_activity_wire_length);
    }

    private void typeLength(String number) {
        // The Done editor action is sent after the text is set, as a keyboard would after typing.
        length().setText(number);
        length().onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void feetGiveTheSizesWeightPerThousandFeet() {
        // Row 3 of the solid copper list is 8 AWG, and 1000 feet of it gives 50.0 lb, its weight
        // per thousand feet.
        pickWire(FEET_TO_POUNDS, SOLID_COPPER, 3);
        typeLength("1000");

        assertEquals("8 AWG", text(R.id.edit_text_weight_for_product_activity_wire_size));
        assertEquals("Product Weight", text(R.id.result_header_text));
        assertEquals("50.0 lb", text(R.id.text_view_center_result));
    }

    @Test
    public void kilogramsGiveLengthFromColumnFour() {
        // Row 0 of the solid copper list is 14 AWG.
        pickWire(KILOGRAMS_TO_LENGTH, SOLID_COPPER, 0);
        typeLength("100");

        // 1 / 12.4 thousand feet per pound x 0.671968975 x 100 kg = 5.419 km
        assertEquals("Product Length", text(R.id.result_header_text));
        // The 5.419 km result is rounded to two places.
        assertEquals("5.42 km", text(R.id.text_view_center_result));
    }

    @Test
    public void sizeListFollowsWireTypeAndNewTypeClearsSize() {
        assertFalse(activity.findViewById(R.id.edit_text_weight_for_product_activity_wire_size).isEnabled());
        pickWire(FEET_TO_POUNDS, SOLID_COPPER, 0);
        typeLength("1000");
        assertTrue(activity.findViewById(R.id.edit_text_weight_for_product_activity_wire_size).isEnabled());

        // Changing the wire type clears the size and the result, because the old row belonged to
        // the previous list.
        pick(R.id.edit_text_weight_for_product_activity_wire_type, STRANDED_ALUMINUM);

        assertEquals("", text(R.id.edit_text_weight_for_product_activity_wire_size));
        assertEquals("", text(R.id.text_view_center_result));
        // Stranded aluminum offers only these six sizes, in this order.
        CharSequence[] sizes = shadowOf(open(R.id.edit_text_weight_for_product_activity_wire_size)).getItems();
        assertArrayEquals(new CharSequence[]{"6 AWG", "4 AWG", "2 AWG", "1/0 AWG", "2/0 AWG", "4/0 AWG"}, sizes);
    }

    @Test
    public void secondWireTypeBeforeConversionTypeKeepsSizeClosedUntilTypeIsPicked() {
        // Two wire-type picks with no conversion type must still leave the size field disabled.
        pick(R.id.edit_text_weight_for_product_activity_wire_type, SOLID_COPPER);
        pick(R.id.edit_text_weight_for_product_activity_wire_type, STRANDED_COPPER);
        assertFalse(activity.findViewById(R.id.edit_text_weight_for_product_activity_wire_size).isEnabled());

        pick(R.id.edit_text_weight_for_product_activity_conversion_type, FEET_TO_POUNDS);
        // Row 0 of the stranded copper list is 8 AWG, at 51.0 lb per thousand feet against 50.0 lb
        // for solid 8 AWG.
        pick(R.id.edit_text_weight_for_product_activity_wire_size, 0);
        typeLength("1000");

        assertEquals("8 AWG", text(R.id.edit_text_weight_for_product_activity_wire_size));
        assertEquals("51.0 lb", text(R.id.text_view_center_result));
    }

    @Test
    public void hundredMillionOrMoreAlertsAndPutsBackLastLength() {
        typeLength("250");
        // One hundred million is rejected even without the Done action, and both the field and the
        // stored length go back to 250.
        length().setText("100000000");

        assertEquals("Invalid Input",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("250", length().getText().toString());
        assertEquals(250, AppContextProvider.getWireLength());
    }

    @Test
    public void reopeningRestoresEveryFieldAndResult() {
        pickWire(KILOGRAMS_TO_LENGTH, SOLID_COPPER, 0);
        typeLength("100");
        activity.finish();

        // The new instance reads every pick and the length back from AppContextProvider, including
        // the header that the conversion type chooses.
        activity = Robolectric.setupActivity(WeightForProductActivity.class);

        assertEquals("Kilograms to Length", text(R.id.edit_text_weight_for_product_activity_conversion_type));
        assertEquals("Bare Solid Copper", text(R.id.edit_text_weight_for_product_activity_wire_type));
        assertEquals("14 AWG", text(R.id.edit_text_weight_for_product_activity_wire_size));
        assertEquals("100", length().getText().toString());
        assertEquals("Product Length", text(R.id.result_header_text));
        assertEquals("5.42 km", text(R.id.text_view_center_result));
    }
}

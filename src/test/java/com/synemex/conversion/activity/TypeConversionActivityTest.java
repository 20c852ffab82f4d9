/*
 * Robolectric tests drive the aluminum/copper wire size screen. Picking a conversion type from a
 * dialog list enables the size field, and a size row then fills in the result with the matching
 * size of the other metal. Type, size and result live in static AppContextProvider state, which
 * setup clears before each launch and a reopened screen reads back.
 */
package com.synemex.conversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowAlertDialog;

import core.AppContextProvider;

/** The aluminum/copper wire size screen. */
@RunWith(RobolectricTestRunner.class)
public class TypeConversionActivityTest {

    /**
     * These are row positions in the conversion-type dialog list.
     */
    private static final int ALUMINUM_TO_COPPER = 0;
    private static final int COPPER_TO_ALUMINUM = 1;

    private TypeConversionActivity activity;

    @Before
    public void startScreen() {
        AppContextProvider.setAlloyType(null);
        AppContextProvider.setSize(null);
        AppContextProvider.setResult(null);
        activity = Robolectric.setupActivity(TypeConversionActivity.class);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void pick(int fieldId, int row) {
        field(fieldId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    private void pickType(int row) {
        pick(R.id.edit_text_type_conversion_activity_conversion_type, row);
    }

    private void pickSize(int row) {
        pick(R.id.edit_text_type_conversion_activity_conversion_size, row);
    }

    private String result() {
        return ((TextView) activity.findViewById(R.id.text_view_center_result)).getText().toString();
    }

    private String size() {
        return field(R.id.edit_text_type_conversion_activity_conversion_size).getText().toString();
    }

    @Test
    public void copperSizeGivesAluminumEquivalent() {
        // The size field starts disabled and is enabled only once a type is picked.
        assertFalse(field(R.id.edit_text_type_conversion_activity_conversion_size).isEnabled());
        pickType(COPPER_TO_ALUMINUM);
        assertTrue(field(R.id.edit_text_type_conversion_activity_conversion_size).isEnabled());

        // Row 5 of the copper list is 4 AWG, whose aluminum equivalent is 2 AWG.
        pickSize(5);

        assertEquals("4 AWG", size());
        assertEquals("2 AWG", result());
    }

    @Test
    public void theTwoAluminum500RowsGiveTheirOwnCopperSizes() {
        pickType(ALUMINUM_TO_COPPER);
        // Rows 14 and 15 of the aluminum list both read 500 kcmil but give 300 and 350 kcmil, so
        // the result must come from the row index, not from the label text.
        pickSize(14);
        assertEquals("500 kcmil", size());
        assertEquals("300 kcmil", result());

        pickSize(15);
        assertEquals("500 kcmil", size());
        assertEquals("350 kcmil", result());
    }

    @Test
    public void newTypeKeepsASizeItListsAndClearsOneItDoesNot() {
        pickType(COPPER_TO_ALUMINUM);
        pickSize(5);
        // After switching type, 4 AWG is kept because the aluminum list also holds it, and the
        // result is recomputed in the new direction as 6 AWG.
        pickType(ALUMINUM_TO_COPPER);
        assertEquals("4 AWG", size());
        assertEquals("6 AWG", result());

        pickType(COPPER_TO_ALUMINUM);
        // Row 0 of the copper list is a size the aluminum list lacks, so switching type clears
        // both the size and the result.
        pickSize(0);
        pickType(ALUMINUM_TO_COPPER);
        assertEquals("", size());
        assertEquals("", result());
    }

    @Test
    public void reopeningRestoresTypeSizeAndResult() {
        pickType(ALUMINUM_TO_COPPER);
        pickSize(15);
        activity.finish();

        activity = Robolectric.setupActivity(TypeConversionActivity.class);

        assertEquals("Aluminum to Copper",
                field(R.id.edit_text_type_conversion_activity_conversion_type).getText().toString());
        assertEquals("500 kcmil", size());
        assertEquals("350 kcmil", result());
        // Restoring the type must also enable the size field again.
        assertTrue(field(R.id.edit_text_type_conversion_activity_conversion_size).isEnabled());
    }
}

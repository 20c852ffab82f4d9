/*
 * Base for calculator result screens that show a header title, a three-line result area (top,
 * center, bottom) and an optional result header. setupResultScreen must run first: it sets the
 * layout, binds the views and clears the results, and every setter that writes text dereferences
 * those view fields. It also stores an input field and a value list for subclasses, and offers
 * lookups within string arrays.
 */
package ui;

import android.widget.EditText;
import android.widget.TextView;

import app.units.DialogUtils;

import com.synemex.conversion.R;

import java.util.Arrays;

public abstract class ResultActivityBase extends BaseActivity {
    private TextView headerTitleView = null;
    private TextView topResultView;
    private TextView centerResultView = null;
    private TextView bottomResultView;


    private EditText inputField = null;
    private String[] values = null;
    private TextView resultHeaderView = null;

    /**
     * Writes the center line before the top and bottom lines; all three views must already be
     * bound.
     */
    private void setResultTexts(String value1, String symbol, String value2) {
        setCenterResult(symbol);
        setTopResult(value1);
        setBottomResult(value2);
    }

    protected void showInvalidInput(String message) {
        DialogUtils.showAlert(this, getResources().getString(R.string.invalid_input_title), message);
    }

    protected void setupResultScreen(int layoutId, String titleText, String tag) {
        initContentView(layoutId, tag);

        setHeaderTitleView(findTextView(R.id.text_view_header_title));
        setHeaderTitle(titleText);

        setTopResultView(findTextView(R.id.text_view_top_result));
        setCenterResultView(findTextView(R.id.text_view_center_result));
        setBottomResultView(findTextView(R.id.text_view_bottom_result));

        // Runs after the three result views are bound, since clearResults writes to each of them.
        clearResults();
        resultHeaderView = findTextView(R.id.result_header_text);
    }

    /**
     * Both lookups compare entries with equals. indexOfValue returns -1 when the value is absent,
     * and a null array throws NullPointerException.
     */
    protected boolean containsValue(String[] values, String value) {
        return Arrays.asList(values).contains(value);
    }

    protected EditText getInputField() {
        return this.inputField;
    }

    protected String[] getValues() {
        return this.values;
    }

    protected int indexOfValue(String[] values, String value) {
        return Arrays.asList(values).indexOf(value);
    }

    protected void clearResults() {
        setResultTexts("", "", "");
    }

    protected void setInputField(EditText editText) {
        this.inputField = editText;
    }

    protected void setBottomResult(String text) {
        this.bottomResultView.setText(text);
    }

    public void setBottomResultView(TextView view) {
        this.bottomResultView = view;
    }

    protected void setCenterResult(String text) {
        this.centerResultView.setText(text);
    }

    protected void setCenterResultView(TextView view) {
        this.centerResultView = view;
    }

    protected void setValues(String[] values) {
        this.values = values;
    }


    protected void setHeaderTitle(String titleText) {
        this.headerTitleView.setText(titleText);
    }

    protected void setHeaderTitleView(TextView view) {
        this.headerTitleView = view;
    }

    /**
     * Valid only after setupResultScreen has bound resultHeaderView.
     */
    protected void setResultHeader(String header) {
        this.resultHeaderView.setText(header);
    }

    /**
     * Blanks the top and bottom lines and shows the text alone on the center line.
     */
    protected void showCenterText(String text) {
        setResultTexts("", text, "");
    }

    /**
     * For example, showEquation("1 kg", "1000 g") puts "1 kg" on top, "=" in the center and "1000
     * g" at the bottom.
     */
    protected void showEquation(String value1, String value2) {
        setResultTexts(value1, "=", value2);
    }

    protected void setTopResult(String text) {
        topResultView.setText(text);

    }

    public void setTopResultView(TextView view) {
        this.topResultView = view;
    }

}

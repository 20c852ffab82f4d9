/*
 * Base for activities that share setup: setting the layout together with initializing the app-wide
 * AppContextProvider, typed view lookups, and hiding the soft keyboard.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import core.AppContextProvider;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Subclasses call this in place of setContentView so that AppContextProvider is initialized
     * with the application context, which outlives the activity.
     */
    protected void initContentView(int layoutId, String tag) {
        setContentView(layoutId);
        AppContextProvider.init(getApplicationContext());
    }

    /**
     * findViewById is generic, so these wrappers only fix the return type; they return null when
     * the id is not in the layout.
     */
    protected EditText findEditText(int viewId) {
        return findViewById(viewId);
    }


    protected TextInputLayout findTextInputLayout(int viewId) {
        return findViewById(viewId);
    }

    protected TextView findTextView(int viewId) {
        return findViewById(viewId);
    }

    public AppContextProvider getAppSettings() {
        return AppContextProvider.getInstance();
    }

    /**
     * Hides the keyboard only when some view has focus, since that view's window token is what the
     * input method manager needs; with no focus it does nothing.
     */
    protected void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
}

/*
 * Home screen fragment with four tappable items, each opening a different calculator activity
 * through DialogUtils.openActivity. onCreateView inflates the layout via createView, which also
 * initializes AppContextProvider. onViewCreated then looks up the four items and attaches a click
 * listener to each.
 */
package ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.units.DialogUtils;

import com.synemex.conversion.R;
import com.synemex.conversion.activity.ConversionFactorActivity;
import com.synemex.conversion.activity.PricePerUnitActivity;
import com.synemex.conversion.activity.TypeConversionActivity;
import com.synemex.conversion.activity.WeightForProductActivity;

import core.AppContextProvider;

public class HomeFragment extends Fragment {
    private RelativeLayout conversionLayout;
    private Button conversionFactorButton;
    private Button pricePerUnitButton;
    private Button weightForProductButton;

    private SharedPreferences prefs;


    /**
     * Initializes the shared AppContextProvider with the application context before inflating.
     * attachToRoot is false because the fragment manager attaches the returned view.
     */
    protected View createView(LayoutInflater inflater, ViewGroup container, int contentViewId, String useTitle) {
        AppContextProvider.init(getActivity().getApplicationContext());
        return inflater.inflate(contentViewId, container, false);
    }

    /**
     * Searches the host activity's view hierarchy rather than the fragment's own view, so the id
     * must be found there by the time onViewCreated runs. A miss returns null, and the
     * setOnClickListener call in onViewCreated then throws NullPointerException.
     */
    protected Button findButton(int buttonId) {
        return getActivity().findViewById(buttonId);
    }

    protected RelativeLayout findRelativeLayout(int relativeLayoutId) {
        return getActivity().findViewById(relativeLayoutId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Private preferences file, shared with any other code that opens the same name in this
        // app.
        prefs = getActivity().getSharedPreferences("first_time_user_pref", Context.MODE_PRIVATE);
        prefs.edit();
        conversionLayout = findRelativeLayout(R.id.relative_layout_button_main_activity_al_cu_conversion);
        conversionFactorButton = findButton(R.id.button_main_activity_conversion_factor);
        pricePerUnitButton = findButton(R.id.button_main_activity_price_per_unit);
        weightForProductButton = findButton(R.id.button_main_activity_weight_for_product);

        // Each listener passes the host activity and a target class. The conversion row opens
        // TypeConversionActivity, and each button opens the activity of its matching name, for
        // example conversionFactorButton opens ConversionFactorActivity.
        conversionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogUtils.openActivity(getActivity(), TypeConversionActivity.class);
            }
        });
        conversionFactorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogUtils.openActivity(getActivity(), ConversionFactorActivity.class);
            }
        });
        pricePerUnitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogUtils.openActivity(getActivity(), PricePerUnitActivity.class);
            }
        });
        weightForProductButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogUtils.openActivity(getActivity(), WeightForProductActivity.class);
            }
        });

    }

    public AppContextProvider getAppSettings() {
        return AppContextProvider.getInstance();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_home, "Main Screen");
    }
}

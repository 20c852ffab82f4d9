/*
 * Builds an About screen from three lists: action rows with icons, link rows, and a two-row
 * version and build table. Clicks on the first two lists are handled by row position, so the order
 * of the aboutList1 and aboutList2 string arrays must match the branches in the click handlers.
 * Actions either fire implicit intents for email, the store listing or a publisher search, or open
 * MoreInfoActivity with a page name in the "filename" extra. When no app can handle an intent, the
 * code falls back to a web URL or shows an alert.
 */
package ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.synemex.conversion.R;
import com.synemex.conversion.activity.MoreInfoActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutFragment extends Fragment {

    ListView infoList;
    ListView linksList;
    ListView versionList;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        infoList = view.findViewById(R.id.aboutListView1);
        String[] options = getResources().getStringArray(R.array.aboutList1);
        // Three icons, matched by index to the rows of aboutList1. IconListAdapter reads
        // icons[position] for each label, so that array must not have more rows than this one.
        int[] icons = {R.drawable.ic_feedback_black_24dp, R.drawable.ic_grade_black_24dp,
                R.drawable.ic_arrow_forward_black_24dp};
        IconListAdapter adapter = new IconListAdapter(requireContext(), icons, options);
        infoList.setAdapter(adapter);
        // The handler chooses the action by row position, not by label text.
        infoList.setOnItemClickListener(this::onMainListItemClick);

        linksList = view.findViewById(R.id.aboutListView2);
        options = getResources().getStringArray(R.array.aboutList2);
        linksList.setAdapter(new ArrayAdapter<String>(requireContext(),
                android.R.layout.simple_list_item_1,
                options));
        linksList.setOnItemClickListener(this::onLinksListItemClick);


        // Each entry has the form "label:value" so DetailRowAdapter can split it at the colon into
        // its key and value cells. The same numbers are typed again into the feedback email body,
        // so both places must be changed together.
        String verString = getResources().getString(R.string.version) + ":2.2";
        String buildString = getResources().getString(R.string.build) + ":18";

        versionList = view.findViewById(R.id.aboutListView3);
        String[] versions = {verString, buildString};
        versionList.setAdapter(new DetailRowAdapter(requireContext(), versions));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void onMainListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 emails feedback, 1 opens the store listing and 2 opens the publisher search;
        // any other position does nothing.
        if (position == 0) {
            sendFeedbackEmail();
        } else if (position == 1) {
            openAppStoreListing(view);
        } else if (position == 2) {
            openDeveloperApps();
        }
    }

    private void onLinksListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 3 each open one MoreInfoActivity page; any further rows are ignored.
        if (position == 0) {
            openLicense();
        } else if (position == 1) {
            openPrivacyPolicy();
        } else if (position == 2) {
            openContactUs();
        } else if (position == 3) {
            openLearnMore();
        }
    }

    private void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The rfc822 MIME type asks the chooser for apps that handle email messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@company.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Conversion Calculator - Feedback");
        // The body is pre-filled with diagnostic details: a local timestamp formatted in the
        // default locale, the package name, version, build, device model and OS release. A
        // separator line follows, and the user writes below it.
        String msgBody = "Time: " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + "\n";
        msgBody += "Application: " + requireContext().getApplicationContext().getPackageName() + "\n";
        msgBody += "Version: 2.2\n";
        msgBody += "Build: 18\n";
        msgBody += "Device: " + Build.MODEL + "\n";
        msgBody += "OS: " + Build.VERSION.RELEASE + "\n";
        msgBody += "----------------------------------------------------------------\n\n";
        emailIntent.putExtra(Intent.EXTRA_TEXT, msgBody);
        try {
            // If no activity can take the intent, startActivity throws ActivityNotFoundException,
            // and the user sees an alert instead of a crash.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Email client was not detected.")
                    .setPositiveButton("OK", AboutFragment::ignoreDialogClick);
            builder.create().show();
        }
    }

    /**
     * No-op listener; an AlertDialog closes on its own when its button is pressed, so nothing else
     * is needed here.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int id) {

    }


    private void openLicense() {
        openInfoPage("cc_license.html");
    }

    private void openPrivacyPolicy() {
        openInfoPage("privacypolicy.html");
    }

    private void openContactUs() {
        openInfoPage("contact-us");
    }

    private void openLearnMore() {
        openInfoPage("learn-more");
    }


    private void openAppStoreListing(View view) {
        // The market: scheme targets the installed store app. The package name comes from the
        // clicked view's context, so the listing is this app's own.
        Uri uri = Uri.parse("market://details?id=" + view.getContext().getPackageName());
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store activity off the back stack once the user leaves it; the
        // other flags start it in a task separate from this app's.
        appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(appStoreIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + view.getContext().getPackageName())));
        }
    }

    private void openDeveloperApps() {
        String devNameLoc = "Example Publisher";
        // Same store-then-web pattern as the listing, but with a publisher search query.
        Uri uri = Uri.parse("market://search?q=pub:" + devNameLoc);
        Intent developerAppIntent = new Intent(Intent.ACTION_VIEW, uri);
        developerAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(developerAppIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/search?q=" + devNameLoc)));
        }
    }

    private void openInfoPage(String filename) {
        // Explicit intent to MoreInfoActivity; the page name travels under the "filename" extra
        // key, which the receiving activity has to read by that same key.
        Intent intent = new Intent(getActivity(), MoreInfoActivity.class);
        intent.putExtra("filename", filename);
        startActivity(intent);
    }

}

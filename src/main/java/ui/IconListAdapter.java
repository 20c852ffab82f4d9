/*
 * Adapter that shows rows of an icon next to a label, with icon and label paired by index.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synemex.conversion.R;

public class IconListAdapter extends BaseAdapter {

    String[] labels;
    int[] icons;
    Context context;
    private LayoutInflater inflater = null;

    /**
     * icons must hold at least as many entries as labels, because the row count comes from
     * labels.length and getView indexes icons with the same position.
     */
    public IconListAdapter(Context context, int[] icons, String[] labels) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. Both cells are always overwritten below, so a stale icon
        // or text from an earlier position never shows.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.about_options_row, null);

        ImageView image = convertView.findViewById(R.id.icon);
        TextView textName = convertView.findViewById(R.id.textValue);


        image.setImageResource(icons[position]);

        textName.setText(labels[position]);

        return convertView;
    }
}

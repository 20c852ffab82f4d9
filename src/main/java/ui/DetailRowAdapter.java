/*
 * Adapter that shows each string as a two-cell row, splitting it at colons into a title and a
 * value.
 */
package ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synemex.conversion.R;

public class DetailRowAdapter extends BaseAdapter {

    String[] rows;
    Context context;
    private LayoutInflater inflater = null;

    /**
     * The inflater is fetched once here and reused for every new row view.
     */
    public DetailRowAdapter(Context context, String[] rows) {
        this.context = context;
        this.rows = rows;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return rows.length;
    }

    @Override
    public Object getItem(int position) {
        return rows[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row view when the list passes one in, and inflates the row layout
        // only when it does not.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.veiw_about_detail_row, null);

        TextView lblKey = convertView.findViewById(R.id.titleValue);
        TextView lblValue = convertView.findViewById(R.id.textValue);

        String data = rows[position];
        System.out.println("Data is: " + data);
        // Rows must have the form "key:value": for "Label:18", rowValues is ["Label", "18"]. A row
        // with nothing after its colon gives one element, because split drops trailing empty
        // strings, and rowValues[1] then throws ArrayIndexOutOfBoundsException. Text after a
        // second colon is not shown.
        String[] rowValues = data.split(":");


        lblKey.setText(rowValues[0]);
        lblValue.setText(rowValues[1]);

        return convertView;
    }
}

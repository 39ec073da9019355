/*
 * Feeds a grid of report tiles from three parallel lists of label text, drawable resource IDs and
 * color resource IDs, all indexed by the same position. getCount takes the size of the text list,
 * so the image and color lists must be at least as long. getView reuses a supplied convert view
 * when there is one and inflates report_grid_layout otherwise.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.georadius.geotrack.R;

import java.util.ArrayList;

public class ReportsGridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> reportsText;
    private ArrayList<Integer> reportImageList;
    private ArrayList<Integer> reportColorList;

    public ReportsGridAdapter(Context mContext, ArrayList<String> reportsText, ArrayList<Integer> reportImageList, ArrayList<Integer> reportColorList) {
        this.mContext = mContext;
        this.reportsText = reportsText;
        this.reportImageList = reportImageList;
        this.reportColorList = reportColorList;
    }

    @Override
    public int getCount() {
        return reportsText.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or stable ID is exposed; callers work with the position alone, and every
        // cell reports ID 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View grid;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            grid = new View(mContext);
            grid = inflater.inflate(R.layout.report_grid_layout, null);
        } else {
            grid = convertView;
        }

        // Bind on every call so that recycled views show the current item
        TextView text = grid.findViewById(R.id.report_textView);
        ImageView image = grid.findViewById(R.id.report_ImageView);

        text.setText(reportsText.get(position));
        // The color list holds resource IDs, not color values, so each is resolved through
        // resources before use.
        text.setTextColor(mContext.getResources().getColor(reportColorList.get(position)));
        image.setImageResource(reportImageList.get(position));

        return grid;
    }


}

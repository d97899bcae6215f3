package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.model.application.area_centric_query.AreaCentricQueryItem;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adapter to manage the stored area centric queries list view. Each row has an edit and a delete
 * control that report the row's adapter position.
 */

public class ListViewAreaCentricQueryAdapter extends ArrayAdapter<AreaCentricQueryItem> {

    /**
     * Positions are adapter positions, which equal the indexes in the stored query list (the list
     * view's header does not shift them).
     */
    public interface OnCentricItemClickListener {
        void onCentricEditClick(int pos);

        void onCentricDeleteClick(int pos);
    }

    private class ViewHolder {
        public TextView name;
        public TextView edit;
        public TextView delete;
    }

    private Context context;
    private OnCentricItemClickListener mListener;

    public ListViewAreaCentricQueryAdapter(Context context, AreaCentricQueryItem[] listItems, OnCentricItemClickListener listener) {
        // The array is copied into an ArrayList: ArrayAdapter would wrap the array in a fixed-size
        // list, on which clear and addAll throw.
        super(context, R.layout.list_cell_area_centric_query, new ArrayList<AreaCentricQueryItem>(Arrays.asList(listItems)));
        this.context = context;
        this.mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_cell_area_centric_query, parent, false);

            holder.name = (TextView) convertView.findViewById(R.id.tv_acq_name);
            holder.edit = (TextView) convertView.findViewById(R.id.tv_acq_edit);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_acq_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(getItem(position).getName());

        // The listeners are replaced on each bind, so they report the position this row shows now.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCentricEditClick(position);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCentricDeleteClick(position);
            }
        });

        return convertView;
    }
}

/*
 * Lists favorite vessel groups, one row per group showing its name followed by its child count in
 * parentheses. Rows are recycled through a view holder. The row count and items are read from the
 * list given to the constructor, not from the base ArrayAdapter's own storage, which was built
 * without it.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.fragment.menu.myVessels.MyVesselsGroupsFragment;
import eu.europa.emsa.ims.sql.SQLFavoriteGroupSEG;

import java.util.List;

/**
 * Adapter to manage favorite vessels group list view
 */

public class MyVesselsGroupsAdapter extends ArrayAdapter<SQLFavoriteGroupSEG> {

    private static final String TAG = MyVesselsGroupsFragment.class.getCanonicalName();

    /**
     * Holds the row's looked-up views; it is stored as the row's tag and fetched again when the
     * row is reused.
     */
    private class ViewHolder {
        public TextView groupName;
        public ImageView imgGoTo;
    }

    private Context mContext;
    private List<SQLFavoriteGroupSEG> mListItems;

    public MyVesselsGroupsAdapter(Context context, List<SQLFavoriteGroupSEG> listItems) {
        super(context, R.layout.list_cell_my_vessels_groups);
        this.mContext = context;
        this.mListItems = listItems;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        if (mListItems == null) {
            return 0;
        }
        return mListItems.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_cell_my_vessels_groups, parent, false);

            holder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.imgGoTo = (ImageView) convertView.findViewById(R.id.iv_group_goto);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A group named Tankers with 3 children is shown as "Tankers (3)".
        holder.groupName.setText(mListItems.get(position).getName() + " (" + mListItems.get(position).getChildrenCount() + ")");
        return convertView;
    }

    @Override
    public SQLFavoriteGroupSEG getItem(int position) {
        return mListItems.get(position);
    }
}

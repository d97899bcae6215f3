/*
 * Shows a list of area options, each row with a three-state selection icon, the area name and an
 * arrow that is visible only for areas with children. Tapping the icon posts an AreasChangeAction
 * carrying the area's database id and its new selected state, then flips the option's selected
 * flag and redraws. The adapter keeps the caller's list reference and changes its objects in
 * place, so the caller sees every toggle.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.eventBus.action.AreasChangeAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.model.application.areas.AreaOption;

import java.util.List;

/**
 * Adapter to manage Areas list view.
 */

public class MenuAreasAdapter extends ArrayAdapter<AreaOption> {

    private static String TAG = MenuAreasAdapter.class.getCanonicalName();

    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the view lookups.
     */
    private class ViewHolder {
        public ImageView imgSelection;
        public TextView name;
        public ImageView imgGoTo;
        public int index;
    }

    private Context mContext;
    private List<AreaOption> mListItems;

    public MenuAreasAdapter(Context context, List<AreaOption> listItems) {
        super(context, R.layout.list_cell_areas);
        this.mContext = context;
        this.mListItems = listItems;
    }

    @Override
    public int getCount() {
        // The base ArrayAdapter was built without this list, so count and items come from
        // mListItems; a null list gives zero rows.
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
            convertView = inflater.inflate(R.layout.list_cell_areas, parent, false);

            holder.imgSelection = ((ImageView) convertView.findViewById(R.id.iv_area_state));
            holder.name = ((TextView) convertView.findViewById(R.id.tv_area_name));
            holder.imgGoTo = ((ImageView) convertView.findViewById(R.id.iv_area_goto));
            holder.index = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The position is stored on the icon at each bind because a recycled row may now show
        // another item; the click listener reads it back from here.
        holder.imgSelection.setTag(new Integer(position));

        final AreaOption areaOption = mListItems.get(position);

        // Full tick when selected and either all children are selected or there are none; partial
        // tick when selected but not all children are; empty tick otherwise.
        if (areaOption.isSelected() && areaOption.isAllChildSelected() || (areaOption.isSelected() && areaOption.itHasChildren() == false)) {
            holder.imgSelection.setImageDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.ic_tick_selected));
        } else if (areaOption.isSelected()) {
            holder.imgSelection.setImageDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.ic_tick_partial));
        } else {
            holder.imgSelection.setImageDrawable(ContextCompat.getDrawable(this.mContext, R.drawable.ic_tick_unselected));
        }

        // The event is posted before changeState flips the flag, so !isSelected() carries the
        // state the option is about to take, e.g. false becomes true.
        holder.imgSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //notify change
                BusHelper.post(new AreasChangeAction(areaOption.getDbId(),!areaOption.isSelected()));
                int itemPosition = (int) v.getTag();

                changeState(itemPosition);
            }
        });

        holder.name.setText(areaOption.getName());

        // INVISIBLE rather than GONE keeps the arrow's space, so names stay aligned whether or not
        // an area has children.
        holder.imgGoTo.setVisibility(areaOption.itHasChildren() == true ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    private void changeState(int position) {

        Log.d(TAG,"Change State: "+mListItems.get(position).getName());

        // notifyDataSetChanged makes the list rebind every visible row, so the icon reflects the
        // flipped flag.
        mListItems.get(position).setSelected(!mListItems.get(position).isSelected());

        this.notifyDataSetChanged();
    }

    @Override
    public AreaOption getItem(int position) {
        return mListItems.get(position);
    }
}

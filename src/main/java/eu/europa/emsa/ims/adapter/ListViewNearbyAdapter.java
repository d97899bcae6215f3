package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.event.NearByFilterEvent;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.utils.TimestampUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List of nearby vessels. The adapter's own list holds the rows shown (filtered by getFilter);
 * arrayList keeps the full set the filter searches.
 */
public class ListViewNearbyAdapter extends ArrayAdapter<Vessel>
{
    private static final String TAG = "ListViewNearbyAdapter";

    private Context context;
    private List<Vessel> arrayList;
    /**
     * Holds -1 when no row is selected. It is set by setSelectedPosition.
     */
    public int mSelectedRow = -1;

    public ListViewNearbyAdapter(Context context, List<Vessel> arrayList)
    {
        // Copies, so filtering changes neither the caller's list nor the full set.
        super(context, R.layout.list_cell_nearby, new ArrayList<Vessel>(arrayList));

        this.context = context;
        this.arrayList = new ArrayList<Vessel>(arrayList);
    }

    @Override
    public void clear()
    {
        super.clear();
        arrayList.clear();
    }

    @Override
    public void addAll(Collection<? extends Vessel> collection)
    {
        super.addAll(collection);
        arrayList.addAll(collection);
    }

    @Override
    public View getView(final int _row, View convertView, final ViewGroup parent)
    {
        RowViewHolder holder;

        // The holder is stored in the view's tag, so findViewById runs only when a cell is first
        // inflated.
        if(convertView == null)
        {
            LayoutInflater mInflater10 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new RowViewHolder();
            convertView = mInflater10.inflate(R.layout.list_cell_nearby, parent, false);
            holder.cell = (View) convertView.findViewById(R.id.lay_cell);
            holder.imgVessel = (ImageView) convertView.findViewById(R.id.iv_vessel_image);
            holder.imgFlag = (ImageView) convertView.findViewById(R.id.iv_vessel_flag);
            holder.name  = (TextView) convertView.findViewById(R.id.tv_vessel_name);
            holder.identifier = (TextView) convertView.findViewById(R.id.tv_vessel_identifier);
            holder.timestamp = (TextView) convertView.findViewById(R.id.tv_vessel_timestamp);

            holder.ivFavorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
            // The layout's own look, put back on rows that are not selected.
            holder.cellBackground = holder.cell.getBackground();
            holder.identifierColors = holder.identifier.getTextColors();
            holder.timestampColors = holder.timestamp.getTextColors();
            convertView.setTag(holder);
        }
        else
        {
            holder = (RowViewHolder) convertView.getTag();
        }

        // The selected row index gets the selected colours; a recycled view gets the layout's
        // own look back.
        if(mSelectedRow == _row)
        {
            holder.cell.setBackgroundColor(Color.parseColor("#003384"));

            holder.identifier.setTextColor(Color.parseColor("#FFFFFF"));
            holder.timestamp.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else
        {
            holder.cell.setBackground(holder.cellBackground);
            holder.identifier.setTextColor(holder.identifierColors);
            holder.timestamp.setTextColor(holder.timestampColors);
        }

        final Vessel vessel = getItem(_row);

        long MMSI = vessel.getProperties().getIdentity().getMmsi();
        // An MMSI of 0 requests no photo.
        if(MMSI != 0)
        {
            String imageUrl = "http://photos.marinetraffic.com/ais/showphoto.aspx?mmsi={mmsi}".replace("{mmsi}", Long.toString(MMSI));
            Picasso.with(context).load(imageUrl).into(holder.imgVessel);
        }

        if(vessel.getProperties().getIdentity().getFlagState() != null)
        {
            holder.imgFlag.setVisibility(View.VISIBLE);
            // The drawable name is built from the lower-cased flag state. For example, a
            // flag state of "FR" looks up ic_fr.
            String flagUrl = "ic_" + vessel.getProperties().getIdentity().getFlagState().toLowerCase();
            // getIdentifier returns 0 when no drawable has that name. The catch logs any
            // load failure so the rest of the row still binds.
            try
            {
                Picasso.with(context).load(getFlagDrawable(flagUrl)).into(holder.imgFlag);
            }
            catch (Exception e)
            {
                Log.e(TAG, "Error while loading image on Picasso: " + e.getMessage());
            }
        }
        else
            holder.imgFlag.setVisibility(View.GONE);

        // An empty ship name is shown as "N.a.".
        holder.name.setText((vessel.getProperties().getIdentity().getShipName().isEmpty()) ? "N.a." :vessel.getProperties().getIdentity().getShipName());
        holder.identifier.setText(vessel.getIdentifier());

        try
        {
            // A parse failure is logged and does not stop the row from binding.
            String timestamp = TimestampUtils.getTimeStamp(context, vessel.getProperties().getTimestamp(), 0, "yyyy-MM-dd'T'HH:mm:ss'Z");
            holder.timestamp.setText(timestamp);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception: vessel timestamp - " + e);
        }

        // Row clicks are left to the list view's OnItemClickListener.

        // The vessel captured here is the one bound on this pass. A reused cell gets a new
        // listener for its new vessel.
        holder.ivFavorite.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(TAG, "** favorite Clicked!! **");
                // The action is posted before the favorite flag is flipped on the same vessel
                // object.
                BusHelper.post(new FavoriteAction(vessel));
                vessel.setFavorite(!vessel.isFavorite());
                setFavoriteIcon(vessel, (ImageView) view);
            }
        });

        // This is called on every bind so a recycled cell does not keep the previous vessel's
        // star.
        setFavoriteIcon(vessel, holder.ivFavorite);

        return convertView;
    }

    /**
     * Shows the filled star for favorites and the outline star otherwise.
     */
    private void setFavoriteIcon(Vessel vessel, ImageView ivFavorite)
    {
        if(vessel.isFavorite())
            ivFavorite.setImageResource(R.drawable.ic_star_blue_filled);
        else
            ivFavorite.setImageResource(R.drawable.ic_star_blue);
    }

    /**
     * Marks the row at this position (in the list as shown) with the selected colours. All rows
     * are redrawn.
     */
    public void setSelectedPosition(int position)
    {
        mSelectedRow = position;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter()
    {
        // A new Filter is built on each call. Filter runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter()
        {
            /**
             * Show filtered data
             */
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                Log.d(TAG, "**** Nearby Search for: " + constraint);
                // Only the shown rows are replaced. arrayList is kept, so a wider search later
                // can bring rows back.
                setNotifyOnChange(false);
                ListViewNearbyAdapter.super.clear();
                ListViewNearbyAdapter.super.addAll((List<Vessel>) results.values);
                notifyDataSetChanged();
                // The event carries the total and the shown counts, e.g. 40 and 7.
                BusHelper.post(new NearByFilterEvent(arrayList.size(), getCount()));
            }

            /**
             * Make filter on data
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                List<Vessel> filteredArrayList = new ArrayList<>();
                // Every search scans the full set. A vessel matches by ship name, ignoring case,
                // or else by MMSI.
                for (Vessel e : new ArrayList<Vessel>(arrayList))
                {
                    String shipName = e.getProperties().getIdentity().getShipName();
                    if (shipName.toLowerCase().contains(constraint.toString().toLowerCase()))
                        filteredArrayList.add(e);
                    else if (e.getProperties().getIdentity().getMmsi().toString().contains(constraint.toString()))
                        filteredArrayList.add(e);
                }

                FilterResults results = new FilterResults();
                results.values = filteredArrayList;
                results.count = filteredArrayList.size();
                return results;
            }
        };
    }

    /**
     * Returns 0 when the package has no drawable with that name.
     */
    private int getFlagDrawable(String drawableName)
    {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    //--------------------------------------------
    //-- ViewHolder
    //--------------------------------------------

    private class RowViewHolder
    {
        public int index;

        public View cell;
        public ImageView imgVessel;
        public TextView name;
        public TextView identifier;
        public ImageView imgFlag;
        public TextView timestamp;

        public ImageView ivFavorite;

        public Drawable cellBackground;
        public ColorStateList identifierColors;
        public ColorStateList timestampColors;
    }
}

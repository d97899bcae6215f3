/*
 * Shows nearby vessels one per row, with the shared cells filled by bindVessel of
 * VesselListAdapterBase and a star that marks a favourite. One row can be highlighted:
 * setSelectedPosition stores its index in mSelectedRow and redraws, and getView gives that row a
 * dark background and white text while other rows get back the look captured from the layout when
 * first inflated. Tapping the star posts a FavoriteAction, flips the vessel's flag locally and
 * redraws the icon at once. Each finished search posts a NearByFilterEvent with the total and
 * shown counts.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.event.NearByFilterEvent;
import eu.europa.emsa.ims.helper.BusHelper;

import java.util.List;

/**
 * List of nearby vessels. The adapter's own list holds the rows shown (filtered by getFilter of
 * VesselListAdapterBase, which posts NearByFilterEvent here); the base keeps the full set.
 */
public class ListViewNearbyAdapter extends VesselListAdapterBase
{
    private static final String TAG = "ListViewNearbyAdapter";

    /**
     * Holds -1 when no row is selected. It is set by setSelectedPosition.
     */
    public int mSelectedRow = -1;

    public ListViewNearbyAdapter(Context context, List<Vessel> arrayList)
    {
        super(context, R.layout.list_cell_nearby, arrayList);
    }

    @Override
    public View getView(final int _row, View convertView, final ViewGroup parent)
    {
        RowViewHolder holder;

        if(convertView == null)
        {
            // A new row is inflated only when the list has no view to recycle; its holder is kept
            // as the view's tag.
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
            // These are read before any colour is set, so they hold the layout's values. The
            // name's colours are not kept, as only the identifier and timestamp change with
            // selection.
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
            // Both branches set all three values, so a recycled view that was selected before
            // never keeps the highlight.
            holder.cell.setBackground(holder.cellBackground);
            holder.identifier.setTextColor(holder.identifierColors);
            holder.timestamp.setTextColor(holder.timestampColors);
        }

        // _row indexes the shown, possibly filtered, list, the same list mSelectedRow refers to.
        final Vessel vessel = getItem(_row);

        // bindVessel only sets the text of the name, identifier and timestamp, so the colours
        // chosen above stay.
        bindVessel(vessel, holder.imgVessel, holder.imgFlag, holder.name, holder.identifier, holder.timestamp);

        // Row clicks are left to the list view's OnItemClickListener.

        holder.ivFavorite.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(TAG, "** favorite Clicked!! **");
                // The action carries this same Vessel object. Its flag is flipped right after
                // posting, and the icon is redrawn without waiting for the list to rebind.
                BusHelper.post(new FavoriteAction(vessel));
                vessel.setFavorite(!vessel.isFavorite());
                setFavoriteIcon(vessel, (ImageView) view);
            }
        });

        // This is set on every bind, so a recycled row shows this vessel's star and not the
        // previous vessel's.
        setFavoriteIcon(vessel, holder.ivFavorite);

        return convertView;
    }

    /**
     * This is shared by the bind and by the star's click, so both show the filled star exactly
     * when the vessel is a favourite.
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
        // Any int is accepted; a value that matches no row, such as -1, leaves every row
        // unselected.
        mSelectedRow = position;
        // The list view rebinds its visible rows, so the row selected before loses its colours in
        // the same pass.
        notifyDataSetChanged();
    }

    @Override
    protected void onFiltered(CharSequence constraint, int totalCount, int shownCount)
    {
        Log.d(TAG, "**** Nearby Search for: " + constraint);
        // The counts are the full set's size and the rows left after the search.
        BusHelper.post(new NearByFilterEvent(totalCount, shownCount));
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

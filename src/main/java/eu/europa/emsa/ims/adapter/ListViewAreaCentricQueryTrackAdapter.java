package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.model.application.area_centric_query_tracks.AreaCentricQueryTrackItem;

import java.util.List;

/**
 * Adapter to manage the tracks list view of an area centric query. Each row shows the track
 * colour, the vessel and its favourite star; the highlighted track gets the selected colours.
 */

public class ListViewAreaCentricQueryTrackAdapter extends ArrayAdapter<AreaCentricQueryTrackItem> {

    /**
     * Reports a row tap with the row's adapter position.
     */
    public interface OnCentricItemClickListener {
        void onACQTrack_Click(int index);
    }

    private class ViewHolder {
        public View cell;
        public View trackColor;
        public TextView name;
        public TextView identifier;
        public ImageView favorite;
        public Drawable cellBackground;
        public ColorStateList nameColors;
        public ColorStateList identifierColors;
    }

    private Context context;
    private OnCentricItemClickListener mListener;

    /**
     * The list is passed to super, so clear and addAll change the rows shown.
     */
    public ListViewAreaCentricQueryTrackAdapter(Context context, List<AreaCentricQueryTrackItem> listItems, OnCentricItemClickListener listener) {
        super(context, R.layout.list_cell_area_centric_query_track, listItems);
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
            convertView = inflater.inflate(R.layout.list_cell_area_centric_query_track, parent, false);

            holder.cell = convertView.findViewById(R.id.lay_cell);
            // This is kept as a plain View because only its background colour is set.
            holder.trackColor = convertView.findViewById(R.id.v_track_color);
            holder.name = (TextView) convertView.findViewById(R.id.tv_vessel_name);
            holder.identifier = (TextView) convertView.findViewById(R.id.tv_vessel_identifier);
            holder.favorite = (ImageView) convertView.findViewById(R.id.iv_favorite);
            // The layout's own look, put back on rows that are not highlighted.
            holder.cellBackground = holder.cell.getBackground();
            holder.nameColors = holder.name.getTextColors();
            holder.identifierColors = holder.identifier.getTextColors();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AreaCentricQueryTrackItem item = getItem(position);
        final Vessel vessel = item.getVessel();

        // getTrackColor is applied as a colour int, not as a resource id.
        holder.trackColor.setBackgroundColor(item.getTrackColor());

        String shipName = vessel.getProperties().getIdentity().getShipName();
        holder.name.setText(shipName.isEmpty() ? "N.a." : shipName);
        holder.identifier.setText(vessel.getIdentifier());

        if (item.isHighlighted()) {
            holder.cell.setBackgroundColor(Color.parseColor("#003384"));
            holder.name.setTextColor(Color.parseColor("#FFFFFF"));
            holder.identifier.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.cell.setBackground(holder.cellBackground);
            holder.name.setTextColor(holder.nameColors);
            holder.identifier.setTextColor(holder.identifierColors);
        }

        // The listeners are replaced on each bind, so they report this row's position and vessel.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onACQTrack_Click(position);
            }
        });

        // The fragment merges the favourites again when the action comes back.
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusHelper.post(new FavoriteAction(vessel));
            }
        });
        holder.favorite.setImageResource(vessel.isFavorite() ? R.drawable.ic_star_blue_filled : R.drawable.ic_star_blue);

        return convertView;
    }
}

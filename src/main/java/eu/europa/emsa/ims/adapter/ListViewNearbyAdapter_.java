/*
 * Feeds a sectioned list of nearby items in which each section is a list expected to hold vessels,
 * oil spills or incidents, and the class of a section's first element decides how its rows are
 * filled. getRowView reuses inflated cells through RowViewHolder, fills them by that type, and
 * wires the row click to onRowItemClick and, for vessels, a favorite toggle. onRowItemClick keeps
 * one selected cell in mSelected, mSelectedRow and mSelectedSection, paints it with highlight
 * colors and posts a bus action for the clicked item. unselectItem and restoreColors undo the
 * highlight using colors saved when the cell was inflated.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.detection.OilSpill;
import eu.europa.emsa.ims.business.model.incident.Incident;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.custom.headerListView.SectionAdapter;
import eu.europa.emsa.ims.eventBus.action.FavoriteAction;
import eu.europa.emsa.ims.eventBus.action.IncidentGoToAction;
import eu.europa.emsa.ims.eventBus.action.NearbyVesselSelectAction;
import eu.europa.emsa.ims.eventBus.action.OilSpillGoToAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.utils.TimestampUtils;

import java.util.ArrayList;
import java.util.List;

public class ListViewNearbyAdapter_ extends SectionAdapter
{
    private static final String TAG = "ListViewNearbyAdapter";
    /**
     * hasSectionHeaderView returns this constant for every section, so with false no section asks
     * for a header.
     */
    private static final boolean HEADERS_ENABLED = false;

    private Context context;
    /**
     * Raw list of per-section lists, stored as the reference the constructor received; a section
     * entry may be null, which numberOfRows counts as zero rows.
     */
    private ArrayList arrayList;
    /**
     * The cell currently painted as selected; because cells are recycled, getRowView repoints it
     * at whichever view is now bound to the selected row.
     */
    private View mSelected;
    /**
     * Selected row index, -1 when nothing is selected; it only identifies an item together with
     * mSelectedSection.
     */
    public int mSelectedRow = -1;
    private int mSelectedSection = -1;

    public ListViewNearbyAdapter_(Context context, ArrayList<List<?>> arrayList)
    {
        super();

        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int numberOfSections()
    {
        return arrayList.size();
    }

    @Override
    public int numberOfRows(int section)
    {
        // A negative section or a null section list both yield zero rows, so callers can ask for
        // sections that hold nothing.
        if(section < 0)
            return 0;
        if(null == arrayList.get(section))
            return 0;
        return ((ArrayList)arrayList.get(section)).size();
    }

    @Override
    public View getRowView(final int _section, final int _row, View convertView, final ViewGroup parent)
    {
        RowViewHolder holder;

        // The type comes from the section's first element, so a section reaching this call must
        // hold at least one item.
        int type = getSectionHeaderItemViewType(_section);

        // A new cell is inflated once and its child views cached in a holder stored as the view
        // tag; recycled cells reuse that holder.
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
            // The default background and text colors are captured here, before any highlight, so
            // restoreColors can put them back later.
            holder.cellBackground = holder.cell.getBackground();
            holder.identifierColors = holder.identifier.getTextColors();
            holder.timestampColors = holder.timestamp.getTextColors();
            convertView.setTag(holder);
        }
        else
        {
            holder = (RowViewHolder) convertView.getTag();
        }

        // This keeps mSelected pointing at whichever recycled view currently shows the selected
        // row, and gives every other row its default colors.
        if(mSelectedRow == _row && mSelectedSection == _section)
            mSelected = convertView;
        else
            restoreColors(holder);

        // 0 fills a vessel row, 1 an oil spill row and 2 an incident row; any other value fills
        // nothing, so a recycled cell keeps the texts it showed before.
        switch(type)
        {
            //VESSEL
            case 0:
                Vessel vessel = (Vessel) ((ArrayList) arrayList.get(_section)).get(_row);

                long MMSI = vessel.getProperties().getIdentity().getMmsi();
                // An MMSI of 0 gives nothing to fetch a photo for. Any pending Picasso load into
                // this recycled ImageView is cancelled first so an image requested for an earlier
                // row cannot land on top of the default one.
                if(MMSI != 0)
                {
                    // The photo URL is built by replacing the placeholder with the MMSI digits,
                    // e.g. 123456789 becomes the query value 123456789.
                    String imageUrl = "http://photos.marinetraffic.com/ais/showphoto.aspx?mmsi={mmsi}".replace("{mmsi}", Long.toString(MMSI));
                    Picasso.with(context).load(imageUrl).into(holder.imgVessel);
                }
                else
                {
                    Picasso.with(context).cancelRequest(holder.imgVessel);
                    holder.imgVessel.setImageResource(R.drawable.bg_ic_vessel_default);
                }

                if(vessel.getProperties().getIdentity().getFlagState() != null)
                {
                    holder.imgFlag.setVisibility(View.VISIBLE);
                    // The drawable name is "ic_" plus the lowercased flag state, e.g. "GR" gives
                    // "ic_gr", which getFlagDrawable turns into a resource id.
                    String flagUrl = "ic_" + vessel.getProperties().getIdentity().getFlagState().toLowerCase();
                    try
                    {
                        Picasso.with(context).load(getFlagDrawable(flagUrl)).into(holder.imgFlag);
                    }
                    catch (Exception e)
                    {
                        // If resolving or loading the flag throws, the load is cancelled and the
                        // image cleared so the cell does not show a flag left over from a recycled
                        // row.
                        Log.e(TAG, "Error while loading image on Picasso: " + e.getMessage());
                        Picasso.with(context).cancelRequest(holder.imgFlag);
                        holder.imgFlag.setImageDrawable(null);
                    }
                }
                else
                    holder.imgFlag.setVisibility(View.GONE);

                // An empty ship name is shown as "N.a."; getShipName must not return null here.
                holder.name.setText((vessel.getProperties().getIdentity().getShipName().isEmpty()) ? "N.a." :vessel.getProperties().getIdentity().getShipName());
                holder.identifier.setText(vessel.getIdentifier());

                try
                {
                    // Formatting errors are only logged, and the timestamp view then keeps its
                    // previous text.
                    String timestamp = TimestampUtils.getTimeStamp(context, vessel.getProperties().getTimestamp(), 0, "yyyy-MM-dd'T'HH:mm:ss'Z");
                    holder.timestamp.setText(timestamp);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Exception: vessel timestamp - " + e);
                }

                break;

            //CSN
            case 1:

                // Oil spill rows put the timestamp in the name view and the GML id in the
                // identifier view.
                OilSpill oilSpill = (OilSpill) ((ArrayList) arrayList.get(_section)).get(_row);

                holder.name.setText(oilSpill.getTimeStamp());
                holder.identifier.setText(oilSpill.getGmlId());

                break;

            //INCIDENT
            case 2:

                // Incident rows show the timestamp as the name and the category as the identifier.
                Incident incident = (Incident) ((ArrayList) arrayList.get(_section)).get(_row);

                holder.name.setText(incident.getTimeStamp());
                holder.identifier.setText(incident.getCategory());
                break;

        }

        // The listener is set again on every bind so the captured _section and _row match the item
        // now shown. Clicks are routed through onRowItemClick, with the parent cast to AdapterView
        // and getItemId(_row) as the id.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(TAG, "**** convertView.setOnClickListener()");
                onRowItemClick((AdapterView<?>) parent, view, _section, _row, getItemId(_row));
            }
        });


        // Rows that are not vessels drop the favorite listener, so a recycled cell cannot toggle a
        // vessel it showed before; the star image is left as it was.
        if(!(((ArrayList) arrayList.get(_section)).get(_row) instanceof Vessel))
        {
            holder.ivFavorite.setOnClickListener(null);
            return convertView;
        }

        final Vessel vessel = (Vessel) ((ArrayList) arrayList.get(_section)).get(_row);

        // A click posts FavoriteAction with the vessel first, then flips the vessel's favorite
        // flag locally and redraws the star on the clicked view.
        holder.ivFavorite.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Log.d(TAG, "** favorite Clicked!! **");
                BusHelper.post(new FavoriteAction(vessel));
                vessel.setFavorite(!vessel.isFavorite());
                setFavoriteIcon(vessel, (ImageView) view);
            }
        });

        // Sets the star from the current flag on every bind, since the recycled view may show
        // another vessel's state.
        setFavoriteIcon(vessel, holder.ivFavorite);

        return convertView;
    }

    /**
     * A filled star marks a favorite and an outline star marks any other vessel.
     */
    private void setFavoriteIcon(Vessel vessel, ImageView ivFavorite)
    {
        if(vessel.isFavorite())
            ivFavorite.setImageResource(R.drawable.ic_star_blue_filled);
        else
            ivFavorite.setImageResource(R.drawable.ic_star_blue);
    }

    @Override
    public int getSectionHeaderViewTypeCount()
    {
        // Returns the section count, giving one header view type per section.
        return numberOfSections();
    }

    @Override
    public int getSectionHeaderItemViewType(int section)
    {
        // Checks the first element in order Vessel, OilSpill, Incident. An element of any other
        // class yields the section index itself, e.g. section 4 gives 4. An empty section list
        // makes get(0) throw.
        if(((ArrayList) arrayList.get(section)).get(0) instanceof Vessel)
            return 0;
        else if (((ArrayList) arrayList.get(section)).get(0) instanceof OilSpill)
            return 1;
        else if (((ArrayList) arrayList.get(section)).get(0) instanceof Incident)
            return 2;
        else
            return section;
    }

    @Override
    public boolean hasSectionHeaderView(int section)
    {
        return HEADERS_ENABLED;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
    {
        // Header cells use the same holder pattern as rows; a type other than 0, 1 or 2 leaves the
        // label text unchanged.
        LayoutInflater mInflater10 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        HeaderViewHolder holder;

        if(convertView == null)
        {
            convertView = mInflater10.inflate(R.layout.list_header_search, parent, false);
            holder = new HeaderViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_header_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (HeaderViewHolder) convertView.getTag();
        }


        int type = getSectionHeaderItemViewType(section);

        switch(type)
        {
            case 0:
                holder.name.setText("Vessel");
                break;
            case 1:
                holder.name.setText("CSN");
                break;
            case 2:
                holder.name.setText("Incident");
                break;
        }

        return convertView;
    }

    @Override
    public Object getRowItem(int section, int row)
    {
        // Returns null for every row; row data is read directly from arrayList everywhere else.
        return null;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id)
    {
        // The previous highlight is cleared through unselectItem before the new cell, row and
        // section are recorded, so only one cell stays highlighted.
        super.onRowItemClick(parent, view, section, row, id);

        Log.d(TAG, "*** onRowItemClick "+ row + " / "+ mSelectedRow +" / "+mSelected);
        unselectItem();
        mSelected = view;
        mSelectedRow = row;
        mSelectedSection = section;


        ((View)view.findViewById(R.id.lay_cell)).setBackgroundColor(Color.parseColor("#003384"));

        ((TextView)view.findViewById(R.id.tv_vessel_identifier)).setTextColor(Color.parseColor("#FFFFFF"));
        ((TextView)view.findViewById(R.id.tv_vessel_timestamp)).setTextColor(Color.parseColor("#FFFFFF"));

        // The action is chosen by section index rather than element type: section 0 posts
        // NearbyVesselSelectAction, 1 OilSpillGoToAction and 2 IncidentGoToAction, each casting
        // the list at that index to the matching class.
        switch (section)
        {
            //VESSEL
            case 0:
                List<Vessel> vessels = (ArrayList)arrayList.get(section);
                BusHelper.post(new NearbyVesselSelectAction(vessels.get(row)));
                Log.d(TAG, "*** vesselClicked");;
                break;

            //CSN
            case 1:
                List<OilSpill> oilSpills = (ArrayList)arrayList.get(section);
                BusHelper.post(new OilSpillGoToAction(oilSpills.get(row)));
                break;

            //INCIDENT
            case 2:
                List<Incident> incidents = (ArrayList)arrayList.get(section);
                BusHelper.post(new IncidentGoToAction(incidents.get(row)));
                break;
        }
    }

    private int getFlagDrawable(String drawableName)
    {
        // Resources.getIdentifier returns 0 when the package has no drawable with that name.
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    private void unselectItem()
    {
        // Does nothing when nothing is selected. Colors are restored only when the view's tag is a
        // RowViewHolder, and the selection fields are reset to -1 in every case.
        if(mSelected != null)
        {
            Log.d(TAG, "Uncheck: "+mSelected);
            if(mSelected.getTag() instanceof RowViewHolder)
                restoreColors((RowViewHolder) mSelected.getTag());
            mSelected = null;
            mSelectedRow = -1;
            mSelectedSection = -1;
        }
    }

    private void restoreColors(RowViewHolder holder)
    {
        // Puts back the background drawable and ColorStateLists captured at inflation, undoing the
        // highlight set in onRowItemClick.
        holder.cell.setBackgroundDrawable(holder.cellBackground);
        holder.identifier.setTextColor(holder.identifierColors);
        holder.timestamp.setTextColor(holder.timestampColors);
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

        /**
         * Captured once at inflation and never changed, so these always hold the cell's
         * unhighlighted look.
         */
        public Drawable cellBackground;
        public ColorStateList identifierColors;
        public ColorStateList timestampColors;
    }

    private class HeaderViewHolder
    {
        public View cell;
        public TextView name;
    }
}

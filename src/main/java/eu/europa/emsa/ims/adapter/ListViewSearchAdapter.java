/*
 * Feeds a sectioned search result list in which each section holds vessels, CSN records or
 * incidents, and the class of a section's first element decides how its rows and headers are
 * filled. Rows show a name and an identifier through a reused RowViewHolder. Headers appear only
 * for sections with rows. A row click posts a bus action chosen by the section index.
 */
package eu.europa.emsa.ims.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import eu.europa.emsa.ims.R;
import eu.europa.emsa.ims.business.model.detection.OilSpill;
import eu.europa.emsa.ims.business.model.incident.Incident;
import eu.europa.emsa.ims.business.model.position.segPositions.Vessel;
import eu.europa.emsa.ims.custom.headerListView.SectionAdapter;
import eu.europa.emsa.ims.eventBus.action.CsnOpenAction;
import eu.europa.emsa.ims.eventBus.action.IncidentGoToAction;
import eu.europa.emsa.ims.eventBus.action.MyVesselAction;
import eu.europa.emsa.ims.helper.BusHelper;
import eu.europa.emsa.ims.sql.SQLCsn;

import java.util.ArrayList;
import java.util.List;

public class ListViewSearchAdapter extends SectionAdapter
{
    private static final String TAG = "SearchAdapter";

    private Context context;
    /**
     * Raw list of per-section lists; null section entries count as zero rows.
     */
    private ArrayList arrayList;

    public ListViewSearchAdapter(Context context, ArrayList<List<?>> arrayList)
    {
        super();

        this.context = context;
        this.arrayList = arrayList;
    }

    /**
     * Returns the stored list reference itself, so changes through it affect what this adapter
     * shows.
     */
    public ArrayList getArrayList()
    {
        return this.arrayList;
    }

    @Override
    public int numberOfSections()
    {
        return arrayList.size();
    }

    @Override
    public int numberOfRows(int section)
    {
        // A negative section or a null section list both yield zero rows.
        if(section < 0)
            return 0;
        if(null == arrayList.get(section))
            return 0;
        return ((ArrayList)arrayList.get(section)).size();
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent)
    {
        // The type comes from the section's first element, so the section must hold at least one
        // item.
        int type = getSectionHeaderItemViewType(section);

        RowViewHolder holder;

        // Inflates a cell once and caches its child views in a holder stored as the view tag.
        if(convertView == null)
        {
            LayoutInflater mInflater10 = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new RowViewHolder();
            convertView = mInflater10.inflate(R.layout.list_cell_search, parent, false);
            holder.cell = (View) convertView.findViewById(R.id.lay_cell);
            holder.watch = (ImageView) convertView.findViewById(R.id.iv_watch);

            holder.name = (TextView) convertView.findViewById(R.id.tv_item_name);
            holder.identifier = (TextView) convertView.findViewById(R.id.tv_item_identifier);

            convertView.setTag(holder);
        }
        else
        {
            holder = (RowViewHolder) convertView.getTag();
        }

        switch(type)
        {
            // Vessel rows show the ship name, or "N.a." when it is empty, and the vessel
            // identifier.
            case 0:
                Vessel vessel = (Vessel) ((ArrayList) arrayList.get(section)).get(row);
                holder.name.setText((vessel.getProperties().getIdentity().getShipName().isEmpty()) ? "N.a." :vessel.getProperties().getIdentity().getShipName());
                holder.identifier.setText(vessel.getIdentifier());
                break;

            case 1:
                // Case 1 reads the row as an SQLCsn and shows its EMSA id as the name and its
                // timestamp as the identifier.
                SQLCsn csn = (SQLCsn) ((ArrayList)arrayList.get(section)).get(row);
                holder.name.setText(csn.getIdEmsa());
                holder.identifier.setText(csn.getTimestamp());
                break;

            case 2:
                // Incident rows show the timestamp as the name and the category as the identifier.
                Incident incident = (Incident) ((ArrayList) arrayList.get(section)).get(row);
                holder.name.setText(incident.getTimeStamp());
                holder.identifier.setText(incident.getCategory());
                break;

        }

        return convertView;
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
        // Checks the first element in order Vessel, OilSpill, Incident. Any other class yields the
        // section index, so a section of SQLCsn records at index 1 gets type 1. An empty list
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
        // Headers are requested only for sections with at least one row, which also keeps
        // getSectionHeaderItemViewType from reading an empty list.
        return numberOfRows(section)>0;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
    {
        // The header label is picked from the section type; any other type leaves the label text
        // unchanged.
        LayoutInflater mInflater10 = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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
        // Returns null for every row; row data is read directly from arrayList.
        return null;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id)
    {
        super.onRowItemClick(parent, view, section, row, id);

        // Section 0 posts MyVesselAction, 1 CsnOpenAction and 2 IncidentGoToAction, each casting
        // the list at that index to the matching class; other sections post nothing.
        switch (section)
        {
            //VESSEL
            case 0:
                List<Vessel> vessels = (ArrayList)arrayList.get(section);
                BusHelper.post(new MyVesselAction(vessels.get(row)));

                break;
            //CSN
            case 1:
                List<SQLCsn> csns = (ArrayList)arrayList.get(section);
                BusHelper.post(new CsnOpenAction(csns.get(row)));
                break;

            //INCIDENT
            case 2:
                List<Incident> incidents = (ArrayList)arrayList.get(section);
                BusHelper.post(new IncidentGoToAction(incidents.get(row)));
                break;
        }
    }



    //--------------------------------------------
    //-- ViewHolder
    //--------------------------------------------

    private class RowViewHolder
    {
        public int index;

        public View cell;
        public TextView name;
        public TextView identifier;
        public ImageView watch;
    }

    private class HeaderViewHolder
    {
        public View cell;
        public TextView name;
    }

}

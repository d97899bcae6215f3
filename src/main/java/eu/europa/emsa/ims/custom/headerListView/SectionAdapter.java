package eu.europa.emsa.ims.custom.headerListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Adapter of a list split in sections. The sections are laid out one after the other, each as an
 * optional header followed by its rows. A section without rows shows no header, and its header
 * view and header type are never asked for.
 *
 * List positions are counted over headers and rows together. For example, sections of 2, 0 and 1
 * rows, all with headers, give: 0 header 0, 1-2 rows of section 0, 3 header 2, 4 row of
 * section 2.
 */
public abstract class SectionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{

    /**
     * Row index given for a header position.
     */
    public static final int HEADER_ROW = -1;

    private static final int ROW_VIEW_TYPE = 0;

    public SectionAdapter()
    {
        super();
    }

    public abstract int numberOfSections();

    public abstract int numberOfRows(int section);

    public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

    public abstract Object getRowItem(int section, int row);

    /**
     * Whether the section wants a header. Only asked for sections that have rows.
     */
    public boolean hasSectionHeaderView(int section)
    {
        return true;
    }

    public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
    {
        return null;
    }

    /**
     * Number of header view types; getSectionHeaderItemViewType returns 0 to this count - 1.
     */
    public int getSectionHeaderViewTypeCount()
    {
        return 1;
    }

    public int getSectionHeaderItemViewType(int section)
    {
        return 0;
    }

    /**
     * Called for a click on a row (never for a header).
     */
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id)
    {
    }

    /**
     * A header is shown for a section with rows that wants one.
     */
    public boolean isSectionHeaderShown(int section)
    {
        return numberOfRows(section) > 0 && hasSectionHeaderView(section);
    }

    /**
     * Section of the list position.
     */
    public int getSection(int position)
    {
        return getSectionAndRow(position)[0];
    }

    /**
     * Row of the list position in its section, or HEADER_ROW for a header.
     */
    public int getRowInSection(int position)
    {
        return getSectionAndRow(position)[1];
    }

    public boolean isSectionHeader(int position)
    {
        return position >= 0 && position < getCount() && getRowInSection(position) == HEADER_ROW;
    }

    private int[] getSectionAndRow(int position)
    {
        int remaining = position;
        for (int section = 0; section < numberOfSections(); section++)
        {
            if (isSectionHeaderShown(section))
            {
                if (remaining == 0)
                {
                    return new int[]{section, HEADER_ROW};
                }
                remaining--;
            }
            int rows = numberOfRows(section);
            if (remaining < rows)
            {
                return new int[]{section, remaining};
            }
            remaining -= rows;
        }
        throw new IndexOutOfBoundsException("No item at position " + position);
    }

    @Override
    public int getCount()
    {
        int count = 0;
        for (int section = 0; section < numberOfSections(); section++)
        {
            if (isSectionHeaderShown(section))
            {
                count++;
            }
            count += numberOfRows(section);
        }
        return count;
    }

    @Override
    public Object getItem(int position)
    {
        int[] sectionAndRow = getSectionAndRow(position);
        return sectionAndRow[1] == HEADER_ROW ? null : getRowItem(sectionAndRow[0], sectionAndRow[1]);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int[] sectionAndRow = getSectionAndRow(position);
        if (sectionAndRow[1] == HEADER_ROW)
        {
            return getSectionHeaderView(sectionAndRow[0], convertView, parent);
        }
        return getRowView(sectionAndRow[0], sectionAndRow[1], convertView, parent);
    }

    /**
     * Rows share type 0; header types follow from 1.
     */
    @Override
    public int getViewTypeCount()
    {
        return 1 + Math.max(getSectionHeaderViewTypeCount(), 0);
    }

    @Override
    public int getItemViewType(int position)
    {
        int[] sectionAndRow = getSectionAndRow(position);
        if (sectionAndRow[1] == HEADER_ROW)
        {
            return 1 + getSectionHeaderItemViewType(sectionAndRow[0]);
        }
        return ROW_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return !isSectionHeader(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        int[] sectionAndRow = getSectionAndRow(position);
        if (sectionAndRow[1] != HEADER_ROW)
        {
            onRowItemClick(parent, view, sectionAndRow[0], sectionAndRow[1], id);
        }
    }
}

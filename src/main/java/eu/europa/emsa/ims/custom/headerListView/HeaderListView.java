/*
 * Stacks a ListView and a pinned header frame in a FrameLayout, adding the frame second so it
 * draws on top. Each scroll callback passes the first visible position to updatePinnedHeader. That
 * method asks the adapter for the position's section, rebuilds the pinned content only when the
 * section changes (reusing a cached view for each header view type), and shifts the frame up while
 * the next row is a header. setAdapter resets this pinned state so a new adapter starts from
 * scratch.
 */
package eu.europa.emsa.ims.custom.headerListView;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * List of a SectionAdapter. The header of the section at the top stays pinned above the list and
 * is pushed up by the next section's header.
 */
public class HeaderListView extends FrameLayout
{

    private ListView mListView;
    private FrameLayout mPinnedHeader;
    private SectionAdapter mAdapter;

    /**
     * -1 means nothing is pinned, which forces a rebuild on the next scroll.
     */
    private int mPinnedSection = -1;
    // Header views reused by header view type
    private SparseArray<View> mHeaderViews = new SparseArray<>();

    public HeaderListView(Context context)
    {
        super(context);
        init(context);
    }

    public HeaderListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        mPinnedHeader = new FrameLayout(context);
        mPinnedHeader.setVisibility(View.GONE);
        mListView = new ListView(context);
        mListView.setOnScrollListener(onScroll);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the list so it lies over the list's top rows.
        addView(mPinnedHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A null adapter empties the list.
     */
    public void setAdapter(SectionAdapter adapter)
    {
        mAdapter = adapter;
        mPinnedSection = -1;
        mHeaderViews.clear();
        mPinnedHeader.removeAllViews();
        mPinnedHeader.setVisibility(View.GONE);

        mListView.setAdapter(adapter);
        // The adapter itself is set as the item click listener, so row clicks go to the
        // SectionAdapter.
        mListView.setOnItemClickListener(adapter);
    }

    /**
     * Scroll state of the list, for setInstanceState.
     */
    public Parcelable getInstanceState()
    {
        return mListView.onSaveInstanceState();
    }

    public void setInstanceState(Parcelable state)
    {
        mListView.onRestoreInstanceState(state);
    }

    private AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            updatePinnedHeader(firstVisibleItem);
        }
    };

    private void updatePinnedHeader(int firstVisibleItem)
    {
        // Hides the header when there is no adapter or the position is outside the adapter's rows.
        if (mAdapter == null || firstVisibleItem < 0 || firstVisibleItem >= mAdapter.getCount())
        {
            mPinnedHeader.setVisibility(View.GONE);
            return;
        }

        // A position always belongs to a section with rows, so its header may be asked for.
        int section = mAdapter.getSection(firstVisibleItem);
        if (!mAdapter.isSectionHeaderShown(section))
        {
            mPinnedHeader.setVisibility(View.GONE);
            return;
        }

        if (section != mPinnedSection)
        {
            int type = mAdapter.getSectionHeaderItemViewType(section);
            // The cached view for this header type is passed in for reuse, and the view returned
            // is stored under the same type. A null return leaves the frame empty but still marks
            // the section as pinned.
            View header = mAdapter.getSectionHeaderView(section, mHeaderViews.get(type), mPinnedHeader);
            mHeaderViews.put(type, header);
            mPinnedHeader.removeAllViews();
            if (header != null)
            {
                mPinnedHeader.addView(header);
            }
            mPinnedSection = section;
        }

        // The next section's header pushes the pinned one up
        float translation = 0;
        // Example: a pinned header 60 high with the next header's top at 40 gives a translation of
        // -20, sliding the old header up by 20; once the next top reaches 60 or more, the
        // translation is 0.
        if (mListView.getChildCount() > 1 && mAdapter.isSectionHeader(firstVisibleItem + 1))
        {
            // Child 1 is the row just below the first visible one, because ListView children are
            // indexed from the first visible row.
            int nextTop = mListView.getChildAt(1).getTop();
            translation = Math.min(0, nextTop - mPinnedHeader.getHeight());
        }
        mPinnedHeader.setTranslationY(translation);
        mPinnedHeader.setVisibility(View.VISIBLE);
    }
}

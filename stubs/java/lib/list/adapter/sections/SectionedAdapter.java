/* Stand-in for the sectioned-list library lib.list.adapter.sections (no served library): wraps a list adapter and
   inserts, before each item, the section title its SectionProvider gives for it. Written from its callers
   (GroupedAdapterFactory, MainScreen, StickySectionListView, which reads the sections through SectionIndexer). */
package lib.list.adapter.sections;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedAdapter extends BaseAdapter implements SectionIndexer {

    /** Gives the title of the section starting at item, or null when item starts none. */
    public interface SectionProvider {
        Object getSection(Object previousItem, Object item);
    }

    private final BaseAdapter adapter;
    private final SectionProvider provider;
    /** Per row: the wrapped position, or -1 - sectionIndex for a title row. Built lazily. */
    private List<Integer> rows;
    private List<Object> titles;
    private List<Integer> titleRows;

    public SectionedAdapter(BaseAdapter adapter, SectionProvider provider) {
        this.adapter = adapter;
        this.provider = provider;
        // A change of the wrapped data is passed on; the sections are built again only on this
        // adapter's notifyDataSetChanged, as the provider may count its calls.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                SectionedAdapter.super.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                SectionedAdapter.super.notifyDataSetInvalidated();
            }
        });
    }

    public SectionProvider getSectionProvider() {
        return provider;
    }

    protected abstract View getSectionView(Object title, View convertView, ViewGroup parent);

    /** The title to insert between currentItem and nextItem (nextItem's section), or null. */
    protected Object findSection(Object currentItem, Object nextItem) {
        return provider != null ? provider.getSection(currentItem, nextItem) : null;
    }

    private List<Integer> rows() {
        if (rows == null) {
            rows = new ArrayList<Integer>();
            titles = new ArrayList<Object>();
            titleRows = new ArrayList<Integer>();
            Object previous = null;
            for (int i = 0; i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                Object title = findSection(previous, item);
                if (title != null) {
                    titleRows.add(rows.size());
                    rows.add(-1 - titles.size());
                    titles.add(title);
                }
                rows.add(i);
                previous = item;
            }
        }
        return rows;
    }

    @Override
    public void notifyDataSetChanged() {
        rows = null;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows().size();
    }

    @Override
    public Object getItem(int position) {
        int row = rows().get(position);
        return row < 0 ? titles.get(-1 - row) : adapter.getItem(row);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int row = rows().get(position);
        return row < 0 ? adapter.getViewTypeCount() : adapter.getItemViewType(row);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int row = rows().get(position);
        return row >= 0 && adapter.isEnabled(row);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int row = rows().get(position);
        if (row < 0) {
            return getSectionView(titles.get(-1 - row), convertView, parent);
        }
        return adapter.getView(row, convertView, parent);
    }

    @Override
    public Object[] getSections() {
        rows();
        return titles.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        rows();
        if (titleRows.isEmpty()) {
            return 0;
        }
        return titleRows.get(Math.max(0, Math.min(section, titleRows.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        rows();
        int section = 0;
        for (int i = 0; i < titleRows.size() && titleRows.get(i) <= position; i++) {
            section = i;
        }
        return section;
    }
}

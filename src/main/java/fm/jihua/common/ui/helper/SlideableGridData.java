/*
 * Splits a flat list of items into fixed-size screens for a paged grid. Callers set the page size
 * and the pager flag first, then call paginate, then read screens by index. With a pager, each
 * screen is padded with blank filler items to a full page and ends with one pager item. Without a
 * pager, the last screen may be short.
 */
package fm.jihua.common.ui.helper;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class SlideableGridData {
    /**
     * Zero means the default of 32 slots per screen.
     */
    public int pageSize = 0;
    public boolean hasPager = false;
    public static class DataItem {
        public String title;
        public Drawable icon;
        // 101 normal item, 102 blank filler, 103 pager
        public int viewType = 101;
        public int position = -1;
    }
    public static class MenuDataOneScreen {
        public ArrayList<DataItem> items;
        public MenuDataOneScreen() {
            items = new ArrayList<DataItem>();
        }
    }
    ArrayList<MenuDataOneScreen> screens;
    public SlideableGridData() {
        screens = new ArrayList<MenuDataOneScreen>();
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public int getPageSize() {
        // Example: pageSize 0 with a pager gives 32 - 1 = 31 data slots; pageSize 20 without a
        // pager gives 20.
        int r = 32;
        if (hasPager) {
            if(pageSize != 0)
                r = pageSize;
            // one slot is reserved for the pager item
            return r - 1;
        } else {
            if(pageSize != 0)
                r = pageSize;
        }
        return r;
    }
    public void setHasPager(boolean hasPager) {
        this.hasPager = hasPager;
    }
    public void paginate(ArrayList<DataItem> dataList) {
        // Ceiling division: 70 items at 31 per page is 2 full pages plus a remainder of 8, so 3
        // pages; an empty list gives 0 pages and no screens.
        int pageCount = dataList.size() / getPageSize() + (dataList.size() % getPageSize() == 0 ? 0 : 1);
            
        if (hasPager) {
            for (int index = 0, pos = 0; index < pageCount; index++) {
                MenuDataOneScreen onePage = new MenuDataOneScreen();
                for (int col = 0; col < getPageSize(); col++) {
                    if(pos <= dataList.size() - 1) {
                        DataItem item = dataList.get(pos);
                        // Records the item's index in the original list, because padding makes
                        // screen slots differ from list indices.
                        item.position = pos;
                        onePage.items.add(item);
                        pos++;
                    } else {
                        DataItem item = new DataItem();
                        item.viewType = 102;
                        // Fillers copy the icon of the item before them; the page count rounds up,
                        // so every page starts with at least one real item and the lookup always
                        // finds an entry.
                        item.icon = onePage.items.get(onePage.items.size() - 1).icon;
                        onePage.items.add(item);
                    }
                }
                DataItem item = new DataItem();
                item.viewType = 103;

                onePage.items.add(item);
                // Screens are appended to the existing list, so calling paginate again adds to
                // them rather than replacing them.
                screens.add(onePage);
            }
        } else {
            for (int index = 0, pos = 0; index < pageCount; index++) {
                MenuDataOneScreen onePage = new MenuDataOneScreen();
                for (int col = 0; col < getPageSize(); col++) {
                    if(pos <= dataList.size() - 1) {
                        onePage.items.add(dataList.get(pos));
                        pos++;
                    }
                }
                screens.add(onePage);
            }
        }
    }
    public int getScreenCount() {
        return screens.size();
    }
    public MenuDataOneScreen getScreen(int screenPos) {
        return screens.get(screenPos);
    }
}

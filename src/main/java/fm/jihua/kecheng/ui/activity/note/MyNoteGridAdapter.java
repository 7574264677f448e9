/*
 * A two-column grid adapter for notes with three kinds of cell: course header cells, blank padding
 * cells and note cells. Before each notifyDataSetChanged or notifyDataSetInvalidated,
 * normalizeItems rewrites the items list in place so that every header sits at an even index.
 * getItemViewType maps each Note to type 1 (header), 2 (padding) or 0 (note). getView then
 * inflates the matching layout and binds it through a view holder. A note cell shows its first
 * image from a local large image file when one exists, and otherwise from the remote large_thumb
 * address. Header and padding cells are disabled.
 */
package fm.jihua.kecheng.ui.activity.note;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.data.utils.CoursesUtils;
import fm.jihua.kecheng.rest.entities.notes.Note;
import fm.jihua.kecheng.ui.activity.plugin.BaseListAdapter;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;
import fm.jihua.kecheng.ui.widget.CachedImageView;
import fm.jihua.kecheng.utils.CommonUtils;

import java.io.File;

public class MyNoteGridAdapter extends BaseListAdapter<Note> {
    public MyNoteGridAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Removes all old padding before inserting new padding, so repeated calls never pile up blank
     * cells.
     */
    private void normalizeItems() {
        if (items == null || items.size() == 0) {
            return;
        }

        // Walks backwards so that removing an entry does not shift the indices of entries not yet
        // visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isEmpty) {
                items.remove(i);
            }
        }
        // Pad with an empty cell so every header starts at the first column of the two-column grid
        for (int i = 0; i < items.size(); i++) {
            // Worked example: [H1, n1, n2, H2]. At i=3, H2 is at an odd index, so a blank is
            // inserted at 3 and H2 moves to 4. At i=4 H2 is found again at an even index, so it is
            // not padded twice.
            if (items.get(i).isHeader) {
                if (i % 2 != 0) {
                    Note emptyNote = new Note();
                    // isEmpty marks this entry for type 2 rendering and for removal on the next
                    // normalization. The blank course fields and created_at of -1 mean it carries
                    // no note data.
                    emptyNote.isEmpty = true;
                    emptyNote.courseId = "";
                    emptyNote.created_at = -1;
                    emptyNote.course_name = "";
                    items.add(i, emptyNote);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Normalizes first, so the grid already sees the padded positions when it queries the
        // adapter again.
        normalizeItems();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        normalizeItems();
        super.notifyDataSetInvalidated();
    }

    @Override
    public boolean isEnabled(int position) {
        Note item = getItemAt(position);
        // A null item counts as enabled. Only header and padding entries are disabled.
        boolean enable = item == null || !item.isHeader;
        enable = enable && (item == null || !item.isEmpty);
        return enable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 2) {
            if (convertView == null) {
                // Padding cells use a fixed layout with no holder and no binding.
                convertView = LayoutInflater.from(activity).inflate(R.layout.note_gridview_item_empty, parent, false);
            }
        } else if (type == 1) {
            TitleViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                holder = new TitleViewHolder();
                convertView = inflater.inflate(R.layout.note_gridview_title, parent, false);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TitleViewHolder) convertView.getTag();
            }

            // Binds only when position falls inside items. Otherwise the recycled view keeps its
            // old content.
            if (items != null && position < items.size()) {
                Note note = items.get(position);
                holder.bind(note);
            }
        } else if (type == 0) {
            ItemViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                holder = new ItemViewHolder();
                convertView = inflater.inflate(R.layout.my_note_gridview_item, parent, false);
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            if (items != null && position < items.size()) {
                Note note = items.get(position);
                holder.bind(parent.getContext(),note);
            }
        }
        return convertView;
    }

    static class ItemViewHolder {
        TextView timeText;
        TextView contentText;
        CachedImageView imageView;
        TextView countText;
        RelativeLayout imageContainer;
        ImageView statusIcon;

        void bindViews(View view) {
            timeText = (TextView) view.findViewById(R.id.time);
            contentText = (TextView) view.findViewById(R.id.text);
            imageView = (CachedImageView) view.findViewById(R.id.image);
            countText = (TextView) view.findViewById(R.id.image_count);
            imageContainer = (RelativeLayout) view.findViewById(R.id.image_container);
            statusIcon = (ImageView) view.findViewById(R.id.status_icon);
        }

        void bind(Context context, Note note) {
            bindContent(note);
            bindImages(context,note);
            // created_at is multiplied by 1000 before formatting. For example, 1400000000 becomes
            // 1400000000000.
            timeText.setText(KechengTimeHelper.formatTime("yyyy-MM-dd HH:mm", (note.created_at * 1000)));
            // Resetting to INVISIBLE clears an icon left on a recycled view. A pending upload
            // takes priority over visibility 3, so a note that matches both shows the upload icon.
            statusIcon.setVisibility(View.INVISIBLE);
            if (note.isNeedUpload()) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.status_icon_upload);
            } else if (note.visibility == 3) {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.status_icon_lock);
            }
        }

        void bindContent(Note note) {
            contentText.setText(note.getContent());
            // With images, the text is capped at 2 lines and hidden when the content field is
            // empty. Without images, it is always shown with up to 6 lines. The displayed text
            // comes from getContent(), but the emptiness check reads the content field.
            if (note.images != null && note.images.size() > 0) {
                contentText.setMaxLines(2);
                if (CommonUtils.isEmpty(note.content)) {
                    contentText.setVisibility(View.GONE);
                } else {
                    contentText.setVisibility(View.VISIBLE);
                }
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setMaxLines(6);
            }
        }

        void bindImages(Context context, Note note) {
            if (note.images != null && note.images.size() > 0) {
                imageContainer.setVisibility(View.VISIBLE);
                // Only the first image is shown. A local file is loaded centre-cropped at 200x200
                // with a placeholder. Otherwise the remote thumbnail is loaded, and
                // SaveBitmapCallback receives both the view and the URL.
                File imageFile = NotesHelper.findLargeImageFile(context, note.images.get(0));
                if (imageFile != null && imageFile.exists()) {
                    Picasso.with(context)
                            .load(imageFile)
                            .placeholder(R.drawable.image_default)
                            .centerCrop()
                            .resize(200, 200)
                            .into(imageView);
                } else {
                    Picasso.with(context)
                            .load(note.images.get(0).large_thumb)
                            .into(imageView, new SaveBitmapCallback(imageView, note.images.get(0).large_thumb));
                }
                // The count label appears only for two or more images. For example, 3 images show
                // "共3张".
                if (note.images.size() > 1) {
                    countText.setVisibility(View.VISIBLE);
                    countText.setText("共" + note.images.size() + "张");
                } else {
                    countText.setVisibility(View.GONE);
                }
            } else {
                imageContainer.setVisibility(View.GONE);
            }
        }
    }

    static class TitleViewHolder {
        TextView titleText;
        ImageView checkIcon;

        void bindViews(View view) {
            titleText = (TextView) view.findViewById(R.id.text);
            checkIcon = (ImageView) view.findViewById(R.id.check_icon);
        }

        void bind(Note note) {
            // The check icon is shown when the note's course id is one of the current courses.
            // INVISIBLE keeps the icon's space, so titles stay aligned.
            if (CoursesUtils.getInstance().hasCourse(note.courseId)) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.INVISIBLE);
            }
            titleText.setText(getCourseName(note));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items != null && position < items.size()) {
            // The header flag is checked before isEmpty. Positions beyond items fall back to the
            // superclass.
            return items.get(position).isHeader ? 1 : items.get(position).isEmpty ? 2 : 0;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three values 0, 1 and 2 that getItemViewType returns.
        return 3;
    }

    public static String getCourseName(Note note) {
        // Returns null for a null note rather than throwing.
        return note != null ? note.course_name : null;
    }
}

/*
 * Feeds an expandable list in which each group is a project category, shown with its title and
 * image, and each child is one of that category's projects, shown with its name and how many users
 * joined it. The constructor and updateProjects both fill the data through initProjects. It walks
 * the Projects categories in order and appends one Category and that category's project list to
 * two parallel lists, so index i in both lists refers to the same group. Row views are inflated
 * once and then reused through holder objects kept in each view's tag.
 */
package fm.jihua.kecheng.cbpath.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fm.jihua.kecheng.cbpath.bean2.Category;
import fm.jihua.kecheng.cbpath.bean2.Project;
import fm.jihua.kecheng.cbpath.bean2.Projects;

import fm.jihua.kecheng.cbpath.utils.PicassUtils;

import java.util.ArrayList;
import java.util.List;

public class ProjectTypeAdapter extends BaseExpandableListAdapter {

    /**
     * Parallel to projects: getGroupCount reads this list and getChildrenCount reads projects at
     * the same index, so the two must always be appended and cleared together.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Holds each category's own project list by reference, as taken from the Projects bean, not a
     * copy of it.
     */
    private ArrayList<List<Project>> projects = new ArrayList<>();
    private Projects initProjects;
    private LayoutInflater mInflater;
    private LayoutInflater cInflater;

    private Context context;

    public ProjectTypeAdapter(Context context, Projects projects) {
        this.context = context;
        this.initProjects = projects;
        this.mInflater=LayoutInflater.from(context);
        this.cInflater=LayoutInflater.from(context);
        initProjects(projects);
    }

    /**
     * A null Projects leaves both lists empty, so getGroupCount returns 0 and the list shows
     * nothing.
     */
    private void initProjects(Projects projects) {
        if (projects != null) {
            for (Projects.CategoriesBean categoriesBean : projects.categories) {
                categories.add(new Category(categoriesBean.id, categoriesBean.name, categoriesBean.image_url));
                this.projects.add(categoriesBean.projects);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return projects.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return projects.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and child ids repeat across groups; hasStableIds returns false,
        // so the list does not rely on them surviving a data change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only a fresh view is inflated and given a holder; a recycled view already carries its
        // holder in the tag.
        if (convertView == null) {
            convertView = cInflater.inflate(2130903263, parent, false);
            convertView.setTag(new GroupViewHolder(this, convertView));
        }

        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        holder.titleView.setText(categories.get(groupPosition).name);
        // The image is requested on every bind, so a recycled view gets the current category's
        // image and not the old one.
        PicassUtils.loadImage(
                context,
                categories.get(groupPosition).img_url,
                holder.imageView
        );
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = cInflater.inflate(2130903187, parent, false);
            convertView.setTag(new ChildViewHolder(this, convertView));
        }

        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        holder.nameView.setText(projects.get(groupPosition).get(childPosition).getName());
        // The count gets a fixed suffix, so a project with 12 users shows "12人加入".
        holder.usersCountView.setText(projects.get(groupPosition).get(childPosition).getUsers_count() + "人加入");

        // The background is set again on every bind, including for recycled views.
        convertView.setBackgroundResource(2131623987);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public void updateProjects(Projects newProjects) {
        // Both lists are cleared before refilling; without this the new categories would be
        // appended after the old ones. The caller has to re-expand groups afterwards, as
        // CategoryActivity does.
        categories.clear();
        projects.clear();
        initProjects(newProjects);
        notifyDataSetChanged();
    }

    /**
     * Caches the image and title views found once per inflated group view, so later binds skip
     * findViewById.
     */
    static class GroupViewHolder {
        ImageView imageView;
        TextView titleView;
        final ProjectTypeAdapter adapter;

        public GroupViewHolder(ProjectTypeAdapter adapter, View view) {
            this.adapter = adapter;
            imageView = (ImageView) view.findViewById(2131690271);
            titleView = (TextView) view.findViewById(2131690272);
        }
    }

    /**
     * Caches the name and user-count views of a project row.
     */
    static class ChildViewHolder {
        TextView nameView;
        TextView usersCountView;
        final ProjectTypeAdapter adapter;

        public ChildViewHolder(ProjectTypeAdapter adapter, View view) {
            this.adapter = adapter;
            nameView = (TextView) view.findViewById(2131690099);
            usersCountView = (TextView) view.findViewById(2131690100);
        }
    }
}

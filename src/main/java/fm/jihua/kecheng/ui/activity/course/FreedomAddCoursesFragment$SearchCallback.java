package fm.jihua.kecheng.ui.activity.course;

import android.os.Message;

import fm.jihua.kecheng.rest.contract.DataCallback;
import fm.jihua.kecheng.rest.entities.SearchResult;
import fm.jihua.kecheng.rest.entities.courses.Course;

import java.util.Arrays;

class FreedomAddCoursesFragment$SearchCallback implements DataCallback {
    final FreedomAddCoursesFragment fragment;

    final String keyword;

    FreedomAddCoursesFragment$SearchCallback(FreedomAddCoursesFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public void deliver(Message message) {
        if (keyword.equals(fragment.searchKeyword)) {
            SearchResult result = (SearchResult) message.obj;
            if (result != null) {
                Course[] courseList = result.courses;
                if (courseList == null || courseList.length == 0) {
                    if (fragment.searchInput.getText() == null || "".equals(fragment.searchInput.getText().toString())) {
                        fragment.loadingAdapter.setMessage("没有热门课？快来抢先创建课程！");
                    } else {
                        fragment.loadingAdapter.setMessage("没有找到这门课哦，试试手动创建");
                    }
                    fragment.loadingAdapter.stopLoading();
                } else {
                    fragment.showSearchResults(Arrays.asList(result.courses));
                }
            } else {
                fragment.loadingAdapter.setMessage("");
                fragment.loadingAdapter.stopLoading();
            }
        }
    }
}

/*
 * A filename filter that accepts a name ending with any of its suffixes; with no suffixes, it
 * accepts nothing.
 */
package fm.jihua.kecheng.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class CustomFileNameFilter implements FilenameFilter{
    List<String> suffixes;
    protected CustomFileNameFilter(List<String> indexList){
        // The given list is stored by reference, so addSuffix also adds to the caller's list.
        this.suffixes = indexList;
    }
    protected CustomFileNameFilter(){
        suffixes = new ArrayList<String>();
    }
    public boolean accept(File file, String s) {
        // 扩展名集合为空时返回
        for (String index : suffixes){
            // endsWith is case-sensitive and matches any tail, so the suffix "png" matches "apng"
            // as well as "a.png".
            if (s.endsWith(index)){
                return true;
            }
        }
        return false;
    }
    public void addSuffix(String s){
        suffixes.add(s);
    }

}

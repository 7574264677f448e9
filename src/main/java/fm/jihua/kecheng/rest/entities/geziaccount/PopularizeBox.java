/*
 * CampusBox with one extra public integer field, category.
 */
package fm.jihua.kecheng.rest.entities.geziaccount;

import fm.jihua.kecheng.rest.entities.CampusBox;

public class PopularizeBox extends CampusBox {
    
    public int category;
}

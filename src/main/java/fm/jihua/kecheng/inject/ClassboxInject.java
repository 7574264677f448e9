/*
 * Static shortcut to the DataComponent held by the App singleton.
 */
package fm.jihua.kecheng.inject;

import fm.jihua.kecheng.App;
import fm.jihua.kecheng.inject.component.DataComponent;

public class ClassboxInject {

	public static DataComponent getDataComponent() {
		return App.getInstance().getDataComponent();
	}

}

/*
 * Hosts the agreement screen by setting the dialog_agreement layout as this activity's whole
 * content view.
 */
package fm.jihua.kecheng.ui.activity.register;

import android.os.Bundle;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.ui.activity.BaseActivity;

public class AgreementActivity extends BaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_agreement);
	}	
	
}

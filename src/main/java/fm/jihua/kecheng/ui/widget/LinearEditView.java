/*
 * Wraps a LinearLayout whose child views are looked up by id and used according to an integer edit
 * mode. Mode 0 works with an editable text field, mode 1 with a read-only text view, and mode 2
 * with a gender label, a tip and an image. Each accessor checks the mode first, and when the mode
 * does not match it does nothing or returns null.
 */
package fm.jihua.kecheng.ui.widget;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.jihua.kecheng.R;

public class LinearEditView extends LinearLayout{
	
	/**
	 * Picks which set of child views the accessors touch; 0, 1 and 2 are the only values the
	 * methods test.
	 */
	private int editMode = 0;
	public enum SexType {
	    male,
	    female,
	}
	
	/**
	 * Any type other than male, including null, takes the female branch.
	 */
	public void setSex(SexType type)
	{
		if(editMode == 2)
		{
			TextView textView1 = (TextView) this.findViewById(R.id.textView1);
			TextView textView2 = (TextView) this.findViewById(R.id.textView2);
			ImageView imageView1 = (ImageView) this.findViewById(R.id.imageView1);
			if(type == SexType.male)
			{
				textView1.setText(R.string.gender_boy);
				textView2.setText(R.string.sex_tip_male);
				imageView1.setImageResource(R.drawable.me_userinfo_male_box);
			}
			else
			{
				textView1.setText(R.string.gender_girl);
				textView2.setText(R.string.sex_tip_female);
				imageView1.setImageResource(R.drawable.me_userinfo_female_box);
			}
		}
	}
	public void setEditTextHint(int stringID)
	{
		if(editMode == 0)
		{
			EditText editText = (EditText)this.findViewById(R.id.editText1);
			editText.setHint(stringID);
		}
		
	}
	public void setEditTextHint(String hintString)
	{
		if(editMode == 0)
		{
			if(hintString != null)
			{
				EditText editText = (EditText)this.findViewById(R.id.editText1);
				editText.setHint(hintString);
			}
		}
		
	}
	public void setEditTextText(String text)
	{
		if(editMode == 0)
		{
			if(text != null)
			{
				EditText editText = (EditText)this.findViewById(R.id.editText1);
				editText.setText(text);
			}
		}
	}
	public String getEditTextString()
	{
		if(editMode == 0)
		{
			EditText editText = (EditText)this.findViewById(R.id.editText1);
			return editText.getText().toString();
		}
		return null;
	}
	public String getTextContentText()
	{
		if(editMode == 1)
		{
			TextView textView = (TextView)this.findViewById(R.id.text);
			return textView.getText().toString();
		}
		return null;
	}

	protected LinearEditView()
	{
		super(null);
	}
	
}

package fm.jihua.kecheng.ui.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import fm.jihua.kecheng.rest.entities.profile.User;
import fm.jihua.kecheng.ui.activity.BaseActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks the birthday of the "USER" extra and whether others may see it; answers the user with
 * birthday ("yyyy-MM-dd"), astrology_sign and birthday_visibility set.
 */
public class ChooseBirthdayActivity extends BaseActivity {
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    private static final int[] SIGN_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private User user;
    DatePicker datePicker;
    CheckBox visibleBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("生日");
        user = (User) getIntent().getSerializableExtra("USER");
        if (user == null) {
            user = new User();
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(this);
        Calendar calendar = parse(user.birthday);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        layout.addView(datePicker);
        visibleBox = new CheckBox(this);
        visibleBox.setText("对其他人显示生日");
        visibleBox.setChecked(user.birthday_visibility == 1);
        layout.addView(visibleBox);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithBirthday();
            }
        });
        layout.addView(done);
        setContentView(layout);
    }

    static Calendar parse(String birthday) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2000, Calendar.JANUARY, 1);
        if (birthday != null) {
            String[] parts = birthday.split("-");
            if (parts.length == 3) {
                try {
                    calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return calendar;
    }

    static String astrologySign(int month, int day) {
        // month 1..12: before the start day the sign is the previous month's.
        int index = day < SIGN_START_DAYS[month - 1] ? month - 1 : month;
        return SIGNS[index % 12];
    }

    void finishWithBirthday() {
        int year = datePicker.getYear();
        int month = datePicker.getMonth() + 1;
        int day = datePicker.getDayOfMonth();
        user.birthday = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        user.astrology_sign = astrologySign(month, day);
        user.birthday_visibility = visibleBox.isChecked() ? 1 : 0;
        Intent data = new Intent();
        data.putExtra("USER", user);
        setResult(RESULT_OK, data);
        finish();
    }
}

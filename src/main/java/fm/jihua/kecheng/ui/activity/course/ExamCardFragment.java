/*
 * Shows an exam countdown card: bindExamination splits the days until the exam into three
 * single-digit TextViews and fills the date and time/room lines from the exam start time. Views
 * are found in onViewCreated, so binding must come after that; a null exam leaves the card
 * unchanged.
 */
package fm.jihua.kecheng.ui.activity.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.jihua.kecheng.R;
import fm.jihua.kecheng.rest.entities.examination.Examination;
import fm.jihua.kecheng.ui.helper.KechengTimeHelper;

public class ExamCardFragment extends Fragment {
    private TextView digitHundredsText, digitTensText, digitOnesText;
    private TextView dateText, timeRoomText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exam_overview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        digitHundredsText = (TextView) view.findViewById(R.id.count_down_digit_hundreds);
        digitTensText = (TextView) view.findViewById(R.id.count_down_digit_tens);
        digitOnesText = (TextView) view.findViewById(R.id.count_down_digit_ones);
        dateText = (TextView) view.findViewById(R.id.date);
        timeRoomText = (TextView) view.findViewById(R.id.time_room);
    }

    public void bindExamination(Examination examination) {
        if (examination == null) {
            return;
        }

        int dayDiff = examination.dayIntervalFromNow();

        // An unconfirmed exam shows three dashes whatever its interval, a confirmed one over 999
        // days shows 999 (1200 gives 9 9 9), and the date and time lines below are filled in every
        // case.
        if (!examination.confirmed) {
            digitHundredsText.setText("-");
            digitTensText.setText("-");
            digitOnesText.setText("-");
        } else if (dayDiff > 999) {
            // The countdown only has three digits
            digitHundredsText.setText("9");
            digitTensText.setText("9");
            digitOnesText.setText("9");
        } else {
            // Each digit comes from integer division and remainder: 125 gives 125/100=1,
            // (125%100)/10=2, 125%10=5, and 7 gives 0, 0, 7 with leading zeros.
            digitHundredsText.setText("" + dayDiff / 100);
            digitTensText.setText("" + (dayDiff % 100) / 10);
            digitOnesText.setText("" + dayDiff % 10);
        }

        dateText.setText(KechengTimeHelper.formatTime("MM月dd日 E", examination.getStartTimeLong()));

        String timeStr = KechengTimeHelper.formatTime("a hh:mm", examination.getStartTimeLong());
        String room = examination.room;
        // The room is added after a comma only when it is non-empty; otherwise only the formatted
        // time is shown.
        if (room != null && !room.equals("")) {
            timeRoomText.setText(timeStr + ", " + room);
        } else {
            timeRoomText.setText(timeStr);
        }
    }
}

/*
 * Chooses a background and padding for a list row by its position so adjacent rows read as one
 * card. There are four cases: single row, first, last and middle. applyCardBackground pads left
 * and right on every row, while applyCardBackgroundVertical never pads the sides.
 */
package fm.jihua.kecheng.ui.item;

import android.view.View;

public class EntirtyListViewCardHelper {
    public static void applyCardBackground(View itemView, View cardView, int pos, int total) {
        int padding = cardView.getContext().getResources().getDimensionPixelSize(2131296379);

        // The single-row case is checked first so a list of one gets the full card rather than the
        // first-row style. For total 3, row 0 gets top padding only, row 1 no vertical padding,
        // and row 2 bottom padding only.
        if (total == 1) {
            cardView.setBackgroundResource(2130838495);
            itemView.setPadding(padding, padding, padding, padding);
        } else if (pos == 0) {
            cardView.setBackgroundResource(2130838497);
            itemView.setPadding(padding, padding, padding, 0);
        } else if (pos == total - 1) {
            cardView.setBackgroundResource(2130838498);
            itemView.setPadding(padding, 0, padding, padding);
        } else {
            cardView.setBackgroundResource(2130838499);
            itemView.setPadding(padding, 0, padding, 0);
        }
    }


    /**
     * Same background choice as applyCardBackground, but with no left or right padding.
     */
    public static void applyCardBackgroundVertical(View itemView, View cardView, int pos, int total) {
        int padding = cardView.getContext().getResources().getDimensionPixelSize(2131296379);

        if (total == 1) {
            cardView.setBackgroundResource(2130838495);
            itemView.setPadding(0, padding, 0, padding);
        } else if (pos == 0) {
            cardView.setBackgroundResource(2130838497);
            itemView.setPadding(0, padding, 0, 0);
        } else if (pos == total - 1) {
            cardView.setBackgroundResource(2130838498);
            itemView.setPadding(0, 0, 0, padding);
        } else {
            cardView.setBackgroundResource(2130838499);
            itemView.setPadding(0, 0, 0, 0);
        }
    }
}

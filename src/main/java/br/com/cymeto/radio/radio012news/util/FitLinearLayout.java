/*
 * RecyclerView layout manager that gives each item an equal share of the list's length inside its
 * padding, along the list's orientation.
 */
package br.com.cymeto.radio.radio012news.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

//divide o comprimento da lista igualmente entre os itens
public class FitLinearLayout extends LinearLayoutManager {

    public FitLinearLayout(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Clamping to 1 avoids a division by zero when the adapter is empty.
        int count = Math.max(getItemCount(), 1);
        if (getOrientation() == HORIZONTAL) {
            // Overwrites the item's own width before the base class measures it; integer division
            // drops the remainder, so 1000 px over 3 items gives 333 px each and leaves 1 px
            // unused.
            lp.width = (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        } else {
            lp.height = (getHeight() - getPaddingTop() - getPaddingBottom()) / count;
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }
}

/*
 * Click handler that shows or hides every view in the owning fragment's expandableViews list and
 * swaps the arrow drawable on the title it is attached to. It reads the list when it is clicked,
 * so the fragment must fill expandableViews before the first click.
 */
package com.symerio.musicbox.ui;

import android.view.View;
import android.widget.TextView;

import com.symerio.musicbox.R;

final class ExpandClickListener implements View.OnClickListener {
	private final TextView arrowView;
	final GrasslandFragment owner;
	ExpandClickListener(GrasslandFragment owner,TextView arrowIcon){
		this.owner = owner;
		this.arrowView = arrowIcon;
	}
	@Override
	public void onClick(View v) {
		// toggle each view and update the arrow icon accordingly
		 for(View each : owner.expandableViews){
            // Each view flips on its own, so the arrow ends up matching the last view in the list;
            // because the views always change together, this is also the state of the whole group.
            if (each.getVisibility() == View.GONE) {
            	each.setVisibility(View.VISIBLE);
            	arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_up_white_24dp, 0);
            }
            else{
            	each.setVisibility(View.GONE);
            	arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_white_24dp, 0);
            }
        }
	}
};

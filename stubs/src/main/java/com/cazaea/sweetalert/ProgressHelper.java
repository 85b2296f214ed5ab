// Stand-in for SweetAlert's ProgressHelper (com.cazaea.sweetalert): colours the dialog's progress bar.
package com.cazaea.sweetalert;

import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class ProgressHelper {

    private final ProgressBar mProgressBar;

    ProgressHelper(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setBarColor(int barColor) {
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(barColor));
    }
}

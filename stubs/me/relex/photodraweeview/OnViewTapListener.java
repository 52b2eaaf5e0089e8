// Stand-in for PhotoDraweeView (me.relex.photodraweeview), which is not served here.
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}

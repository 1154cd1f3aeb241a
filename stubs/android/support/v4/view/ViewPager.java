// Stand-in for the support library's ViewPager: the framework's own copy in
// com.android.internal.widget, with the support library's listener type ViewPager.e.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final e listener) {
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.a(position, offset);
            }

            @Override
            public void onPageSelected(int position) {
                listener.b(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.a(state);
            }
        });
    }

    /** Listens for page changes. */
    public interface e {
        /** The pages are scrolled: position is the left page, offset how far the right one shows. */
        void a(int position, float offset);

        /** A page is selected. */
        void b(int position);

        /** The scroll state changes. */
        void a(int state);
    }
}

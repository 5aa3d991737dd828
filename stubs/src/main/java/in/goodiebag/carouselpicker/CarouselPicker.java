/*
 * Small working replacement of the CarouselPicker view library (not served here), written from the
 * app's calls: a ViewPager whose pages show one drawable each.
 */
package in.goodiebag.carouselpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class CarouselPicker extends ViewPager {

    public CarouselPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface PickerItem {
        int getDrawable();
    }

    public static class DrawableItem implements PickerItem {
        private final int drawableRes;

        public DrawableItem(int drawableRes) {
            this.drawableRes = drawableRes;
        }

        @Override
        public int getDrawable() {
            return drawableRes;
        }
    }

    /**
     * One page per item, showing its drawable. The third constructor argument (0 in the app) is
     * accepted for the callers' signature and not used.
     */
    public static class CarouselViewAdapter extends PagerAdapter {
        private final Context context;
        private final List<PickerItem> items;

        public CarouselViewAdapter(Context context, List<PickerItem> items, int unused) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(context);
            image.setImageResource(items.get(position).getDrawable());
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}

/*
 * Full-screen viewer that pages through the photo list passed in the intent, one GestureImageView
 * per page, starting at the given position. Network photos load from their path as given, and
 * local ones are wrapped as file URIs for ImageLoader. A counter shows the position and total; it
 * is set once after the jump to the start page and again on every page change.
 */
package cn.solmevia.plane.engine.photoselector.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.engine.photoselector.model.PhotoModel;
import cn.solmevia.plane.engine.polites.GestureImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * Full-screen pictures to swipe through. Extras: "photos" (List of PhotoModel) and "position".
 */
public class PhotoPreviewActivity extends Activity {
    private List<PhotoModel> photos;
    private TextView tv_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        tv_number = (TextView) findViewById(R.id.tv_number);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_photos);
        // The list must be present, because getCount and showNumber both read its size.
        photos = (List<PhotoModel>) getIntent().getSerializableExtra("photos");
        // Defaults to 0, the first photo. The index is 0-based, while the counter shows it
        // 1-based.
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are matched by the view itself, because instantiateItem returns the same
                // view it adds to the container.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new view with no recycling; destroyItem only removes it from
                // the container.
                GestureImageView imageView = new GestureImageView(PhotoPreviewActivity.this);
                PhotoModel photo = photos.get(position);
                // For a network image the raw path is the URL. Otherwise FILE.wrap adds the file
                // scheme so ImageLoader reads from disk.
                String url = photo.isNetWorkImg() ? photo.getOriginalPath() : ImageDownloader.Scheme.FILE.wrap(photo.getOriginalPath());
                ImageLoader.getInstance().displayImage(url, imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showNumber(position);
            }
        });
        // The explicit showNumber below sets the counter for the start page, whether or not this
        // jump triggers onPageSelected.
        viewPager.setCurrentItem(position);
        showNumber(position);
    }

    private void showNumber(int position) {
        // Turns the 0-based position into a 1-based count: position 2 of 5 photos shows 3/5.
        tv_number.setText((position + 1) + "/" + photos.size());
    }
}

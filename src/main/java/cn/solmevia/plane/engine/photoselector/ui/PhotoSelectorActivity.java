/*
 * Picker that queries MediaStore once in onCreate for the file paths of all external images,
 * newest first, and shows them in a grid with a tick box each. Each tap adds or removes a path in
 * mChecked, up to mMax. After each change the grid is redrawn and the count/max counter is
 * updated. The OK button returns the ticked paths, in the order they were ticked, as PhotoModel
 * objects under photos with RESULT_OK.
 */
package cn.solmevia.plane.engine.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.MyBaseAdapter;
import cn.solmevia.plane.engine.photoselector.model.PhotoModel;
import cn.solmevia.plane.utils.PromptManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;

/**
 * Lists the pictures on the device, newest first. The user ticks at most KEY_MAX of them; 完成
 * returns them as "photos" (PhotoModel with the local path).
 */
public class PhotoSelectorActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra key for the limit; the picker's launcher passes 9 minus the pictures already
     * held.
     */
    public static final String KEY_MAX = "max";
    /**
     * Paths in query order; grid positions index straight into this list.
     */
    private ArrayList<String> mPaths = new ArrayList<>();
    /**
     * Ticked paths in tick order, with no duplicates, because a tap on an already ticked path
     * removes it instead of adding it again.
     */
    private ArrayList<String> mChecked = new ArrayList<>();
    private int mMax;
    private TextView tv_number;
    private MyBaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        // A missing extra means 9. A value of 0 or less blocks every tick, since size >= mMax
        // holds from the start.
        mMax = getIntent().getIntExtra(KEY_MAX, 9);
        tv_number = (TextView) findViewById(R.id.tv_number);
        GridView gridView = (GridView) findViewById(R.id.gv_photos);
        // Only the DATA column (the file path) is fetched, sorted by DATE_ADDED descending. A null
        // cursor leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            // Column 0 is DATA, the only column requested.
            while (cursor.moveToNext())
                mPaths.add(cursor.getString(0));
            cursor.close();
        }
        mAdapter = new MyBaseAdapter(mPaths, this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so the tick box is set on every call; otherwise a reused row
                // would keep the previous photo's tick.
                if (convertView == null)
                    convertView = mInflater.inflate(R.layout.item_photo, parent, false);
                String path = mPaths.get(position);
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), (ImageView) convertView.findViewById(R.id.iv_photo));
                ((CheckBox) convertView.findViewById(R.id.cb_photo)).setChecked(mChecked.contains(path));
                return convertView;
            }
        };
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoModel> photos = new ArrayList<>();
                for (String path : mChecked)
                    photos.add(new PhotoModel(path));
                Intent data = new Intent();
                data.putExtra("photos", photos);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        showNumber();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mPaths.get(position);
        // Unticking is always allowed, even at the limit.
        if (mChecked.contains(path)) {
            mChecked.remove(path);
        } else if (mChecked.size() >= mMax) {
            PromptManager.showToast(this, "最多只能选择9张");
            return;
        } else {
            mChecked.add(path);
        }
        // The redraw refreshes every visible tick box from mChecked through getView.
        mAdapter.notifyDataSetChanged();
        showNumber();
    }

    private void showNumber() {
        // For example, 3 ticked with a limit of 9 shows 3/9.
        tv_number.setText(mChecked.size() + "/" + mMax);
    }
}

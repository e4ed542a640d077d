/*
 * Full-screen swipeable viewer for album images. The "imgdata" extra holds image names, and the
 * adapter turns each into a zoomable PhotoView. Its URL is the album prefix plus the name with its
 * first "S" removed, loaded through the universal image loader using the options from initOptions.
 * The pager opens at the "pos" extra, and its locked flag is saved and restored across recreation.
 */
package com.kd591.teacher.wdbj;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kd591.teacher.R;
import com.kd591.teacher.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ViewPagerActivity extends Activity {

	private List<String> data;
	private final String PREFIX = "http://www.school-album.example/xiangce/tupian/";
	private DisplayImageOptions mOptions;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		Log.i("POS", getIntent().getIntExtra("pos", 0) + "");
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        setContentView(mViewPager);
        data = getIntent().getStringArrayListExtra("imgdata");
        // Options must exist before the adapter starts building pages.
        initOptions();
        mViewPager.setAdapter(new SamplePagerAdapter());
        // Starting page from "pos", 0 when absent.
        mViewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
        
        if (savedInstanceState != null) {
            // Restores the lock saved by onSaveInstanceState. It defaults to unlocked.
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }

	}
	
	private static final String ISLOCKED_ARG = "isLocked";
    
    class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per entry in "imgdata".
            return data.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // Only the first capital S is removed, wherever it is: "Sabc.jpg" becomes "abc.jpg"
            // and "aSb.jpg" becomes "ab.jpg".
            String path = PREFIX + data.get(position).replaceFirst("S", "");
            ImageLoader.getInstance().displayImage(path, photoView, mOptions);
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that leave the pager's retained range are removed from the container.
            container.removeView((View) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private android.support.v4.view.ViewPager mViewPager;
    
    private boolean isViewPagerActive(){
        // The instanceof check guards the cast to HackyViewPager when the lock state is saved.
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    } 
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }
    
    private void initOptions() {
    	// A placeholder shows while loading and for an empty URI, a separate image shows on
    	// failure, results are cached in memory and on disk, and JPEG EXIF orientation is applied.
    	mOptions = new DisplayImageOptions.Builder()
    				.showImageOnLoading(R.drawable.empty_photo)            // 设置图片下载期间显示的图片
    				.showImageForEmptyUri(R.drawable.empty_photo)   // 设置图片Uri为空或是错误的时候显示的图片
    				.showImageOnFail(R.drawable.fao)               // 设置图片加载或解码过程中发生错误显示的图片
    				.cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
    				.cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
    			    .considerExifParams(true)                   // 是否考虑JPEG图像EXIF参数（旋转，翻转）
    				.build();
	}

}

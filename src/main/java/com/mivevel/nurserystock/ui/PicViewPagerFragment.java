/*
 * Shows one full-resolution image in a zoomable view and keeps a local copy under an album folder
 * on external storage, so a later visit can load that copy directly. onCreateView binds the views
 * and then calls setdata. setdata either loads the existing local copy or starts
 * GetImageCacheTask, which fetches the file through Glide's download cache off the main thread.
 * The task then copies the file into the album folder and posts a handler message that points the
 * view at the cached file. A tap on the image finishes the host activity with its exit transition,
 * and the loading indicator hides when the view reports its image loaded or when the fetch fails.
 */
package com.mivevel.nurserystock.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.orhanobut.logger.Logger;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.customview.subscaleview.ImageSource;
import com.mivevel.nurserystock.customview.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PicViewPagerFragment extends Fragment {
    private SubsamplingScaleImageView subImageview;
    private ImageView see_loading;
    /**
     * newfilepath is assigned in setdata before the task starts, and onPostExecute uses it as the
     * copy destination.
     */
    private String imgpath,newfilepath;
    private static final String ALBUM_PATH
            = Environment.getExternalStorageDirectory() + "/YMM/";
    /**
     * Message 0 is the only handled case and it reads filePath, so the sender must assign filePath
     * before sending.
     */
    private Handler connectHanlder = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    subImageview.setImage(ImageSource.uri(filePath));
                    break;
                default:
                    break;
            }

        }
    };
    private String filePath;
    private SharedPreferences sharedPreferences;

    public void setImgpath(String imgpath) {
        this.imgpath = imgpath;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the saved path only when setImgpath has not already supplied one; setdata
        // needs a non-null imgpath from one of these two sources.
        if (savedInstanceState != null && imgpath == null) {
            imgpath = savedInstanceState.getString("imgpath");
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.seeorgimg_view, container, false);
        sharedPreferences = getContext().getSharedPreferences("lnUser",
                Context.MODE_PRIVATE);

        // findviews must run first, because setdata uses both views it assigns.
        findviews(view);
        setdata();
        return view;
    }

    private void findviews(View view) {
        subImageview = (SubsamplingScaleImageView) view.findViewById(R.id.sea_orgimg);
        subImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.finishAfterTransition(getActivity());
            }
        });
        subImageview.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {
                Logger.e("onReady:"+System.currentTimeMillis());
            }

            @Override
            public void onImageLoaded() {
                // see_loading is assigned at the end of findviews, before setdata can start any
                // load, so it is set by the time this callback fires.
                see_loading.setVisibility(View.GONE);
                Logger.e("onImageLoaded:"+System.currentTimeMillis());
            }

            @Override
            public void onPreviewLoadError(Exception e) {
                Logger.e("onPreviewLoadError");
            }

            @Override
            public void onImageLoadError(Exception e) {
                Logger.e("onImageLoadError");
            }

            @Override
            public void onTileLoadError(Exception e) {
                Logger.e("onTileLoadError");
            }

            @Override
            public void onPreviewReleased() {
                Logger.e("onPreviewReleased");
            }
        });
        see_loading = (ImageView) view.findViewById(R.id.see_loading);

    }

    private void setdata() {
        subImageview.setVisibility(View.VISIBLE);
        see_loading.setVisibility(View.VISIBLE);
        Logger.e("setdata:"+System.currentTimeMillis());
        // Derives the local file name from the last path segment without its extension: for
        // a/b/photo.jpg the slash is at 3 and the dot at 9, giving photo. If there is no dot (-1)
        // or the last dot sits before the last slash, the whole tail is used, so a/x.y/img gives
        // img.
        int startindex = imgpath.lastIndexOf("/");
        int endindex = imgpath.lastIndexOf(".");
        if (endindex <= startindex) {
            endindex = imgpath.length();
        }
        String fileName = imgpath
                .substring(startindex + 1, endindex);

        // Creates the album folder so the later copy has a destination.
        File dir = new File(ALBUM_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        newfilepath =ALBUM_PATH+fileName;
        File file = new File(newfilepath);
        // A file already at the derived name is loaded directly and the network is skipped; two
        // URLs ending in the same name share one local file.
        if (file.exists()) {
            subImageview.setImage(ImageSource.uri(file.getPath()));
        } else {
            // Download through Glide's cache, then copy to the album folder
            GetImageCacheTask getImageCacheTask = new GetImageCacheTask();
            getImageCacheTask.execute(imgpath);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves imgpath so onCreate can restore it when the fragment is rebuilt without a
        // setImgpath call.
        outState.putString("imgpath", imgpath);

    }

    /**
     * Copies byte for byte only when the source exists. If the source is missing, nothing is
     * written; on an error only the stack trace is printed. Both streams are closed by the
     * try-with-resources.
     */
    public void copyFile(String filepath, String copypath) {
        try {
            File copyfile = new File(filepath);
            if (copyfile.exists()) {
                try (InputStream inStream = new FileInputStream(filepath);
                     FileOutputStream fs = new FileOutputStream(copypath)) {
                    byte[] buffer = new byte[1444];
                    int byteread = 0;
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class GetImageCacheTask extends AsyncTask<String, Void, File> {
        private String imgurl;

        @Override
        protected File doInBackground(String... params) {
            imgurl = params[0];
            File imgcache = null;
            try {
                // get() blocks this background thread until Glide has the original-size file in
                // its disk cache; any failure, including interruption, yields null.
                imgcache = Glide.with(PicViewPagerFragment.this).load(imgurl)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (Exception e) {
                imgcache = null;
            }
            return imgcache;
        }

        @Override
        protected void onPostExecute(File file) {
            // On a failed fetch the spinner is hidden and the view is left without an image.
            if(file==null){
                see_loading.setVisibility(View.GONE);
                return;
            }
            // filePath must be set before the message is sent, because the handler reads it. The
            // view shows Glide's cache file rather than the copy, so the image appears even if the
            // copy fails.
            filePath = file.getPath();
            copyFile(filePath, newfilepath);
            connectHanlder.sendEmptyMessage(0);

        }
    }

}

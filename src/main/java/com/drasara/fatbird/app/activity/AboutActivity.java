/*
 * Shows the app's version name and the size of the external cache directory in whole megabytes.
 * Two rows open information screens, and a third empties the cache. The size comes from the
 * recursive getFolderSize when the screen is created; clearing calls the recursive deleteDir and
 * resets the label only when every deletion succeeded.
 */
package com.drasara.fatbird.app.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.drasara.fatbird.R;
import com.drasara.fatbird.app.BaseActivity;

import java.io.File;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public void clear() {
    }

    TextView textView;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutactivity);
        setTitleContentBack(R.string.gywm);
        textView = (TextView) this.findViewById(R.id.size);
        TextView version = (TextView) this.findViewById(R.id.version);
        try {
            // If the package lookup fails, the version label keeps whatever text the layout gave
            // it.
            PackageInfo p = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
            version.setText(p.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // "0M" is set first so the label has a value even if the size step fails.
            textView.setText("0M");
            long l = getFolderSize(mContext.getExternalCacheDir());
            // Integer division truncates: 1,572,864 bytes is 1.5 MB and shows "1M", and anything
            // under 1,048,576 bytes shows "0M".
            textView.setText(l / 1024L / 1024L + "M");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.findViewById(R.id.zhsm).setOnClickListener(this);
        this.findViewById(R.id.ystk).setOnClickListener(this);
        this.findViewById(R.id.qkhc).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.zhsm:
                intent = new Intent(mContext, VersionInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ystk:
                intent = new Intent(mContext, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.qkhc:
                // The cache directory itself is deleted too. On failure there is no message and
                // the size label is unchanged.
                if (deleteDir(mContext.getExternalCacheDir())) {
                    showText(R.string.qcwb);
                    textView.setText("0M");
                }
                break;
        }
    }


    /**
     * Depth-first: it empties each subdirectory before deleting the entry itself and stops at the
     * first failure, keeping what was already deleted. A null directory gives false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }


    /**
     * Adds up file lengths, recursing into subdirectories. Any exception, such as a null directory
     * or a null listing, is caught here and the partial sum is returned.
     */
    public long getFolderSize(File dir) throws Exception {
        long count = 0L;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    count += getFolderSize(files[i]);
                } else {
                    count += files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}

/*
 * Shows the about screen and fills its version text with the app version from QTools, prefixed
 * with a lowercase v.
 */
package com.Nornetec.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.Nornetec.R;
import com.Nornetec.base.QBaseActivity;
import com.Nornetec.utils.QTools;
import com.Nornetec.viewinject.annotation.Find;

public class AboutActivity extends QBaseActivity {

    @Find(R.id.version_text)
    private TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("关于");
        setContentView(R.layout.activity_layout_about);

        String version = QTools.getAppVersion(AboutActivity.this);
        tvVersion.setText("v" + version);

    }
}

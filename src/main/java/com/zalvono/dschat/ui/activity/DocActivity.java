/*
 * Settings-style screen whose headers come from R.xml.doc and which opens only HelpFragment and
 * SupportFragment. The title follows the fragment in mTarget when that fragment supplies a
 * positive title id. On mobile devices the header list gets a custom divider after creation.
 */
package com.zalvono.dschat.ui.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zalvono.dschat.R;
import com.zalvono.dschat.util.DeviceUtil;
import com.zalvono.sylib.ui3.feedback.SupportFragment;
import com.zalvono.sylib.ui3.fragment.IfTitleFragment;
import com.zalvono.sylib.ui3.help.HelpFragment;

import java.util.List;

public class DocActivity extends BaseSettingActivity {


    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        loadHeadersFromResource(R.xml.doc, target);
    }

    /**
     * Names outside this two-class list are refused, so a header pointing at any other fragment
     * will not open.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return HelpFragment.class.getName().equals(fragmentName) ||
                SupportFragment.class.getName().equals(fragmentName);
    }

    @Override
    protected int getTitleResId() {
        int resId = R.string.document;
        if (mTarget instanceof IfTitleFragment) {
            int titleResId = ((IfTitleFragment) mTarget).getTitleResId();
            // Example: a fragment returning 0 keeps R.string.document, while one returning a
            // positive id replaces it.
            resId = titleResId > 0 ? titleResId : resId;
        }

        return resId;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (DeviceUtil.isMobile(this)) {
            getListView().setDivider(getResources().getDrawable(R.drawable.divider));
        }
    }
}

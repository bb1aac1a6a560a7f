/*
 * Builds the app-log screen in code: the info sections passed in the intent, a switch for logging,
 * a button that shows the newest log file and one that shares it as text. Sections come from the
 * SyLogUi.EXTRA_SECTIONS extra and log files from SyLog.getLogFiles, while the switch reads and
 * writes the setting through SyLogUi. readNewestLog serves both the view button and the share
 * text.
 */
package com.zalvono.sylibx.applog.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalvono.sylibx.applog.core.SyLog;
import com.zalvono.sylibx.applog.ui.data.InfoItem;
import com.zalvono.sylibx.applog.ui.data.InfoSection;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app-log screen: the facts handed in by the app, the log switch, and the newest log to read
 * or share.
 */
public class AppLogActivity extends AppCompatActivity {

    // Shared logs are cut to their newest part so the text fits into an intent.
    private static final int MAX_SHARED_CHARS = 100 * 1024;

    /**
     * Filled once in onCreate and reused by shareLogs, so the shared text lists the same sections
     * the screen shows.
     */
    private final List<InfoSection> mSections = new ArrayList<>();
    private TextView mLogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.applog_log_setting);
        Object sections = getIntent().getSerializableExtra(SyLogUi.EXTRA_SECTIONS);
        // A missing extra or one that is not a List leaves no sections; entries of other types are
        // skipped.
        if (sections instanceof List) {
            for (Object section : (List<?>) sections) {
                if (section instanceof InfoSection) {
                    mSections.add((InfoSection) section);
                }
            }
        }

        // 16 dp converted to pixels, e.g. 32 px at a density of 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        for (InfoSection section : mSections) {
            TextView header = new TextView(this);
            header.setText(section.getTitle());
            header.setTypeface(Typeface.DEFAULT_BOLD);
            content.addView(header);
            for (InfoItem item : section.getItems()) {
                TextView row = new TextView(this);
                row.setText(item.getTitle() + ": " + item.getValue());
                content.addView(row);
            }
        }

        Switch enable = new Switch(this);
        enable.setText(R.string.applog_enable_log);
        enable.setChecked(SyLogUi.isLogSettingEnabled());
        enable.setOnCheckedChangeListener((button, checked) -> SyLogUi.setSettingEnabled(checked));
        content.addView(enable);

        Button view = new Button(this);
        view.setText(R.string.applog_view_logs);
        // mLogView is assigned further down, before any click can arrive, so the listener finds it
        // set.
        view.setOnClickListener(v -> mLogView.setText(readNewestLog()));
        content.addView(view);

        Button share = new Button(this);
        share.setText(R.string.applog_str_share);
        share.setOnClickListener(v -> shareLogs());
        content.addView(share);

        mLogView = new TextView(this);
        mLogView.setTextIsSelectable(true);
        mLogView.setTypeface(Typeface.MONOSPACE);
        content.addView(mLogView);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scrollView);
    }

    /**
     * Reads the tail of files[0], the newest day's file since getLogFiles sorts newest first; no
     * file or any read error gives an empty string.
     */
    private String readNewestLog() {
        File[] files = SyLog.getLogFiles();
        if (files.length == 0) {
            return "";
        }
        try (RandomAccessFile file = new RandomAccessFile(files[0], "r")) {
            // The limit counts bytes: a 250 KiB file starts at 256000 - 102400 = 153600 and yields
            // the last 102400 bytes.
            long start = Math.max(0, file.length() - MAX_SHARED_CHARS);
            byte[] bytes = new byte[(int) (file.length() - start)];
            file.seek(start);
            file.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private void shareLogs() {
        StringBuilder text = new StringBuilder();
        for (InfoSection section : mSections) {
            text.append(section.getTitle()).append('\n');
            for (InfoItem item : section.getItems()) {
                text.append(item.getTitle()).append(": ").append(item.getValue()).append('\n');
            }
            text.append('\n');
        }
        // Sections come first, each as a title line, one "title: value" line per item and a blank
        // line, followed by the log tail.
        text.append(readNewestLog());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.applog_str_logs));
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // createChooser lets the user pick the target app; when none can take the intent, the
        // share is dropped silently.
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.applog_str_share)));
        } catch (ActivityNotFoundException ignored) {
            // no app to share with
        }
    }
}

/*
 * Wires AudioRecordFragment's annotated views and click handlers to a bound view tree. bind looks
 * up each id through the Finder, casts it into the matching lateinit field, and sets debouncing
 * click listeners that call the fragment's handler methods. The fragment calls ButterKnife.bind in
 * onCreateView, so all fields are set before the presenters attach. unbind does nothing, so the
 * fields keep their views after the fragment's view is destroyed.
 */
package com.zalvono.dschat.ui.fragment

import android.view.View
import butterknife.ButterKnife
import butterknife.internal.DebouncingOnClickListener
import com.zalvono.dschat.R

class `AudioRecordFragment$$ViewBinder`<T : AudioRecordFragment> : ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when an id is absent from the source. The description string names
     * the field or method that needed the view, and it appears in that error.
     */
    override fun bind(finder: ButterKnife.Finder, target: T, source: Any?) {
        var view: View = finder.findRequiredView(source, R.id.record_time, "field 'mRecordTimeView'")
        // castView checks the found view against the field's declared type, such as TextView here,
        // and reports a mismatch using the same description.
        target.mRecordTimeView = finder.castView(view, R.id.record_time, "field 'mRecordTimeView'")
        view = finder.findRequiredView(source, R.id.preview_time, "field 'mPreviewTimeView'")
        target.mPreviewTimeView = finder.castView(view, R.id.preview_time, "field 'mPreviewTimeView'")
        view = finder.findRequiredView(source, R.id.root_preview, "field 'mRootPreviewView'")
        target.mRootPreviewView = finder.castView(view, R.id.root_preview, "field 'mRootPreviewView'")
        view = finder.findRequiredView(source, R.id.root_record, "field 'mRootRecordView'")
        target.mRootRecordView = finder.castView(view, R.id.root_record, "field 'mRootRecordView'")
        // This view is both stored in a field and given a click handler, so its description names
        // both.
        view = finder.findRequiredView(source, R.id.preview_toggle, "field 'mPreviewToggleView' and method 'onClickPreviewToggle'")
        target.mPreviewToggleView = finder.castView(view, R.id.preview_toggle, "field 'mPreviewToggleView'")
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, so a double tap does not toggle playback twice.
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(p0: View) {
                target.onClickPreviewToggle()
            }
        })
        view = finder.findRequiredView(source, R.id.preview_seekbar, "field 'mPreviewSeekBar'")
        target.mPreviewSeekBar = finder.castView(view, R.id.preview_seekbar, "field 'mPreviewSeekBar'")
        view = finder.findRequiredView(source, R.id.record_animation, "field 'mRecordAnimationView'")
        target.mRecordAnimationView = finder.castView(view, R.id.record_animation, "field 'mRecordAnimationView'")
        // The stop button has no field; only its click is bound, and it switches to the preview.
        view = finder.findRequiredView(source, R.id.record_stop, "method 'onClickRecordStop'")
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(p0: View) {
                target.onClickRecordStop()
            }
        })
        // Direct send from the recording layout, which stops the recorder and uploads.
        view = finder.findRequiredView(source, R.id.record_send, "method 'onClickDirectSend'")
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(p0: View) {
                target.onClickDirectSend()
            }
        })
        // Send from the preview layout; the fragment logs whether the preview was played before it
        // uploads.
        view = finder.findRequiredView(source, R.id.preview_send, "method 'onClickPreviewSend'")
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(p0: View) {
                target.onClickPreviewSend()
            }
        })
        // Both the record and preview close buttons call the same onClickClose, so each stage
        // dismisses the dialog the same way.
        view = finder.findRequiredView(source, R.id.record_close, "method 'onClickClose'")
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(p0: View) {
                target.onClickClose()
            }
        })
        view = finder.findRequiredView(source, R.id.preview_close, "method 'onClickClose'")
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(p0: View) {
                target.onClickClose()
            }
        })
    }

    // Lateinit view properties cannot be reset to null from Kotlin
    override fun unbind(target: T) {}
}

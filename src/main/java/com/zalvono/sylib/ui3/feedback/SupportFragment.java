package com.zalvono.sylib.ui3.feedback;

import com.zalvono.sylib.ui.feedback.CommentFragment;
import com.zalvono.sylib.ui3.fragment.IfTitleFragment;

/**
 * The feedback page of the help headers: the feedback form of CommentFragment.
 */
public class SupportFragment extends CommentFragment implements IfTitleFragment {
}

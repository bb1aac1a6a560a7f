// Stand-in for the devspark ProgressFragment fork's ProgressDialogFragment (not served from Maven Central): the app
// only extends it (ui/fragment/BaseProgressDialogFragment) and uses Fragment members, so it adds none.
package com.devspark.progressfragment;

import androidx.fragment.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
}

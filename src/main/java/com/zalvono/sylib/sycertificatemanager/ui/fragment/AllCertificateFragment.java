/*
 * Lists trusted certificates in two sections: the certificate currently in use for the given
 * address, and every other trusted certificate. onCreateView builds the views and adapters once,
 * while onResume rereads storage each time the fragment resumes, splits the items and chooses
 * which sections or the empty view are visible. Taps in either list go to the host through
 * CallBack, and removal is offered only for the second list. Both link views open the same help
 * page in a browser.
 */
package com.zalvono.sylib.sycertificatemanager.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvono.sylib.sycertificatemanager.CertificateItem;
import com.zalvono.sylibx.sycertificatemanager.CertificateStorageManager;
import com.zalvono.sylib.sycertificatemanager.R;
import com.zalvono.sylibx.switchaccount.core.ui.widget.DividerItemDecoration;
import com.zalvono.sylib.sycertificatemanager.ui.adapter.AllCertificateAdapter;
import com.zalvono.sylib.sycertificatemanager.util.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class AllCertificateFragment extends Fragment {
    /**
     * newInstance leaves this key out for an empty address, and onCreate then falls back to an
     * empty string.
     */
    public static String ARGS_USER_INPUT_ADDRESS = "args_user_input_address";

    public interface CallBack {
        void onShowCertificateInfo(CertificateItem certificateItem, boolean canRemove);
    }

    /**
     * Set in onAttach only when the host implements CallBack; otherwise it stays null and taps in
     * the lists do nothing.
     */
    private CallBack mCallBack;
    private String mUserInputAddress = "";
    private AllCertificateAdapter mUsingCertificateAdapter;
    private AllCertificateAdapter mNotUsingCertificateAdapter;

    public static AllCertificateFragment newInstance(String userInputAddress) {
        AllCertificateFragment fragment = new AllCertificateFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(userInputAddress))
            args.putString(ARGS_USER_INPUT_ADDRESS, userInputAddress);
        fragment.setArguments(args);

        return fragment;
    }

    // Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUserInputAddress = bundle.getString(ARGS_USER_INPUT_ADDRESS, "");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CallBack) mCallBack = (CallBack) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_certificate, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Simulate a back key press
                View rootView = v.getRootView();
                // A down and an up event are both sent because back handling normally acts on the
                // key release.
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });
        ThemeUtil.setToolbarTheme(getActivity(), toolbar);

        view.findViewById(R.id.link).setOnClickListener(getUrlClickListener());
        view.findViewById(R.id.learn_more).setOnClickListener(getUrlClickListener());

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.using_certificates);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), R.drawable.divider));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mUsingCertificateAdapter = new AllCertificateAdapter(
                new AllCertificateAdapter.Callbacks() {
                    @Override
                    public void onClickEnter(CertificateItem certificateItem) {
                        // The in-use certificate is opened with canRemove false, so its detail
                        // screen hides the remove button.
                        if (mCallBack != null && certificateItem != null)
                            mCallBack.onShowCertificateInfo(certificateItem, false);
                    }
                }
        ));

        recyclerView = (RecyclerView) view.findViewById(R.id.trusted_certificates);
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext(), R.drawable.divider));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mNotUsingCertificateAdapter = new AllCertificateAdapter(
                new AllCertificateAdapter.Callbacks() {
                    @Override
                    public void onClickEnter(CertificateItem certificateItem) {
                        // Certificates that are not in use are opened with canRemove true.
                        if (mCallBack != null && certificateItem != null)
                            mCallBack.onShowCertificateInfo(certificateItem, true);
                    }
                }
        ));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        CertificateStorageManager certificateStorageManager = CertificateStorageManager.getInstance(getContext());
        if (getView() == null) return;

        final View usingCertificatesLayout = getView().findViewById(R.id.using_certificates_layout);
        final View notUsingCertificatesLayout = getView().findViewById(R.id.trusted_certificates_layout);
        final View contentLayout = getView().findViewById(R.id.content_layout);
        final View emptyView = getView().findViewById(R.id.empty_view);

        // If any adapter or section view is missing, the refresh stops here and the lists keep
        // their previous contents.
        if (mUsingCertificateAdapter == null || mNotUsingCertificateAdapter == null
                || notUsingCertificatesLayout == null || usingCertificatesLayout == null || emptyView == null)
            return;

        // Looked up by address through a static call, separately from the trusted list held by the
        // storage manager instance.
        CertificateItem currentCertificateItem = CertificateStorageManager.getCurrentUsedCertificateItem(mUserInputAddress);
        List<CertificateItem> trustedCertificates = certificateStorageManager.getAllTrustedCertificateItems();
        List<CertificateItem> notUsingCertificates = new ArrayList<>(trustedCertificates);
        List<CertificateItem> usingCertificates = new ArrayList<>();

        // The current certificate moves to the in-use list only when an address is set and an
        // equal item is among the trusted ones; otherwise every trusted item stays in the second
        // list. Example: three trusted items that include the current one give one in-use item and
        // two others.
        if (currentCertificateItem != null && !TextUtils.isEmpty(mUserInputAddress)) {
            if (trustedCertificates.contains(currentCertificateItem)) {
                usingCertificates.add(currentCertificateItem);
                // remove(Object) drops only the first equal item.
                notUsingCertificates.remove(currentCertificateItem);
            }
        }

        // Example: no trusted items makes hasData false, so only the empty view is shown.
        boolean hasData = (usingCertificates.size() + notUsingCertificates.size()) > 0;

        emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(hasData ? View.VISIBLE : View.GONE);
        usingCertificatesLayout.setVisibility(usingCertificates.size() > 0 ? View.VISIBLE : View.GONE);
        notUsingCertificatesLayout.setVisibility(notUsingCertificates.size() > 0 ? View.VISIBLE : View.GONE);

        mUsingCertificateAdapter.addAll(usingCertificates);
        mNotUsingCertificateAdapter.addAll(notUsingCertificates);

    }

    private View.OnClickListener getUrlClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.example/knowledgebase/how-to-enable-https-and-create-a-certificate-signing-request"));
                // A null activity or a device with no app for the link throws here, and the
                // exception is only printed.
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

}

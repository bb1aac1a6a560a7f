/*
 * Keeps the address-entry login screen in step with a BaseLoginViewModel in both directions. Each
 * observable the view model exposes is registered under a local id from 0 to 7, and a whole-value
 * change sets that id's bit in mDirtyFlags and requests a rebind. setViewModel sets 0x100 and
 * invalidateAll sets 0x200. executeBindings takes and clears these bits under the lock, re-reads
 * only the values whose bits are set and writes the results into the views. In the other
 * direction, four InverseBindingListener objects copy the address text, the error text and the two
 * switch states back into the view model as they change.
 */
package com.zalvono.sylibx.login.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zalvono.sylibx.login.ui.BR;
import com.zalvono.sylibx.login.ui.R;
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel;

public class FragmentLoginAddressBindingImpl extends FragmentLoginAddressBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the two header texts are found by view id, at slots 11 and 12 of the 13-slot array;
        // mapBindings fills the other slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sign_in_header_title, 11);
        sViewsWithIds.put(R.id.sign_in_header_desc, 12);
    }
    @NonNull
    private final NestedScrollView mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final ProgressBar mboundView10;
    /**
     * A bare View whose visibility follows isSupportHttp together with httpsSwitch; mboundView7
     * does the same for isSupportGuest alongside guestSwitch.
     */
    @NonNull
    private final View mboundView5;
    @NonNull
    private final View mboundView7;
    /**
     * Runs when the address text changes and writes the new string into viewModel.address. If
     * there is no view model or the address field is null, the edit is dropped and the view model
     * keeps its old value.
     */
    private InverseBindingListener addressandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.address.get()
            //         is viewModel.address.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(address);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.address != null
            boolean viewModelAddressJavaLangObjectNull = false;
            // viewModel
            BaseLoginViewModel viewModel = mViewModel;
            // viewModel.address
            ObservableField<String> viewModelAddress = null;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelAddress = viewModel.getAddress();

                viewModelAddressJavaLangObjectNull = (viewModelAddress) != (null);
                if (viewModelAddressJavaLangObjectNull) {

                    viewModelAddress.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * The same write-back for the error TextView's text into viewModel.errorMessage, so text
     * placed on that view also reaches the view model.
     */
    private InverseBindingListener errorMessageandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.errorMessage.get()
            //         is viewModel.errorMessage.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(errorMessage);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.errorMessage
            ObservableField<String> viewModelErrorMessage = null;
            // viewModel
            BaseLoginViewModel viewModel = mViewModel;
            // viewModel.errorMessage != null
            boolean viewModelErrorMessageJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelErrorMessage = viewModel.getErrorMessage();

                viewModelErrorMessageJavaLangObjectNull = (viewModelErrorMessage) != (null);
                if (viewModelErrorMessageJavaLangObjectNull) {

                    viewModelErrorMessage.set(((String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies the guest switch's checked state into viewModel.isGuest; a missing view model or
     * field drops the change.
     */
    private InverseBindingListener guestSwitchandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.isGuest.get()
            //         is viewModel.isGuest.set((boolean) callbackArg_0)
            boolean callbackArg_0 = guestSwitch.isChecked();
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            BaseLoginViewModel viewModel = mViewModel;
            // viewModel.isGuest
            ObservableField<Boolean> viewModelIsGuest = null;
            // viewModel.isGuest != null
            boolean viewModelIsGuestJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelIsGuest = viewModel.isGuest();

                viewModelIsGuestJavaLangObjectNull = (viewModelIsGuest) != (null);
                if (viewModelIsGuestJavaLangObjectNull) {

                    viewModelIsGuest.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Copies the https switch's checked state into viewModel.isHttps under the same null rules.
     */
    private InverseBindingListener httpsSwitchandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.isHttps.get()
            //         is viewModel.isHttps.set((boolean) callbackArg_0)
            boolean callbackArg_0 = httpsSwitch.isChecked();
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            BaseLoginViewModel viewModel = mViewModel;
            // viewModel.isHttps
            ObservableField<Boolean> viewModelIsHttps = null;
            // viewModel.isHttps != null
            boolean viewModelIsHttpsJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {

                viewModelIsHttps = viewModel.isHttps();

                viewModelIsHttpsJavaLangObjectNull = (viewModelIsHttps) != (null);
                if (viewModelIsHttpsJavaLangObjectNull) {

                    viewModelIsHttps.set(((boolean) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * mapBindings walks the inflated tree into a 13-slot array, indices 0 to 12, which the private
     * constructor casts into the typed fields.
     */
    public FragmentLoginAddressBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentLoginAddressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable slots, matching the local ids 0 to 7 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 8
            , (TextInputEditText) bindings[3]
            , (TextInputLayout) bindings[2]
            , (TextView) bindings[8]
            , (SwitchMaterial) bindings[6]
            , (SwitchMaterial) bindings[4]
            , (TextView) bindings[9]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            );
        // Clears the tag that mapBindings used to locate each view.
        this.address.setTag(null);
        this.addressLayout.setTag(null);
        this.errorMessage.setTag(null);
        this.guestSwitch.setTag(null);
        this.httpsSwitch.setTag(null);
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (ProgressBar) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView5 = (View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (View) bindings[7];
        this.mboundView7.setTag(null);
        this.next.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit, so the first executeBindings reads every value and installs
        // the text and checked-change listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x200 alone makes every mask in executeBindings match,
                // because each of them includes that bit.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, whether it came from a field change, setViewModel or invalidateAll, counts
        // as pending until executeBindings clears it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id leaves the binding untouched and returns
        // false.
        if (BR.viewModel == variableId) {
            setViewModel((BaseLoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable BaseLoginViewModel ViewModel) {
        // The field is written before bit 0x100 is set. That bit makes executeBindings re-read
        // every view-model value and re-register each observable on the new object, releasing
        // those of the old one.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Tells observers of this binding that its viewModel property changed; the following
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids and their bits: 0 isHttps 0x1, 1 address 0x2, 2 isSupportGuest 0x4, 3
        // isSupportHttp 0x8, 4 addressHintRes 0x10, 5 isProcessing 0x20, 6 isGuest 0x40, 7
        // errorMessage 0x80. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelIsHttps((ObservableField<Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelAddress((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelIsSupportGuest((ObservableField<Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelIsSupportHttp((ObservableField<Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelAddressHintRes((MutableLiveData<Integer>) object, fieldId);
            case 5 :
                return onChangeViewModelIsProcessing((ObservableField<Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelIsGuest((ObservableField<Boolean>) object, fieldId);
            case 7 :
                return onChangeViewModelErrorMessage((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each helper below follows the same rule. Only a whole-value notification, BR._all, which
     * ObservableField.set sends, marks the helper's bit and returns true so the base class
     * requests a rebind. Notifications for a specific property id are ignored.
     */
    private boolean onChangeViewModelIsHttps(ObservableField<Boolean> ViewModelIsHttps, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddress(ObservableField<String> ViewModelAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSupportGuest(ObservableField<Boolean> ViewModelIsSupportGuest, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSupportHttp(ObservableField<Boolean> ViewModelIsSupportHttp, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * The LiveData hint is watched through updateLiveDataRegistration rather than
     * updateRegistration, but its change arrives here in the same way and sets 0x10.
     */
    private boolean onChangeViewModelAddressHintRes(MutableLiveData<Integer> ViewModelAddressHintRes, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsProcessing(ObservableField<Boolean> ViewModelIsProcessing, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsGuest(ObservableField<Boolean> ViewModelIsGuest, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorMessage(ObservableField<String> ViewModelErrorMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the pending bits under the lock, so a change arriving during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start at null, false or 0. Each view write further down is guarded by the same
        // mask as the block that computes its value.
        BaseLoginViewModel viewModel = mViewModel;
        ObservableField<Boolean> viewModelIsHttps = null;
        Boolean viewModelIsHttpsGet = null;
        boolean safeUnboxViewModelIsHttps = false;
        ObservableField<String> viewModelAddress = null;
        String viewModelAddressGet = null;
        boolean viewModelIsAutoInputAddress = false;
        int viewModelIsAutoInputAddressViewVISIBLEViewGONE = 0;
        ObservableField<Boolean> viewModelIsSupportGuest = null;
        Boolean viewModelIsSupportGuestGet = null;
        boolean safeUnboxViewModelIsSupportGuest = false;
        int viewModelIsSupportGuestViewVISIBLEViewGONE = 0;
        ObservableField<Boolean> viewModelIsSupportHttp = null;
        Boolean viewModelIsSupportHttpGet = null;
        boolean safeUnboxViewModelIsSupportHttp = false;
        int viewModelIsSupportHttpViewVISIBLEViewGONE = 0;
        MutableLiveData<Integer> viewModelAddressHintRes = null;
        Integer viewModelAddressHintResGetValue = null;
        int safeUnboxViewModelAddressHintRes = 0;
        ObservableField<Boolean> viewModelIsProcessing = null;
        Boolean viewModelIsProcessingGet = null;
        boolean safeUnboxViewModelIsProcessing = false;
        boolean notViewModelIsProcessing = false;
        boolean safeUnboxNotViewModelIsProcessing = false;
        int viewModelIsProcessingViewVISIBLEViewGONE = 0;
        ObservableField<Boolean> viewModelIsGuest = null;
        Boolean viewModelIsGuestGet = null;
        boolean safeUnboxViewModelIsGuest = false;
        ObservableField<String> viewModelErrorMessage = null;
        String viewModelErrorMessageGet = null;
        boolean viewModelErrorMessageIsEmpty = false;
        boolean notViewModelIsAutoInputAddress = false;
        boolean viewModelIsReAuthenticating = false;
        boolean notViewModelIsReAuthenticating = false;
        boolean addressInputEnabled = false;
        boolean guestSwitchEnabled = false;
        boolean hideErrorMessage = false;
        int errorMessageVisibility = 0;

        // Bits 0x1 through 0x200 are the ten real inputs, so 0x3ff skips the whole read phase when
        // none of them is set.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each mask pairs one field's bit with 0x100 and 0x200, so a field is re-read when it
            // changes, when the view model is replaced or on a full refresh; 0x301 covers isHttps.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isHttps
                        viewModelIsHttps = viewModel.isHttps();
                    }
                    // Registering even a null value matters: it attaches a listener under id 0 to
                    // the current isHttps field and drops any listener held for an earlier one.
                    updateRegistration(0, viewModelIsHttps);


                    if (viewModelIsHttps != null) {
                        // read viewModel.isHttps.get()
                        viewModelIsHttpsGet = viewModelIsHttps.get();
                    }
                    // safeUnbox turns a null Boolean into false, so a missing view model or an
                    // empty field leaves the https switch unchecked.
                    safeUnboxViewModelIsHttps = ViewDataBinding.safeUnbox(viewModelIsHttpsGet);
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.address
                        viewModelAddress = viewModel.getAddress();
                    }
                    updateRegistration(1, viewModelAddress);


                    if (viewModelAddress != null) {
                        // read viewModel.address.get()
                        viewModelAddressGet = viewModelAddress.get();
                    }
            }
            // isAutoInputAddress is a plain method, not an observable. mboundView1's visibility
            // depends only on it, so that visibility is refreshed only when the view model is set
            // or everything is invalidated.
            if ((dirtyFlags & 0x300L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isAutoInputAddress()
                        viewModelIsAutoInputAddress = viewModel.isAutoInputAddress();
                    }
                if((dirtyFlags & 0x300L) != 0) {
                    if(viewModelIsAutoInputAddress) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read viewModel.isAutoInputAddress() ? View.VISIBLE : View.GONE
                    viewModelIsAutoInputAddressViewVISIBLEViewGONE = ((viewModelIsAutoInputAddress) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSupportGuest
                        viewModelIsSupportGuest = viewModel.isSupportGuest();
                    }
                    updateRegistration(2, viewModelIsSupportGuest);


                    if (viewModelIsSupportGuest != null) {
                        // read viewModel.isSupportGuest.get()
                        viewModelIsSupportGuestGet = viewModelIsSupportGuest.get();
                    }
                    // A null isSupportGuest value unboxes to false, which hides both guestSwitch
                    // and mboundView7.
                    safeUnboxViewModelIsSupportGuest = ViewDataBinding.safeUnbox(viewModelIsSupportGuestGet);
                if((dirtyFlags & 0x304L) != 0) {
                    if(safeUnboxViewModelIsSupportGuest) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }


                    viewModelIsSupportGuestViewVISIBLEViewGONE = ((safeUnboxViewModelIsSupportGuest) ? (View.VISIBLE) : (View.GONE));
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSupportHttp
                        viewModelIsSupportHttp = viewModel.isSupportHttp();
                    }
                    updateRegistration(3, viewModelIsSupportHttp);


                    if (viewModelIsSupportHttp != null) {
                        // read viewModel.isSupportHttp.get()
                        viewModelIsSupportHttpGet = viewModelIsSupportHttp.get();
                    }
                    safeUnboxViewModelIsSupportHttp = ViewDataBinding.safeUnbox(viewModelIsSupportHttpGet);
                if((dirtyFlags & 0x308L) != 0) {
                    if(safeUnboxViewModelIsSupportHttp) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }


                    viewModelIsSupportHttpViewVISIBLEViewGONE = ((safeUnboxViewModelIsSupportHttp) ? (View.VISIBLE) : (View.GONE));
            }
            // The hint is a MutableLiveData holding a resource id; a null value unboxes to 0.
            if ((dirtyFlags & 0x310L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.addressHintRes
                        viewModelAddressHintRes = viewModel.getAddressHintRes();
                    }
                    updateLiveDataRegistration(4, viewModelAddressHintRes);


                    if (viewModelAddressHintRes != null) {
                        // read viewModel.addressHintRes.getValue()
                        viewModelAddressHintResGetValue = viewModelAddressHintRes.getValue();
                    }
                    safeUnboxViewModelAddressHintRes = ViewDataBinding.safeUnbox(viewModelAddressHintResGetValue);
            }
            // 0x3a0 joins errorMessage's bit 0x80 to isProcessing's 0x20, because the error
            // label's visibility depends on both. So processing is read even when only the message
            // changed.
            if ((dirtyFlags & 0x3a0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isProcessing
                        viewModelIsProcessing = viewModel.isProcessing();
                    }
                    updateRegistration(5, viewModelIsProcessing);


                    if (viewModelIsProcessing != null) {
                        // read viewModel.isProcessing.get()
                        viewModelIsProcessingGet = viewModelIsProcessing.get();
                    }
                    safeUnboxViewModelIsProcessing = ViewDataBinding.safeUnbox(viewModelIsProcessingGet);
                // Bit 0x10000 is set only when not processing and makes the later block test the
                // error message for emptiness. While processing the label is hidden whatever the
                // message says, so that read is skipped.
                if((dirtyFlags & 0x3a0L) != 0) {
                    if(safeUnboxViewModelIsProcessing) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }
                if ((dirtyFlags & 0x320L) != 0) {
                    if(safeUnboxViewModelIsProcessing) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                // The not-processing case sets 0x8000 and 0x80000, which make the two blocks after
                // the read phase fetch isAutoInputAddress and isReAuthenticating. While processing
                // both blocks are skipped, since both enabled states are false anyway.
                if ((dirtyFlags & 0x320L) != 0) {
                    notViewModelIsProcessing = !safeUnboxViewModelIsProcessing;
                    // read viewModel.isProcessing.get() ? View.VISIBLE : View.GONE
                    viewModelIsProcessingViewVISIBLEViewGONE = ((safeUnboxViewModelIsProcessing) ? (View.VISIBLE) : (View.GONE));
                    if(notViewModelIsProcessing) {
                            dirtyFlags |= 0x88000L;
                    }
                    else {
                            dirtyFlags |= 0x44000L;
                    }
                    safeUnboxNotViewModelIsProcessing = ViewDataBinding.safeUnbox(notViewModelIsProcessing);
                }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isGuest
                        viewModelIsGuest = viewModel.isGuest();
                    }
                    updateRegistration(6, viewModelIsGuest);


                    if (viewModelIsGuest != null) {
                        // read viewModel.isGuest.get()
                        viewModelIsGuestGet = viewModelIsGuest.get();
                    }
                    safeUnboxViewModelIsGuest = ViewDataBinding.safeUnbox(viewModelIsGuestGet);
            }
            // The error text is fetched whenever its field or the view model changes; the read
            // under 0x10000 below may fetch it again for the emptiness test.
            if ((dirtyFlags & 0x380L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessage
                        viewModelErrorMessage = viewModel.getErrorMessage();
                    }
                    updateRegistration(7, viewModelErrorMessage);


                    if (viewModelErrorMessage != null) {
                        // read viewModel.errorMessage.get()
                        viewModelErrorMessageGet = viewModelErrorMessage.get();
                    }
            }
        }

        // the following values are only needed while not processing (flags set above)
        if ((dirtyFlags & 0x8000L) != 0) {

                // Reading isAutoInputAddress here keeps the address input's enabled state correct
                // when only isProcessing changed, because the read under 0x300 didn't run in that
                // case.
                if (viewModel != null) {
                    // read viewModel.isAutoInputAddress()
                    viewModelIsAutoInputAddress = viewModel.isAutoInputAddress();
                }
            if((dirtyFlags & 0x300L) != 0) {
                if(viewModelIsAutoInputAddress) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
                notViewModelIsAutoInputAddress = !viewModelIsAutoInputAddress;
        }
        if ((dirtyFlags & 0x80000L) != 0) {

                // isReAuthenticating is a plain method read only on this path. It therefore
                // reaches the guest switch only when processing changes, the view model is set or
                // everything is invalidated.
                if (viewModel != null) {
                    // read viewModel.isReAuthenticating()
                    viewModelIsReAuthenticating = viewModel.isReAuthenticating();
                }
                notViewModelIsReAuthenticating = !viewModelIsReAuthenticating;
        }

        if ((dirtyFlags & 0x10000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.errorMessage
                    viewModelErrorMessage = viewModel.getErrorMessage();
                }
                // Registers id 7 here as well, which keeps errorMessage observed when this path
                // runs with bit 0x80 clear, for example when only isProcessing changed.
                updateRegistration(7, viewModelErrorMessage);

                if (viewModelErrorMessage != null) {
                    // read viewModel.errorMessage.get()
                    viewModelErrorMessageGet = viewModelErrorMessage.get();
                }
                // A null message leaves viewModelErrorMessageIsEmpty false, so the label is shown
                // with no text. Only a non-null empty string hides it.
                if (viewModelErrorMessageGet != null) {
                    // read viewModel.errorMessage.get().isEmpty()
                    viewModelErrorMessageIsEmpty = viewModelErrorMessageGet.isEmpty();
                }
        }
        if ((dirtyFlags & 0x320L) != 0) {

                // Example: not processing and isAutoInputAddress false gives true, so the address
                // layout and the https switch are enabled. While processing, both values are false
                // whatever the other inputs are.
                addressInputEnabled = ((notViewModelIsProcessing) ? (notViewModelIsAutoInputAddress) : (false));
                guestSwitchEnabled = ((notViewModelIsProcessing) ? (notViewModelIsReAuthenticating) : (false));
        }

        if ((dirtyFlags & 0x3a0L) != 0) {

                // read viewModel.isProcessing.get() ? true : viewModel.errorMessage.get().isEmpty()
                hideErrorMessage = ((safeUnboxViewModelIsProcessing) ? (true) : (viewModelErrorMessageIsEmpty));
            if((dirtyFlags & 0x3a0L) != 0) {
                if(hideErrorMessage) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
                errorMessageVisibility = ((hideErrorMessage) ? (View.GONE) : (View.VISIBLE));
        }
        // The int goes to TextView.setHint(int), which treats it as a string resource id.
        if ((dirtyFlags & 0x310L) != 0) {
            // api target 1

                this.address.setHint(safeUnboxViewModelAddressHintRes);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            // api target 1

                TextViewBindingAdapter.setText(this.address, viewModelAddressGet);
        }
        // The watchers and checked listeners are installed only on a full refresh, and
        // setViewModel alone doesn't reinstall them. They still follow a replaced view model
        // because they read mViewModel when they fire.
        if ((dirtyFlags & 0x200L) != 0) {
            // api target 1

                TextViewBindingAdapter.setTextWatcher(this.address, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, addressandroidTextAttrChanged);
                TextViewBindingAdapter.setTextWatcher(this.errorMessage, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, errorMessageandroidTextAttrChanged);
                CompoundButtonBindingAdapter.setListeners(this.guestSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, guestSwitchandroidCheckedAttrChanged);
                CompoundButtonBindingAdapter.setListeners(this.httpsSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, httpsSwitchandroidCheckedAttrChanged);
        }
        // The https switch shares the address input's enabled state. next is enabled only while
        // not processing, and the progress bar is visible only while processing.
        if ((dirtyFlags & 0x320L) != 0) {
            // api target 1

            this.addressLayout.setEnabled(addressInputEnabled);
            this.guestSwitch.setEnabled(guestSwitchEnabled);
            this.httpsSwitch.setEnabled(addressInputEnabled);
            this.mboundView10.setVisibility(viewModelIsProcessingViewVISIBLEViewGONE);
            this.next.setEnabled(safeUnboxNotViewModelIsProcessing);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            // api target 1

                TextViewBindingAdapter.setText(this.errorMessage, viewModelErrorMessageGet);
        }
        if ((dirtyFlags & 0x3a0L) != 0) {
            // api target 1

            this.errorMessage.setVisibility(errorMessageVisibility);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // api target 1

            this.guestSwitch.setVisibility(viewModelIsSupportGuestViewVISIBLEViewGONE);
            this.mboundView7.setVisibility(viewModelIsSupportGuestViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            // api target 1

                CompoundButtonBindingAdapter.setChecked(this.guestSwitch, safeUnboxViewModelIsGuest);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            // api target 1

            this.httpsSwitch.setVisibility(viewModelIsSupportHttpViewVISIBLEViewGONE);
            this.mboundView5.setVisibility(viewModelIsSupportHttpViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            // api target 1

                CompoundButtonBindingAdapter.setChecked(this.httpsSwitch, safeUnboxViewModelIsHttps);
        }
        // mboundView1 is visible only when isAutoInputAddress is true, which is also the case that
        // disables the address input.
        if ((dirtyFlags & 0x300L) != 0) {
            // api target 1

            this.mboundView1.setVisibility(viewModelIsAutoInputAddressViewVISIBLEViewGONE);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x200.
     * After construction, every read and write of this field happens under synchronized(this).
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

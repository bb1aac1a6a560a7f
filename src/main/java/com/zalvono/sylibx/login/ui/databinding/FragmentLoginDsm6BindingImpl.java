/*
 * Keeps the login form views and a BaseLoginViewModel in sync in both directions. Model values
 * flow in through executeBindings. Each observed ObservableField, the model itself and a full
 * invalidation own one bit of mDirtyFlags; callbacks and setters set bits and request a rebind,
 * and executeBindings takes the bits, recomputes only values whose masks match, then writes them
 * to the views. User input flows back through four inverse listeners, attached during a full
 * rebind, which copy account, password, error text and remember-me state into the model's fields;
 * those writes raise field changes that restart the cycle.
 */
package com.zalvono.sylibx.login.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zalvono.sylibx.login.ui.BR;
import com.zalvono.sylibx.login.ui.R;
import com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel;

public class FragmentLoginDsm6BindingImpl extends FragmentLoginDsm6Binding {

    /**
     * Null because this layout binds no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that executeBindings never updates are found by id instead; the header title and
     * description go to slots 11 and 12 of the 13-slot bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sign_in_header_title, 11);
        sViewsWithIds.put(R.id.sign_in_header_desc, 12);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * Form container whose visibility follows viewModel.isReAuthenticating: VISIBLE when true,
     * GONE otherwise.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Shown only while viewModel.isProcessing holds true.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView10;
    /**
     * Shares the remember-me switch's visibility; both are driven by
     * viewModel.isSupportRememberMe.
     */
    @NonNull
    private final android.view.View mboundView7;
    // Inverse Binding Event Handlers
    private InverseBindingListener accountandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Called on every text change in the account field once executeBindings attaches this
            // listener. The current text is copied into viewModel.account; nothing is written when
            // there is no model or the model returns no field.
            String text = TextViewBindingAdapter.getTextString(account);
            BaseLoginViewModel viewModel = mViewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelAccount = viewModel.getAccount();
                if (viewModelAccount != null) {
                    viewModelAccount.set(text);
                }
            }
        }
    };
    private InverseBindingListener errorMessageandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Mirrors the account listener for the errorMessage view, writing its text back into
            // viewModel.errorMessage.
            String text = TextViewBindingAdapter.getTextString(errorMessage);
            BaseLoginViewModel viewModel = mViewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelErrorMessage = viewModel.getErrorMessage();
                if (viewModelErrorMessage != null) {
                    viewModelErrorMessage.set(text);
                }
            }
        }
    };
    private InverseBindingListener passwordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Copies the password field's text into viewModel.password on each change, under the
            // same null checks.
            String text = TextViewBindingAdapter.getTextString(password);
            BaseLoginViewModel viewModel = mViewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelPassword = viewModel.getPassword();
                if (viewModelPassword != null) {
                    viewModelPassword.set(text);
                }
            }
        }
    };
    private InverseBindingListener rememberMeSwitchandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the switch state on each check change and stores it, boxed, in
            // viewModel.isRememberMe.
            boolean checked = rememberMeSwitch.isChecked();
            BaseLoginViewModel viewModel = mViewModel;
            if (viewModel != null) {
                ObservableField<Boolean> viewModelIsRememberMe = viewModel.isRememberMe();
                if (viewModelIsRememberMe != null) {
                    viewModelIsRememberMe.set(checked);
                }
            }
        }
    };

    public FragmentLoginDsm6BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 13-slot array with the layout's views, with indices 11 and 12 coming
        // from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentLoginDsm6BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 6 reserves observation slots 0 to 5, one per ObservableField registered in
        // executeBindings; the array indices chosen here must match the slots mapBindings filled.
        super(bindingComponent, root, 6
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[6]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            );
        // Tags on the bound views are cleared once the views have been located.
        this.account.setTag(null);
        this.accountLayout.setTag(null);
        this.errorMessage.setTag(null);
        this.loginButton.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.ProgressBar) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView7 = (android.view.View) bindings[7];
        this.mboundView7.setTag(null);
        this.password.setTag(null);
        this.passwordLayout.setTag(null);
        this.rememberMeSwitch.setTag(null);
        // Stores this binding on the root view so a later bind on that view can find it.
        setRootTag(root);
        // Schedules the first full bind; without it the inverse listeners would never be attached,
        // since only bit 0x80 attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit layout of mDirtyFlags: 0x1 password, 0x2 isSupportRememberMe, 0x4 account,
                // 0x8 isProcessing, 0x10 errorMessage, 0x20 isRememberMe, 0x40 the viewModel
                // variable, 0x80 full invalidation. Plain assignment is enough because every value
                // mask tested in executeBindings includes 0x80.
                mDirtyFlags = 0x80L;
        }
        // Schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit, including one set by a field callback that has not yet been
            // rebound, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // viewModel is the only variable of this layout; any other id leaves state unchanged and
        // returns false.
        if (BR.viewModel == variableId) {
            setViewModel((com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zalvono.sylibx.login.ui.viewmodel.BaseLoginViewModel ViewModel) {
        // The model is stored before the flag is raised, so the rebind that follows reads the new
        // model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Every value mask includes 0x40, so all values are re-read and all field
            // registrations move to the new model. The listener block needs 0x80, so the inverse
            // listeners are not re-attached; they look up mViewModel at call time, so they follow
            // the new model anyway.
            mDirtyFlags |= 0x40L;
        }
        // Tells observers of this binding that its viewModel property changed.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids are the slots passed to updateRegistration in executeBindings. Each maps
        // to one dirty bit, from 0 (password, 0x1) up to 5 (isRememberMe, 0x20); unknown ids
        // return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelIsSupportRememberMe((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelAccount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelIsProcessing((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelErrorMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelIsRememberMe((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPassword(androidx.databinding.ObservableField<java.lang.String> ViewModelPassword, int fieldId) {
        // Only a whole-object notification (BR._all) marks the field dirty; a notification for any
        // other property id returns false and leaves the flags as they were. The same rule holds
        // for each handler below.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsSupportRememberMe(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsSupportRememberMe, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAccount(androidx.databinding.ObservableField<java.lang.String> ViewModelAccount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsProcessing(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsProcessing, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelErrorMessage(androidx.databinding.ObservableField<java.lang.String> ViewModelErrorMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsRememberMe(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsRememberMe, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives while the
        // views are being updated sets fresh bits and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so the whole pass works against one model.
        BaseLoginViewModel viewModel = mViewModel;
        String viewModelPasswordGet = null;
        boolean viewModelIsReAuthenticating = false;
        int viewModelIsReAuthenticatingViewVISIBLEViewGONE = 0;
        int viewModelIsSupportRememberMeViewVISIBLEViewGONE = 0;
        String viewModelAccountGet = null;
        boolean viewModelIsProcessingGet = false;
        boolean viewModelIsProcessingGetNot = false;
        boolean viewModelIsProcessingGetNotUnboxed = false;
        int viewModelIsProcessingViewVISIBLEViewGONE = 0;
        String viewModelErrorMessageGet = null;
        boolean viewModelIsRememberMeGet = false;
        boolean viewModelIsReAuthenticatingNot = false;
        boolean viewModelErrorMessageGetIsEmpty = false;
        boolean errorMessageHidden = false;
        int errorMessageVisibility = 0;
        boolean accountLayoutEnabled = false;
        ObservableField<String> viewModelPassword = null;
        ObservableField<Boolean> viewModelIsSupportRememberMe = null;
        ObservableField<String> viewModelAccount = null;
        ObservableField<Boolean> viewModelIsProcessing = null;
        ObservableField<String> viewModelErrorMessage = null;
        ObservableField<Boolean> viewModelIsRememberMe = null;

        // 0xff is the union of all eight low bits; the higher bits ORed into the local copy below
        // only record which branch a value took and gate the dependent blocks further down.
        if ((dirtyFlags & 0xffL) != 0) {

            // 0xc1 is full invalidation, a new model or a password change. Example: a password
            // edit sets only 0x1, and 0x1 & 0xc1 is nonzero, so of all the blocks only this one
            // and the password setText below run.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.password
                        viewModelPassword = viewModel.getPassword();
                    }
                    // Points observation slot 0 at the current password field, so later set calls
                    // on it reach onChangeViewModelPassword; with no model the slot is given null.
                    updateRegistration(0, viewModelPassword);

                    if (viewModelPassword != null) {
                        // read viewModel.password.get()
                        viewModelPasswordGet = viewModelPassword.get();
                    }
            }
            if ((dirtyFlags & 0xc0L) != 0) {

                    // isReAuthenticating is a plain boolean, not an observed field, so it is
                    // re-read only on a new model or full invalidation (0xc0) and in the 0x800
                    // block below.
                    if (viewModel != null) {
                        // read viewModel.isReAuthenticating
                        viewModelIsReAuthenticating = viewModel.isReAuthenticating();
                    }
                if((dirtyFlags & 0xc0L) != 0) {
                    if(viewModelIsReAuthenticating) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }

                    // read viewModel.isReAuthenticating ? View.VISIBLE : View.GONE
                    viewModelIsReAuthenticatingViewVISIBLEViewGONE = viewModelIsReAuthenticating ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isSupportRememberMe
                        viewModelIsSupportRememberMe = viewModel.isSupportRememberMe();
                    }
                    updateRegistration(1, viewModelIsSupportRememberMe);

                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isSupportRememberMe.get())
                    boolean viewModelIsSupportRememberMeGet = ViewDataBinding.safeUnbox(viewModelIsSupportRememberMe != null ? viewModelIsSupportRememberMe.get() : null);
                if((dirtyFlags & 0xc2L) != 0) {
                    if(viewModelIsSupportRememberMeGet) {
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }

                    // read viewModel.isSupportRememberMe.get() ? View.VISIBLE : View.GONE
                    viewModelIsSupportRememberMeViewVISIBLEViewGONE = viewModelIsSupportRememberMeGet ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.account
                        viewModelAccount = viewModel.getAccount();
                    }
                    updateRegistration(2, viewModelAccount);

                    if (viewModelAccount != null) {
                        // read viewModel.account.get()
                        viewModelAccountGet = viewModelAccount.get();
                    }
            }
            // 0xd8 adds the errorMessage bit to the isProcessing mask because the error's
            // visibility depends on both. Example: an error text change sets 0x10, which matches
            // 0xd8 but not 0xc8, so processing is re-read for the visibility while the enable
            // states are left alone.
            if ((dirtyFlags & 0xd8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isProcessing
                        viewModelIsProcessing = viewModel.isProcessing();
                    }
                    updateRegistration(3, viewModelIsProcessing);

                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isProcessing.get())
                    viewModelIsProcessingGet = ViewDataBinding.safeUnbox(viewModelIsProcessing != null ? viewModelIsProcessing.get() : null);
                if((dirtyFlags & 0xd8L) != 0) {
                    // 0x100 (not processing) later triggers the read of the error text needed to
                    // test for emptiness; 0x200 marks processing.
                    if(viewModelIsProcessingGet) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0xc8L) != 0) {
                    if(viewModelIsProcessingGet) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                if ((dirtyFlags & 0xc8L) != 0) {

                    // read !viewModel.isProcessing.get()
                    viewModelIsProcessingGetNot = !viewModelIsProcessingGet;
                    // read viewModel.isProcessing.get() ? View.VISIBLE : View.GONE
                    viewModelIsProcessingViewVISIBLEViewGONE = viewModelIsProcessingGet ? View.VISIBLE : View.GONE;
                    // 0x800 (not processing) gates the isReAuthenticating read below, which the
                    // account-enable rule needs only in that case.
                    if(viewModelIsProcessingGetNot) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }

                    // Enabled state shared by the login button and the password layout: true
                    // exactly when processing is false.
                    viewModelIsProcessingGetNotUnboxed = ViewDataBinding.safeUnbox(Boolean.valueOf(viewModelIsProcessingGetNot));
                }
            }
            // 0xd0 is full invalidation, a new model or an error text change.
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessage
                        viewModelErrorMessage = viewModel.getErrorMessage();
                    }
                    updateRegistration(4, viewModelErrorMessage);

                    if (viewModelErrorMessage != null) {
                        // read viewModel.errorMessage.get()
                        viewModelErrorMessageGet = viewModelErrorMessage.get();
                    }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isRememberMe
                        viewModelIsRememberMe = viewModel.isRememberMe();
                    }
                    // A null field or value makes viewModelIsRememberMeGet false, leaving the
                    // switch unchecked.
                    updateRegistration(5, viewModelIsRememberMe);

                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isRememberMe.get())
                    viewModelIsRememberMeGet = ViewDataBinding.safeUnbox(viewModelIsRememberMe != null ? viewModelIsRememberMe.get() : null);
            }
        }
        // the account field is only enabled while not processing and not re-authenticating
        if ((dirtyFlags & 0x800L) != 0) {

            // When only isProcessing changed (0x8), the 0xc0 block above did not run, so
            // isReAuthenticating is read here; otherwise viewModelIsReAuthenticatingNot would keep
            // its default false and the account layout would be disabled.
            if (viewModel != null) {
                // read viewModel.isReAuthenticating
                viewModelIsReAuthenticating = viewModel.isReAuthenticating();
            }

            if((dirtyFlags & 0xc0L) != 0) {
                if(viewModelIsReAuthenticating) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }

            viewModelIsReAuthenticatingNot = !viewModelIsReAuthenticating;
        }
        // while not processing, the error message is hidden when it is empty
        if ((dirtyFlags & 0x100L) != 0) {

            // Reached when not processing, even if only isProcessing changed; the error text is
            // re-read and slot 4 re-registered here so the emptiness test sees the current value.
            if (viewModel != null) {
                // read viewModel.errorMessage
                viewModelErrorMessage = viewModel.getErrorMessage();
            }
            updateRegistration(4, viewModelErrorMessage);

            if (viewModelErrorMessage != null) {
                // read viewModel.errorMessage.get()
                viewModelErrorMessageGet = viewModelErrorMessage.get();
            }
            // A null text leaves viewModelErrorMessageGetIsEmpty false, so null counts as not
            // empty and the message view stays VISIBLE when not processing.
            if (viewModelErrorMessageGet != null) {
                viewModelErrorMessageGetIsEmpty = viewModelErrorMessageGet.isEmpty();
            }
        }
        if ((dirtyFlags & 0xd8L) != 0) {

            // Example: processing false and text "" gives hidden true and GONE; processing false
            // and a non-empty text gives VISIBLE; processing true gives GONE whatever the text.
            errorMessageHidden = viewModelIsProcessingGet ? true : viewModelErrorMessageGetIsEmpty;
            if(errorMessageHidden) {
                    dirtyFlags |= 0x2000L;
            }
            else {
                    dirtyFlags |= 0x1000L;
            }

            errorMessageVisibility = errorMessageHidden ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            // Example: processing false and re-authenticating true gives false; both false gives
            // true; processing true gives false without consulting re-authentication.
            accountLayoutEnabled = viewModelIsProcessingGetNot ? viewModelIsReAuthenticatingNot : false;
        }

        if ((dirtyFlags & 0xc0L) != 0) {

            this.mboundView1.setVisibility(viewModelIsReAuthenticatingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            // Pushes the model's account text into the field; the account listener attached below
            // copies user edits back.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.account, viewModelAccountGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            this.mboundView7.setVisibility(viewModelIsSupportRememberMeViewVISIBLEViewGONE);
            this.rememberMeSwitch.setVisibility(viewModelIsSupportRememberMeViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            // Three controls share the processing lock: the password layout and login button
            // depend only on processing, while the account layout also depends on
            // re-authentication.
            this.accountLayout.setEnabled(accountLayoutEnabled);
            this.loginButton.setEnabled(viewModelIsProcessingGetNotUnboxed);
            this.mboundView10.setVisibility(viewModelIsProcessingViewVISIBLEViewGONE);
            this.passwordLayout.setEnabled(viewModelIsProcessingGetNotUnboxed);
        }
        if ((dirtyFlags & 0x80L) != 0) {

            // Inverse listeners are attached only on full invalidation (0x80), which the
            // constructor triggers; a new model alone does not re-attach them.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.account, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, accountandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.errorMessage, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, errorMessageandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.password, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.rememberMeSwitch, (android.widget.CompoundButton.OnCheckedChangeListener)null, rememberMeSwitchandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            // Written on 0xd0, but the visibility below uses the wider 0xd8 because processing
            // also hides the message.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.errorMessage, viewModelErrorMessageGet);
        }
        if ((dirtyFlags & 0xd8L) != 0) {

            this.errorMessage.setVisibility(errorMessageVisibility);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.password, viewModelPasswordGet);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // Pushes isRememberMe into the switch; user toggles come back through
            // rememberMeSwitchandroidCheckedAttrChanged.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.rememberMeSwitch, viewModelIsRememberMeGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

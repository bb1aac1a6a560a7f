/*
 * Binds a BaseRecommendViewModel's five observable fields to eight views: account and address
 * text, an avatar's tint and initial text, and the visibility of an http label and its filler. The
 * view model setter and the observable change callbacks only OR bits into mDirtyFlags and ask for
 * a rebind. executeBindings later takes the flags, re-reads only the observables whose bits are
 * set, and pushes the values to the matching views. Each observable is registered under a local
 * field id from 0 to 4, so its change notices come back through onFieldChange with that id.
 */
package com.zalvono.sylibx.login.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalvono.sylibx.login.ui.BR;
import com.zalvono.sylibx.login.ui.viewmodel.BaseRecommendViewModel;

public class ViewLoginRecommendBindingImpl extends ViewLoginRecommendBinding {

    /**
     * Both are null because the layout has no included layouts and no views that are found only by
     * id; all eight views are reached through tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // dirty flag
    private  long mDirtyFlags = -1;

    public ViewLoginRecommendBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and returns an 8-slot array of views, indexed by the tags in
        // the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ViewLoginRecommendBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of observable local field ids (0 to 4) that updateRegistration may
        // use. The bindings indexes must match the layout's tag numbers.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the binding tags that mapBindings relied on, so the views carry no leftover tags.
        this.account.setTag(null);
        this.accountFiller.setTag(null);
        this.address.setTag(null);
        this.addressFiller.setTag(null);
        this.avatar.setTag(null);
        this.container.setTag(null);
        this.http.setTag(null);
        this.httpFiller.setTag(null);
        setRootTag(root);
        // Schedules the first bind, so the views are filled in once a view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 replaces any earlier bits, but it falls inside every mask that
                // executeBindings tests, so the next pass refreshes all views anyway.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        // Only the viewModel variable is known. Any other id leaves this binding unchanged and
        // returns false.
        if (BR.viewModel == variableId) {
            setViewModel((BaseRecommendViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable BaseRecommendViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 also falls inside every per-field mask, so a new view model makes the next pass
            // re-read and re-register all five observables.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot that was passed to updateRegistration in executeBindings.
        // Returning true tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAccount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelAvatarColor((androidx.databinding.ObservableField<android.content.res.ColorStateList>) object, fieldId);
            case 2 :
                return onChangeViewModelIsHttps((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelInitialText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelAddress((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAccount(androidx.databinding.ObservableField<java.lang.String> ViewModelAccount, int fieldId) {
        // Only a whole-object change (BR._all) marks the field dirty. Any other property id
        // returns false and triggers no rebind. The same rule holds for the four handlers below.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAvatarColor(androidx.databinding.ObservableField<android.content.res.ColorStateList> ViewModelAvatarColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsHttps(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsHttps, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelInitialText(androidx.databinding.ObservableField<java.lang.String> ViewModelInitialText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAddress(androidx.databinding.ObservableField<java.lang.String> ViewModelAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means that a change which arrives during
        // this pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> viewModelAccount = null;
        java.lang.String viewModelAccountGet = null;
        androidx.databinding.ObservableField<android.content.res.ColorStateList> viewModelAvatarColor = null;
        android.content.res.ColorStateList viewModelAvatarColorGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsHttps = null;
        boolean viewModelIsHttpsGet = false;
        int viewModelIsHttpsViewGONEViewVISIBLE = 0;
        int viewModelIsHttpsViewGONEViewINVISIBLE = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelInitialText = null;
        java.lang.String viewModelInitialTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAddress = null;
        java.lang.String viewModelAddressGet = null;
        com.zalvono.sylibx.login.ui.viewmodel.BaseRecommendViewModel viewModel = mViewModel;

        // 0x7f covers the seven bits that the setters and change callbacks can set.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is full invalidation, view model, or account. For example, if only account
            // changed (flags 0x1), only this block and the account setText block below run.
            if ((dirtyFlags & 0x61L) != 0) {

                if (viewModel != null) {
                    // read viewModel.account
                    viewModelAccount = viewModel.getAccount();
                }
                // Moves the listener in slot 0 to the current observable. When the view model is
                // null, this passes null, and slot 0 is then left with no observable.
                updateRegistration(0, viewModelAccount);


                if (viewModelAccount != null) {
                    // read viewModel.account.get()
                    viewModelAccountGet = viewModelAccount.get();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                if (viewModel != null) {
                    // read viewModel.avatarColor
                    viewModelAvatarColor = viewModel.getAvatarColor();
                }
                updateRegistration(1, viewModelAvatarColor);


                if (viewModelAvatarColor != null) {
                    // read viewModel.avatarColor.get()
                    viewModelAvatarColorGet = viewModelAvatarColor.get();
                }
            }
            // With a null view model or a null observable value, safeUnbox yields false. The http
            // label then becomes VISIBLE and its filler INVISIBLE.
            if ((dirtyFlags & 0x64L) != 0) {


                    // read viewModel.isHttps
                    viewModelIsHttps = null;
                if (viewModel != null) {
                    // read viewModel.isHttps
                    viewModelIsHttps = viewModel.isHttps();
                }
                updateRegistration(2, viewModelIsHttps);


                if (viewModelIsHttps != null) {
                    // read viewModel.isHttps.get()
                    viewModelIsHttpsGet = ViewDataBinding.safeUnbox(viewModelIsHttps.get());
                }
            if((dirtyFlags & 0x64L) != 0) {
                // flags 7-10 record which branch of isHttps the visibilities were taken from
                if (viewModelIsHttpsGet) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
            }


                // read viewModel.isHttps.get() ? View.GONE : View.VISIBLE
                viewModelIsHttpsViewGONEViewVISIBLE = ((viewModelIsHttpsGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

                // read viewModel.isHttps.get() ? View.GONE : View.INVISIBLE
                viewModelIsHttpsViewGONEViewINVISIBLE = ((viewModelIsHttpsGet) ? (android.view.View.GONE) : (android.view.View.INVISIBLE));
            }
            // The 0x8 bit feeds only the avatar's text, not its tint.
            if ((dirtyFlags & 0x68L) != 0) {

                if (viewModel != null) {
                    // read viewModel.initialText
                    viewModelInitialText = viewModel.getInitialText();
                }
                updateRegistration(3, viewModelInitialText);


                if (viewModelInitialText != null) {
                    // read viewModel.initialText.get()
                    viewModelInitialTextGet = viewModelInitialText.get();
                }
            }
            // 0x70 is full invalidation, view model, or address. Both the address view and its
            // filler get the same string.
            if ((dirtyFlags & 0x70L) != 0) {

                if (viewModel != null) {
                    // read viewModel.address
                    viewModelAddress = viewModel.getAddress();
                }
                updateRegistration(4, viewModelAddress);


                if (viewModelAddress != null) {
                    // read viewModel.address.get()
                    viewModelAddressGet = viewModelAddress.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x61L) != 0) {

            // With a null view model, the text is set from null, so stale account text is replaced
            // rather than kept.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.account, viewModelAccountGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.accountFiller, viewModelAccountGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.address, viewModelAddressGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.addressFiller, viewModelAddressGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // The tint is applied only on API 21 and above. On older builds, a color change still
            // clears the flag but leaves the avatar unchanged.
            if (getBuildSdkInt() >= 21) {
                this.avatar.setBackgroundTintList(viewModelAvatarColorGet);
            }
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.avatar, viewModelInitialTextGet);
        }
        // When isHttps is true, both views are GONE. When it is false, http is VISIBLE while
        // httpFiller is INVISIBLE, so the filler still holds its space.
        if ((dirtyFlags & 0x64L) != 0) {

            this.http.setVisibility(viewModelIsHttpsViewGONEViewVISIBLE);
            this.httpFiller.setVisibility(viewModelIsHttpsViewGONEViewINVISIBLE);
        }
    }
}

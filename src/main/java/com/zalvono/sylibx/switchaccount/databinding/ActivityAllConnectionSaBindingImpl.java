/*
 * Concrete binding for activity_all_connection_sa: it locates the layout's views once, hands them
 * to the parent's final fields, and runs a dirty-flag cycle that has nothing to update. The static
 * sViewsWithIds table gives each view id a slot in the array that mapBindings fills, and slot 0 is
 * kept for the root LinearLayout. No variables or observable fields exist, so setVariable,
 * onFieldChange and executeBindings only keep the flag bookkeeping consistent.
 */
package com.zalvono.sylibx.switchaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalvono.sylibx.switchaccount.R;

public class ActivityAllConnectionSaBindingImpl extends ActivityAllConnectionSaBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers must match the indices cast in the private constructor; for example, the
    // toolbar goes to slot 1 and is read back as bindings[1].
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.current_connections_title, 2);
    sViewsWithIds.put(R.id.current_connections_recycler_view, 3);
    sViewsWithIds.put(R.id.history_connections_title, 4);
    sViewsWithIds.put(R.id.history_connections_recycler_view, 5);
    sViewsWithIds.put(R.id.other_connection_title, 6);
    sViewsWithIds.put(R.id.other_connections_block, 7);
    sViewsWithIds.put(R.id.other_connections_recycler_view, 8);
    sViewsWithIds.put(R.id.other_connection_divider, 9);
    sViewsWithIds.put(R.id.other_connection_describe, 10);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityAllConnectionSaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
      // 11 is the array size: slot 0 for the root plus the ten ids mapped above.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private ActivityAllConnectionSaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (androidx.recyclerview.widget.RecyclerView) bindings[3]
      , (android.widget.TextView) bindings[2]
      , (androidx.recyclerview.widget.RecyclerView) bindings[5]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[10]
      , (android.view.View) bindings[9]
      , (android.widget.TextView) bindings[6]
      , (android.widget.LinearLayout) bindings[7]
      , (androidx.recyclerview.widget.RecyclerView) bindings[8]
      , (androidx.appcompat.widget.Toolbar) bindings[1]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The root's tag is cleared after mapping, then setRootTag stores this binding on root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0 is the only flag; setting it marks the binding stale so that the requested rebind
        // runs executeBindings.
        mDirtyFlags = 0x1L;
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Accepts any id and value without storing anything and reports success every time.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags is the whole binding pass; after it, hasPendingBindings returns false
    // until invalidateAll runs again.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}

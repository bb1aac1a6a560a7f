/*
 * Maps this module's one layout to its generated binding class, so the data binding runtime can
 * turn an inflated view into an ActivityAllConnectionSaBindingImpl. A layout resource id is first
 * turned into a small local constant through INTERNAL_LAYOUT_ID_LOOKUP, and the root view's tag is
 * checked before the binding is built. The two inner tables answer the reverse questions: tag to
 * layout id, and variable id to name. collectDependencies gives the runtime the mappers of other
 * modules so their layouts resolve too.
 */
package com.zalvono.sylibx.switchaccount;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvono.sylibx.switchaccount.databinding.ActivityAllConnectionSaBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYALLCONNECTIONSA = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvono.sylibx.switchaccount.R.layout.activity_all_connection_sa, LAYOUT_ACTIVITYALLCONNECTIONSA);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an unknown id, so any layout outside this module falls
    // through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYALLCONNECTIONSA: {
          // The tag holds the layout name plus a variant suffix, and only the "_0" variant exists
          // here, so any other tag is rejected instead of being bound to the wrong views.
          if ("layout/activity_all_connection_sa_0".equals(tag)) {
            return new ActivityAllConnectionSaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_all_connection_sa is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Even a known id ends in null after the tag check, because no multi-root binding is built
    // here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of INTERNAL_LAYOUT_ID_LOOKUP keyed by tag; an unknown tag yields 0, the same "not
    // mine" value the getDataBinder path uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0, 1 or 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalvono.sylibx.login.ui.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "recommendViewModel");
      sKeys.put(2, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_all_connection_sa_0", com.zalvono.sylibx.switchaccount.R.layout.activity_all_connection_sa);
    }
  }
}

package com.zalvono.sylibx.login.ui;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalvono.sylibx.login.ui.databinding.ActivityLoginBindingImpl;
import com.zalvono.sylibx.login.ui.databinding.ActivityWebviewBindingImpl;
import com.zalvono.sylibx.login.ui.databinding.FragmentLoginAddressBindingImpl;
import com.zalvono.sylibx.login.ui.databinding.FragmentLoginDsm6BindingImpl;
import com.zalvono.sylibx.login.ui.databinding.ViewLoginRecommendBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the login UI data-binding layouts to their binding classes. A layout is recognised by the
 * root tag "layout/<name>_0" that its XML carries.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYLOGIN = 1;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 2;

  private static final int LAYOUT_FRAGMENTLOGINADDRESS = 3;

  private static final int LAYOUT_FRAGMENTLOGINDSM6 = 4;

  private static final int LAYOUT_VIEWLOGINRECOMMEND = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvono.sylibx.login.ui.R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvono.sylibx.login.ui.R.layout.activity_webview, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvono.sylibx.login.ui.R.layout.fragment_login_address, LAYOUT_FRAGMENTLOGINADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvono.sylibx.login.ui.R.layout.fragment_login_dsm_6, LAYOUT_FRAGMENTLOGINDSM6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zalvono.sylibx.login.ui.R.layout.view_login_recommend, LAYOUT_VIEWLOGINRECOMMEND);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINADDRESS: {
          if ("layout/fragment_login_address_0".equals(tag)) {
            return new FragmentLoginAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_address is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGINDSM6: {
          if ("layout/fragment_login_dsm_6_0".equals(tag)) {
            return new FragmentLoginDsm6BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_dsm_6 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWLOGINRECOMMEND: {
          if ("layout/view_login_recommend_0".equals(tag)) {
            return new ViewLoginRecommendBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_login_recommend is invalid. Received: " + tag);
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
    // None of these layouts has a merge root, so only the tag check is left here.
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
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.recommendViewModel, "recommendViewModel");
      sKeys.put(BR.viewModel, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_login_0", com.zalvono.sylibx.login.ui.R.layout.activity_login);
      sKeys.put("layout/activity_webview_0", com.zalvono.sylibx.login.ui.R.layout.activity_webview);
      sKeys.put("layout/fragment_login_address_0", com.zalvono.sylibx.login.ui.R.layout.fragment_login_address);
      sKeys.put("layout/fragment_login_dsm_6_0", com.zalvono.sylibx.login.ui.R.layout.fragment_login_dsm_6);
      sKeys.put("layout/view_login_recommend_0", com.zalvono.sylibx.login.ui.R.layout.view_login_recommend);
    }
  }
}

package com.zalvono.sylibx.login.ui;

/**
 * Variable ids of the login UI data-binding layouts; the numbering matches the merged lookup in
 * the switchaccount DataBinderMapperImpl (0 _all, 1 recommendViewModel, 2 viewModel).
 */
public class BR {
  public static final int _all = 0;

  public static final int recommendViewModel = 1;

  public static final int viewModel = 2;
}

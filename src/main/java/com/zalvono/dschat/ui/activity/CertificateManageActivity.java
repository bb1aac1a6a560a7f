/*
 * Supplies the certificate screen with the saved input-field address, or null without an account.
 */
package com.zalvono.dschat.ui.activity;

import com.google.gson.Gson;
import com.zalvono.dschat.data.local.PreferencesHelper;
import com.zalvono.sylib.sycertificatemanager.ui.activity.AbstractCertificateManageActivity;

public class CertificateManageActivity extends AbstractCertificateManageActivity {

  @Override
  public String getUserInputAddress() {
    PreferencesHelper preferencesHelper = new PreferencesHelper(this, new Gson());
    // Without a saved account there is no input field to read, so null is returned first.
    if (preferencesHelper.getAccount() == null) {
      return null;
    }
    return preferencesHelper.getInputField().address;
  }
}

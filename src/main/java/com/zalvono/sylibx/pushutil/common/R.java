package com.zalvono.sylibx.pushutil.common;

public final class R {
  private R() {
  }
}

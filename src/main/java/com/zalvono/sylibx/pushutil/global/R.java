package com.zalvono.sylibx.pushutil.global;

public final class R {
  private R() {
  }
}

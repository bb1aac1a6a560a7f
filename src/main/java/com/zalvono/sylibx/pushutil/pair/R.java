package com.zalvono.sylibx.pushutil.pair;

public final class R {
  private R() {
  }
}

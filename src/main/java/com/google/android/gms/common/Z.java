package com.google.android.gms.common;

import util.BytesProvider;
import util.ByteEncoder;

final class Z extends BytesProvider {

  Z(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return ByteEncoder.encode("");
  }
}

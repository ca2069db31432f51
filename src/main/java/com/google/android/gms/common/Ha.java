package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class Ha extends BytesProvider {
  Ha(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return ByteEncoder.encode("");
  }
}

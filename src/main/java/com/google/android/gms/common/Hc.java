package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class Hc extends BytesProvider {
  Hc(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return ByteEncoder.encode("");
  }
}

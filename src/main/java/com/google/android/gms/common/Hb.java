package com.google.android.gms.common;

import bytes.BytesProvider;
import bytes.ByteEncoder;

final class Hb extends BytesProvider {
  Hb(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return ByteEncoder.encode("");
  }
}

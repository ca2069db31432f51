package com.google.android.gms.common;

import util.BytesProvider;
import util.ByteEncoder;

final class Ya extends BytesProvider {

  Ya(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected byte[] getBytes() {
    return ByteEncoder.encode("");
  }
}

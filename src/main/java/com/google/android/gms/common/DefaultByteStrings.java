/*
 * Keeps a shared static array of two byte sources whose constructor bytes and default bytes come
 * from one string conversion.
 */
package com.google.android.gms.common;

final class DefaultByteStrings {
   static final ByteCodec[] defaults = new ByteCodec[]{new ByteSource(ByteCodec.toBytes("")) {
      @Override
      protected byte[] defaultBytes() {
         return ByteCodec.toBytes("");
      }
   }, new ByteSource(ByteCodec.toBytes("")) {
      @Override
      protected byte[] defaultBytes() {
         return ByteCodec.toBytes("");
      }
   }};
}

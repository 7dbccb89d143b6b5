/*
 * Holds a string as bytes for transport, compressing it with CompressorImpl when
 * GcwaActivityManagerServerImp.COMPRESS is set and recording that choice so getStringValue can
 * reverse it. An empty byte array counts as null, so an empty string stored without compression
 * reads back as null.
 */
package isf.domain.gcws;

import isf.domain.gcwa.GcwaActivityManagerServerImp;
import isf.servlets.Compressor;
import isf.servlets.CompressorImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class GcwsTransportString implements Serializable {

  private boolean isNull_ = true;
  private byte[] byteArray_ = null;
  private boolean compressed_ = false;

  public GcwsTransportString(String s) {
    setValue(s);
  }

  public GcwsTransportString(byte[] byteArray, boolean isCompressed) {
    setValue(byteArray, isCompressed);
  }

  public boolean isNull() {
    return isNull_;
  }

  public boolean isCompressed() {
    return compressed_;
  }

  public void setValue(String s) {

    if (needToCompress()) {
      byte[] compressedByteArray = compress(s);
      setValue(compressedByteArray, true);
    } else {
      // Uses the platform default charset, which new String in getStringValue also uses.
      setValue(s.getBytes(), false);
    }
  }

  public void setValue(byte[] byteArray, boolean isCompressed) {
    byteArray_ = byteArray;
    // byteArray must be non-null, since its length is read here.
    isNull_ = (byteArray_.length == 0);
    compressed_ = isCompressed;
  }

  public String getStringValue() {
    String strReturn = null;

    if (!isNull_) {
      if (compressed_) {
        strReturn = uncompress(byteArray_);
      } else {
        strReturn = new String(byteArray_);
      }
    }

    return strReturn;
  }

  public byte[] getByteArrayValue() {
    // Returns the stored array itself, not a copy.
    return byteArray_;
  }

  private byte[] compress(String s) {

    Compressor compressor = new CompressorImpl();
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

    try {
      compressor.compress(outputStream, s);
    } catch (Exception e) {
      // On failure the stack trace is printed and whatever bytes were already written are kept,
      // which may leave an empty value that setValue marks as null.
      e.printStackTrace();
    }

    byte[] compressedByteArray = outputStream.toByteArray();

    return compressedByteArray;
  }

  private String uncompress(byte[] compressedByteArray) {
    Compressor compressor = null;
    ByteArrayInputStream input = null;
    String strReturn = null;

    compressor = new CompressorImpl();
    input = new ByteArrayInputStream(compressedByteArray);

    try {
      strReturn = compressor.uncompress(input);
    } catch (Exception e) {
      // A failure leaves null, so getStringValue returns null in that case.
      e.printStackTrace();
    }

    return strReturn;
  }

  private boolean needToCompress() {
    return GcwaActivityManagerServerImp.COMPRESS;
  }
}

/*
 * Holds the two-string request that names a stored key and the recipient asking for it. The
 * message copies its builder's fields once, at construction, and never changes afterwards. All
 * wire work goes through the accessor table in Api, which both the message and its builder reach
 * through DEFAULT_INSTANCE. A Builder is the only way to make a new instance.
 */
package com.pelvelor.tessera.grpc.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Parser;

/**
 * Message ReceiveRequest: string key = 1, string to = 2. Writing, parsing, equality and text come
 * from protobuf's reflection over Api's accessor table.
 */
public final class ReceiveRequest extends GeneratedMessageV3 {
  /**
   * Built from an untouched Builder, so both fields are the empty string.
   */
  private static final ReceiveRequest DEFAULT_INSTANCE = new ReceiveRequest(new Builder());
  private static final Parser<ReceiveRequest> PARSER =
      new BuilderParser<>(ReceiveRequest::newBuilder);

  private final String key;
  private final String to;

  private ReceiveRequest(Builder builder) {
    super(builder);
    key = builder.key;
    to = builder.to;
  }

  public static ReceiveRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public String getKey() {
    return key;
  }

  /**
   * Encodes the string again on every call rather than caching bytes.
   */
  public ByteString getKeyBytes() {
    return ByteString.copyFromUtf8(key);
  }

  public String getTo() {
    return to;
  }

  public ByteString getToBytes() {
    return ByteString.copyFromUtf8(to);
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    // Ties Api's reflective table to this class and its Builder on first use; later calls reuse
    // the bound table.
    return Api.internal_static_ReceiveRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(ReceiveRequest.class, Builder.class);
  }

  @Override
  public ReceiveRequest getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public Parser<ReceiveRequest> getParserForType() {
    return PARSER;
  }

  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }

  @Override
  protected Builder newBuilderForType(BuilderParent parent) {
    return newBuilder();
  }

  @Override
  public Builder toBuilder() {
    // Copies the fields through the reflective merge, so the returned builder can change without
    // touching this message.
    return newBuilder().mergeFrom(this);
  }

  public static final class Builder extends GeneratedMessageV3.Builder<Builder> {
    private String key = "";
    private String to = "";

    private Builder() {
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      // Goes through the default instance so the message and the builder share one bound table.
      return DEFAULT_INSTANCE.internalGetFieldAccessorTable();
    }

    @Override
    public ReceiveRequest getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public ReceiveRequest build() {
      // Gives the same result as buildPartial; no check on field contents runs here.
      return buildPartial();
    }

    @Override
    public ReceiveRequest buildPartial() {
      return new ReceiveRequest(this);
    }

    public String getKey() {
      return key;
    }

    public ByteString getKeyBytes() {
      return ByteString.copyFromUtf8(key);
    }

    public Builder setKey(String value) {
      key = value;
      return this;
    }

    public Builder setKeyBytes(ByteString value) {
      // Decodes the bytes as UTF-8 and keeps only the string, so getKeyBytes re-encodes it later.
      return setKey(value.toStringUtf8());
    }

    public Builder clearKey() {
      // Restores the default that a fresh builder starts with.
      return setKey("");
    }

    public String getTo() {
      return to;
    }

    public ByteString getToBytes() {
      return ByteString.copyFromUtf8(to);
    }

    public Builder setTo(String value) {
      to = value;
      return this;
    }

    public Builder setToBytes(ByteString value) {
      return setTo(value.toStringUtf8());
    }

    /**
     * Like clearKey, restores the empty default.
     */
    public Builder clearTo() {
      return setTo("");
    }
  }
}

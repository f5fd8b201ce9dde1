/*
 * Carries the key that a send returns and that a later receive must present. As in the other
 * messages, the key is fixed when built, its bytes are encoded on demand, and wire handling comes
 * from Api's accessor table, reached from the Builder through DEFAULT_INSTANCE.
 */
package com.pelvelor.tessera.grpc.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Parser;

/**
 * Message SendResponse: string key = 1. Writing, parsing, equality and text come from protobuf's
 * reflection over Api's accessor table.
 */
public final class SendResponse extends GeneratedMessageV3 {
  /**
   * Its key is the empty string from a fresh Builder.
   */
  private static final SendResponse DEFAULT_INSTANCE = new SendResponse(new Builder());
  private static final Parser<SendResponse> PARSER = new BuilderParser<>(SendResponse::newBuilder);

  private final String key;

  private SendResponse(Builder builder) {
    super(builder);
    key = builder.key;
  }

  public static SendResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public String getKey() {
    return key;
  }

  /**
   * UTF-8 encodes the key on each call; "k" gives one byte.
   */
  public ByteString getKeyBytes() {
    return ByteString.copyFromUtf8(key);
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    // Binds the reflective table to this class and its Builder the first time it is asked for.
    return Api.internal_static_SendResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(SendResponse.class, Builder.class);
  }

  @Override
  public SendResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public Parser<SendResponse> getParserForType() {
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
    // The returned builder starts with this key and is separate from this message.
    return newBuilder().mergeFrom(this);
  }

  public static final class Builder extends GeneratedMessageV3.Builder<Builder> {
    private String key = "";

    private Builder() {
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      // Shares the message's table so it is bound only once.
      return DEFAULT_INSTANCE.internalGetFieldAccessorTable();
    }

    @Override
    public SendResponse getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public SendResponse build() {
      // No validation; identical to buildPartial.
      return buildPartial();
    }

    @Override
    public SendResponse buildPartial() {
      return new SendResponse(this);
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
      // Decodes UTF-8 and stores the resulting string.
      return setKey(value.toStringUtf8());
    }

    public Builder clearKey() {
      // Back to the empty default.
      return setKey("");
    }
  }
}

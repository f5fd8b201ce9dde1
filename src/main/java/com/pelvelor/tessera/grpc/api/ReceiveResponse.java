/*
 * Carries the payload bytes given back to a recipient. The message keeps the builder's ByteString
 * as it is, which is enough because ByteString is immutable. Writing and parsing go through Api's
 * accessor table, which the Builder reaches through DEFAULT_INSTANCE, as ReceiveRequest does.
 */
package com.pelvelor.tessera.grpc.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Parser;

/**
 * Message ReceiveResponse: bytes payload = 1. Writing, parsing, equality and text come from
 * protobuf's reflection over Api's accessor table.
 */
public final class ReceiveResponse extends GeneratedMessageV3 {
  /**
   * Its payload is ByteString.EMPTY, taken from a fresh Builder.
   */
  private static final ReceiveResponse DEFAULT_INSTANCE = new ReceiveResponse(new Builder());
  private static final Parser<ReceiveResponse> PARSER =
      new BuilderParser<>(ReceiveResponse::newBuilder);

  private final ByteString payload;

  private ReceiveResponse(Builder builder) {
    super(builder);
    payload = builder.payload;
  }

  public static ReceiveResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Hands out the stored ByteString itself; being immutable, it can be shared with callers.
   */
  public ByteString getPayload() {
    return payload;
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return Api.internal_static_ReceiveResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(ReceiveResponse.class, Builder.class);
  }

  @Override
  public ReceiveResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public Parser<ReceiveResponse> getParserForType() {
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
    // Starts a builder holding this payload; later setPayload calls on it leave this message
    // alone.
    return newBuilder().mergeFrom(this);
  }

  public static final class Builder extends GeneratedMessageV3.Builder<Builder> {
    /**
     * Starts empty, so a builder that is never set builds a message equal to the default instance.
     */
    private ByteString payload = ByteString.EMPTY;

    private Builder() {
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return DEFAULT_INSTANCE.internalGetFieldAccessorTable();
    }

    @Override
    public ReceiveResponse getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public ReceiveResponse build() {
      // Same as buildPartial; nothing is validated.
      return buildPartial();
    }

    @Override
    public ReceiveResponse buildPartial() {
      return new ReceiveResponse(this);
    }

    public ByteString getPayload() {
      return payload;
    }

    /**
     * Stores the reference without copying.
     */
    public Builder setPayload(ByteString value) {
      payload = value;
      return this;
    }

    public Builder clearPayload() {
      return setPayload(ByteString.EMPTY);
    }
  }
}

/*
 * Holds a payload, its sender and an ordered list of recipients. The builder gathers recipients in
 * a growable list, and building freezes them into an immutable copy, so the builder can keep
 * changing after build. Wire handling goes through Api's accessor table, reached from the Builder
 * via DEFAULT_INSTANCE.
 */
package com.pelvelor.tessera.grpc.api;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Parser;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Message SendRequest: bytes payload = 1, string from = 2, repeated string to = 3. Writing,
 * parsing, equality and text come from protobuf's reflection over Api's accessor table.
 */
public final class SendRequest extends GeneratedMessageV3 {
  /**
   * Empty payload, empty sender and no recipients.
   */
  private static final SendRequest DEFAULT_INSTANCE = new SendRequest(new Builder());
  private static final Parser<SendRequest> PARSER = new BuilderParser<>(SendRequest::newBuilder);

  private final ByteString payload;
  private final String from;
  private final List<String> to;

  private SendRequest(Builder builder) {
    super(builder);
    payload = builder.payload;
    from = builder.from;
    // Copies the list, so a later addTo on the same builder leaves this message unchanged;
    // List.copyOf throws NullPointerException if addTo was ever given null.
    to = List.copyOf(builder.to);
  }

  public static SendRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public ByteString getPayload() {
    return payload;
  }

  public String getFrom() {
    return from;
  }

  public ByteString getFromBytes() {
    return ByteString.copyFromUtf8(from);
  }

  /**
   * The list is immutable, so callers cannot add recipients through it.
   */
  public List<String> getToList() {
    return to;
  }

  /**
   * Throws IndexOutOfBoundsException unless 0 <= index < getToCount().
   */
  public String getTo(int index) {
    return to.get(index);
  }

  public int getToCount() {
    return to.size();
  }

  @Override
  protected FieldAccessorTable internalGetFieldAccessorTable() {
    return Api.internal_static_SendRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(SendRequest.class, Builder.class);
  }

  @Override
  public SendRequest getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public Parser<SendRequest> getParserForType() {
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
    // Reflective merge copies payload, sender and every recipient in order into a new builder.
    return newBuilder().mergeFrom(this);
  }

  public static final class Builder extends GeneratedMessageV3.Builder<Builder> {
    private ByteString payload = ByteString.EMPTY;
    private String from = "";
    /**
     * Final because it is changed in place; clearTo empties it rather than replacing it.
     */
    private final List<String> to = new ArrayList<>();

    private Builder() {
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
      return DEFAULT_INSTANCE.internalGetFieldAccessorTable();
    }

    @Override
    public SendRequest getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

    @Override
    public SendRequest build() {
      return buildPartial();
    }

    @Override
    public SendRequest buildPartial() {
      return new SendRequest(this);
    }

    public ByteString getPayload() {
      return payload;
    }

    public Builder setPayload(ByteString value) {
      payload = value;
      return this;
    }

    public Builder clearPayload() {
      return setPayload(ByteString.EMPTY);
    }

    public String getFrom() {
      return from;
    }

    public ByteString getFromBytes() {
      return ByteString.copyFromUtf8(from);
    }

    public Builder setFrom(String value) {
      from = value;
      return this;
    }

    public Builder setFromBytes(ByteString value) {
      return setFrom(value.toStringUtf8());
    }

    public Builder clearFrom() {
      return setFrom("");
    }

    public List<String> getToList() {
      // A read-only view that still shows later addTo and clearTo calls on this builder.
      return Collections.unmodifiableList(to);
    }

    public String getTo(int index) {
      return to.get(index);
    }

    public int getToCount() {
      return to.size();
    }

    public Builder setTo(int index, String value) {
      // Only replaces an existing entry; an index equal to the count throws rather than appending.
      to.set(index, value);
      return this;
    }

    public Builder addTo(String value) {
      // Appends, keeping order: addTo("b").addTo("c") gives [b, c] at indexes 0 and 1.
      to.add(value);
      return this;
    }

    public Builder clearTo() {
      to.clear();
      return this;
    }
  }
}

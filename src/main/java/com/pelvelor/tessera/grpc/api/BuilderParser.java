/*
 * Gives every message type here a parser that needs only a way to make an empty builder. Each
 * parse starts a fresh builder, lets protobuf's reflective mergeFrom read the whole stream into
 * it, and returns buildPartial, so failures surface as InvalidProtocolBufferException.
 */
package com.pelvelor.tessera.grpc.api;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import java.io.IOException;
import java.util.function.Supplier;

/**
 * The parser each message class hands out: a new builder of the type reads the wire format with
 * protobuf's reflective mergeFrom, by the descriptor in Api.
 */
final class BuilderParser<T extends Message> extends AbstractParser<T> {
  /**
   * Called once per parse, so each parse merges into a builder of its own.
   */
  private final Supplier<? extends Message.Builder> newBuilder;

  BuilderParser(Supplier<? extends Message.Builder> newBuilder) {
    this.newBuilder = newBuilder;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T parsePartialFrom(CodedInputStream input, ExtensionRegistryLite registry)
      throws InvalidProtocolBufferException {
    try {
      return (T) newBuilder.get().mergeFrom(input, registry).buildPartial();
    } catch (InvalidProtocolBufferException e) {
      // InvalidProtocolBufferException is itself an IOException, so this catch must come first to
      // pass it on unchanged instead of wrapping it again below.
      throw e;
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e);
    }
  }
}

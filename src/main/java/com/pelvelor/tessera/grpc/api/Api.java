/*
 * Holds the protobuf file descriptor for the API's messages and service, together with the
 * reflection tables that message classes use to reach their fields. All of it is built once, in
 * the static initializer, in a fixed order: first the file descriptor, then each message
 * descriptor by its position, then that message's accessor table. getDescriptor is what the gRPC
 * descriptor suppliers call to find the service and its methods.
 */
package com.pelvelor.tessera.grpc.api;

import com.google.api.AnnotationsProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.EmptyProto;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class Api {
  private Api() {}
  /**
   * No extensions are declared, so nothing is added to the registry.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * A full registry is also a lite registry, so this hands it to the overload above.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  static final Descriptors.Descriptor
    internal_static_SendRequest_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_SendRequest_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_SendResponse_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_SendResponse_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_ReceiveRequest_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ReceiveRequest_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_ReceiveResponse_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_ReceiveResponse_fieldAccessorTable;

  /**
   * Not final because it is set from inside the assigner callback during static initialization.
   */
  private static  Descriptors.FileDescriptor descriptor;
  static {
    String[] descriptorData = {
      "\n\tapi.proto\u001a\034google/api/annotations.p" +
      "roto\u001a\033google/protobuf/empty.proto\"8\n" +
      "\013SendRequest\022\017\n\007payload\030\001 \001(\014\022\014\n\004from\030" +
      "\002 \001(\t\022\n\n\002to\030\003 \003(\t\"\033\n\014SendResponse\022\013\n\003ke" +
      "y\030\001 \001(\t\")\n\016ReceiveRequest\022\013\n\003key\030\001 \001(\t\022\n" +
      "\n\002to\030\002 \001(\t\"\"\n\017ReceiveResponse\022\017\n\007payload" +
      "\030\001 \001(\f2g\n\016APITransaction\022%\n\004Send\022\014.SendR" +
      "equest\032\r.SendResponse\"\000\022.\n\007Receive\022\017.Rec" +
      "eiveRequest\032\020.ReceiveResponse\"\000B\037\n\033com.q" +
      "uorum.tessera.grpc.apiP\001b\006proto3"
    };
    // Stores the built root descriptor; returning null means no extension registry has to be
    // filled in.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // The dependency descriptors passed here must be the ones the descriptor data imports, or
    // building the file fails.
    Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          AnnotationsProto.getDescriptor(),
          EmptyProto.getDescriptor(),
        }, assigner);
    // Message types are fetched by index in declaration order, so indices 0 to 3 must follow the
    // order of messages in the descriptor data.
    internal_static_SendRequest_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Accessor names are the camel-case field names in field order; the message class finds its
    // accessors by them, e.g. "Payload" leads to getPayload.
    internal_static_SendRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_SendRequest_descriptor,
        new String[] { "Payload", "From", "To", });
    internal_static_SendResponse_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_SendResponse_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_SendResponse_descriptor,
        new String[] { "Key", });
    internal_static_ReceiveRequest_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_ReceiveRequest_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ReceiveRequest_descriptor,
        new String[] { "Key", "To", });
    internal_static_ReceiveResponse_descriptor =
      getDescriptor().getMessageTypes().get(3);
    internal_static_ReceiveResponse_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_ReceiveResponse_descriptor,
        new String[] { "Payload", });
    // These calls only make sure the dependency classes are initialized; their results are
    // discarded.
    AnnotationsProto.getDescriptor();
    EmptyProto.getDescriptor();
  }

  public static Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
}

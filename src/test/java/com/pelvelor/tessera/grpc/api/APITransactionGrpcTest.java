/*
 * Tests the APITransaction service end to end over a local Netty server, using the example's
 * in-memory service or a bare base class, and checks each message's exact wire bytes and schema
 * links. Each test that needs a server calls start, and stop closes whatever start opened. The
 * wire tests compare full encodings both ways, and the schema test checks that the gRPC method
 * descriptors point to the very descriptor objects in Api.
 */
package com.pelvelor.tessera.grpc.api;

import static com.pelvelor.tessera.grpc.api.APITransactionExample.completing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import io.grpc.BindableService;
import io.grpc.ManagedChannel;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import java.util.HexFormat;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class APITransactionGrpcTest {
  /**
   * Two raw bytes, reused so the expected hex in the wire test stays short.
   */
  private static final ByteString PAYLOAD = ByteString.copyFrom(new byte[] {1, 2});

  private Server server;
  private ManagedChannel channel;

  /**
   * Called inside each test that needs a server, so every test gets its own server and channel.
   */
  private void start(BindableService service) throws Exception {
    server = APITransactionExample.serve(service);
    channel = APITransactionExample.connect(server);
  }

  @AfterEach
  void stop() {
    // Skips cleanup for tests that never called start; channel is set right after server, so both
    // are then open.
    if (server != null) {
      channel.shutdownNow();
      server.shutdownNow();
    }
  }

  private static SendRequest sendRequest(String payload, String to) {
    return SendRequest.newBuilder().setPayload(ByteString.copyFromUtf8(payload)).setFrom("alice")
        .addTo(to).build();
  }

  private static ReceiveRequest receiveRequest(String key, String to) {
    return ReceiveRequest.newBuilder().setKey(key).setTo(to).build();
  }

  @Test
  void sendsAndReceivesWithTheBlockingStub() throws Exception {
    start(new APITransactionExample.InMemoryService());
    APITransactionGrpc.APITransactionBlockingStub stub =
        APITransactionGrpc.newBlockingStub(channel);
    String first = stub.send(sendRequest("first", "bob")).getKey();
    String second = stub.send(sendRequest("second", "carol")).getKey();
    // Proves that separate sends get separate keys.
    assertNotEquals(first, second);
    // Each key fetches back its own payload only for the recipient it was sent to.
    assertEquals("first", stub.receive(receiveRequest(first, "bob")).getPayload().toStringUtf8());
    assertEquals("second",
        stub.receive(receiveRequest(second, "carol")).getPayload().toStringUtf8());
  }

  @Test
  void sendsAndReceivesWithTheAsyncAndFutureStubs() throws Exception {
    start(new APITransactionExample.InMemoryService());
    CompletableFuture<SendResponse> sent = new CompletableFuture<>();
    APITransactionGrpc.newStub(channel).send(sendRequest("async", "bob"), completing(sent));
    CompletableFuture<ReceiveResponse> received = new CompletableFuture<>();
    APITransactionGrpc.newStub(channel)
        .receive(receiveRequest(sent.get().getKey(), "bob"), completing(received));
    assertEquals("async", received.get().getPayload().toStringUtf8());

    APITransactionGrpc.APITransactionFutureStub stub = APITransactionGrpc.newFutureStub(channel);
    // The future stub returns a future, so get() waits for the reply before the key is used.
    String key = stub.send(sendRequest("future", "bob")).get().getKey();
    assertEquals("future",
        stub.receive(receiveRequest(key, "bob")).get().getPayload().toStringUtf8());
  }

  @Test
  void methodNotOverriddenAnswersUnimplementedThroughEachStub() throws Exception {
    // Overrides nothing, so every call falls through to the base class and gets UNIMPLEMENTED.
    start(new APITransactionGrpc.APITransactionImplBase() {});
    ReceiveRequest request = receiveRequest("key", "bob");
    StatusRuntimeException blocking = assertThrows(StatusRuntimeException.class,
        () -> APITransactionGrpc.newBlockingStub(channel).receive(request));
    assertEquals(Status.Code.UNIMPLEMENTED, blocking.getStatus().getCode());
    ExecutionException future = assertThrows(ExecutionException.class,
        () -> APITransactionGrpc.newFutureStub(channel).receive(request).get());
    // The future stub wraps the StatusRuntimeException in ExecutionException; Status.fromThrowable
    // finds the status in the cause chain.
    assertEquals(Status.Code.UNIMPLEMENTED, Status.fromThrowable(future.getCause()).getCode());
    CompletableFuture<ReceiveResponse> received = new CompletableFuture<>();
    APITransactionGrpc.newStub(channel).receive(request, completing(received));
    // The async path fails through onError, which completing turns into an exceptionally completed
    // future.
    ExecutionException async = assertThrows(ExecutionException.class, received::get);
    assertEquals(Status.Code.UNIMPLEMENTED, Status.fromThrowable(async.getCause()).getCode());
  }

  private static void assertWire(String hex, Message message) throws Exception {
    // The hex uses single spaces between bytes, matching the delimiter used to format the message.
    byte[] bytes = HexFormat.ofDelimiter(" ").parseHex(hex);
    // Checks encoding byte for byte, field order included.
    assertEquals(hex, HexFormat.ofDelimiter(" ").formatHex(message.toByteArray()));
    // Parses the same bytes with the message's own BuilderParser and compares by message equality.
    assertEquals(message, message.getParserForType().parseFrom(bytes));
  }

  @Test
  void messagesUseTheSchemasFieldNumbersOnTheWire() throws Exception {
    assertWire("0a 02 01 02 12 01 61 1a 01 62 1a 01 63", SendRequest.newBuilder()
        .setPayload(PAYLOAD).setFrom("a").addTo("b").addTo("c").build());
    assertWire("0a 01 6b", SendResponse.newBuilder().setKey("k").build());
    assertWire("0a 01 6b 12 01 62", receiveRequest("k", "b"));
    assertWire("0a 02 01 02", ReceiveResponse.newBuilder().setPayload(PAYLOAD).build());
    // These three bytes are not a valid SendRequest, so parsing must throw
    // InvalidProtocolBufferException, which BuilderParser passes through unwrapped.
    assertThrows(InvalidProtocolBufferException.class, () -> SendRequest.getDefaultInstance()
        .getParserForType().parseFrom(new byte[] {0x0a, 0x05, 1}));
  }

  private static Descriptors.MethodDescriptor schemaOf(MethodDescriptor<?, ?> method) {
    // Assumes the supplier is a proto supplier; any other kind fails the test with
    // ClassCastException.
    return ((ProtoMethodDescriptorSupplier) method.getSchemaDescriptor()).getMethodDescriptor();
  }

  @Test
  void schemaSuppliersResolveToTheServiceInApi() {
    Descriptors.ServiceDescriptor service = Api.getDescriptor().findServiceByName("APITransaction");
    // assertSame demands the same descriptor object, not just an equal one.
    assertSame(service, ((ProtoServiceDescriptorSupplier)
        APITransactionGrpc.getServiceDescriptor().getSchemaDescriptor()).getServiceDescriptor());
    Descriptors.MethodDescriptor send = schemaOf(APITransactionGrpc.getSendMethod());
    assertSame(service.findMethodByName("Send"), send);
    // Each method's input and output types must be the descriptors the message classes report.
    assertSame(SendRequest.getDefaultInstance().getDescriptorForType(), send.getInputType());
    assertSame(SendResponse.getDefaultInstance().getDescriptorForType(), send.getOutputType());
    Descriptors.MethodDescriptor receive = schemaOf(APITransactionGrpc.getReceiveMethod());
    assertSame(service.findMethodByName("Receive"), receive);
    assertSame(ReceiveRequest.getDefaultInstance().getDescriptorForType(), receive.getInputType());
    assertSame(ReceiveResponse.getDefaultInstance().getDescriptorForType(),
        receive.getOutputType());
  }
}

/*
 * Runs a small store-and-fetch service over gRPC in one process and calls it through all three
 * stub kinds. Each argument is sent to its own recipient under a fresh key. Each key is then
 * fetched back, alternating the async and future stubs, and finally fetched once for a recipient
 * not on the list to show the NOT_FOUND status. The serve, connect and completing helpers are
 * reused by the tests.
 */
package com.pelvelor.tessera.grpc.api;

import com.google.protobuf.ByteString;
import io.grpc.BindableService;
import io.grpc.ManagedChannel;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.stub.StreamObserver;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Serves APITransaction on localhost with an in-memory service and calls it with each stub:
 * {@code mvn -q test-compile exec:java -Dexec.args="first second"}.
 */
public final class APITransactionExample {

  /**
   * Keeps each sent request under a new key, and gives its payload back to a listed recipient.
   */
  static final class InMemoryService extends APITransactionGrpc.APITransactionImplBase {
    /**
     * Concurrent map because gRPC may run calls for different requests on different threads.
     */
    private final Map<String, SendRequest> kept = new ConcurrentHashMap<>();

    @Override
    public void send(SendRequest request, StreamObserver<SendResponse> responseObserver) {
      // A random UUID per send, so two sends of the same request still get different keys.
      String key = UUID.randomUUID().toString();
      kept.put(key, request);
      responseObserver.onNext(SendResponse.newBuilder().setKey(key).build());
      responseObserver.onCompleted();
    }

    @Override
    public void receive(ReceiveRequest request,
        StreamObserver<ReceiveResponse> responseObserver) {
      SendRequest sent = kept.get(request.getKey());
      // An unknown key and an unlisted recipient both give NOT_FOUND, so the caller cannot tell
      // the two apart.
      if (sent == null || !sent.getToList().contains(request.getTo())) {
        responseObserver.onError(Status.NOT_FOUND.asRuntimeException());
        return;
      }
      responseObserver.onNext(ReceiveResponse.newBuilder().setPayload(sent.getPayload()).build());
      responseObserver.onCompleted();
    }
  }

  static Server serve(BindableService service) throws IOException {
    // Port 0 makes the system choose a free port, read back through the server's listen sockets.
    return NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", 0))
        .addService(service).build().start();
  }

  static ManagedChannel connect(Server server) {
    // Plaintext matches the server, which is built without TLS.
    return NettyChannelBuilder.forAddress(server.getListenSockets().get(0)).usePlaintext().build();
  }

  /** An async stub's observer that completes the future with the response or the error. */
  static <T> StreamObserver<T> completing(CompletableFuture<T> future) {
    // Works for unary calls: the single onNext already settles the future, and an error settles it
    // exceptionally.
    return new StreamObserver<T>() {
      public void onNext(T value) {
        future.complete(value);
      }

      public void onError(Throwable t) {
        future.completeExceptionally(t);
      }

      public void onCompleted() {
      }
    };
  }

  public static void main(String[] args) throws Exception {
    Server server = serve(new InMemoryService());
    ManagedChannel channel = connect(server);
    try {
      APITransactionGrpc.APITransactionBlockingStub blocking =
          APITransactionGrpc.newBlockingStub(channel);
      String[] keys = new String[args.length];
      for (int i = 0; i < args.length; i++) {
        keys[i] = blocking.send(SendRequest.newBuilder().setFrom("sender").addTo("recipient-" + i)
            .setPayload(ByteString.copyFromUtf8(args[i])).build()).getKey();
        System.out.println("sent \"" + args[i] + "\" to recipient-" + i + ", key " + keys[i]);
      }
      for (int i = 0; i < args.length; i++) {
        ReceiveRequest request =
            ReceiveRequest.newBuilder().setKey(keys[i]).setTo("recipient-" + i).build();
        ReceiveResponse response;
        // Even indexes use the async stub and odd ones the future stub, so args "first second"
        // exercise one of each.
        if (i % 2 == 0) {
          CompletableFuture<ReceiveResponse> received = new CompletableFuture<>();
          APITransactionGrpc.newStub(channel).receive(request, completing(received));
          response = received.get();
        } else {
          response = APITransactionGrpc.newFutureStub(channel).receive(request).get();
        }
        System.out.println("received with the " + (i % 2 == 0 ? "async" : "future") + " stub: \""
            + response.getPayload().toStringUtf8() + "\"");
      }
      if (args.length > 0) {
        try {
          // "stranger" is not in the to list of any message sent above, so the service answers
          // NOT_FOUND and the blocking stub throws.
          blocking.receive(ReceiveRequest.newBuilder().setKey(keys[0]).setTo("stranger").build());
        } catch (StatusRuntimeException e) {
          System.out.println("key " + keys[0] + " for stranger: " + e.getStatus().getCode());
        }
      }
    } finally {
      // Closes the channel before the server; each wait is capped at five seconds.
      channel.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
      server.shutdownNow().awaitTermination(5, TimeUnit.SECONDS);
    }
  }
}

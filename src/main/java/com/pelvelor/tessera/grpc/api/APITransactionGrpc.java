/*
 * Binds the two unary RPCs, Send and Receive, of the APITransaction service to gRPC for both
 * clients and servers. Method and service descriptors are each built once on first use and kept in
 * volatile static fields, and every stub and the server base class reach them through the getters.
 * Clients make one of three stubs (callback, blocking or future) from a Channel. Servers subclass
 * APITransactionImplBase, whose bindService sends each incoming call through MethodHandlers, which
 * picks send or receive by an integer id. Schema objects are looked up on demand in the file
 * descriptor held by Api.
 */
package com.pelvelor.tessera.grpc.api;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.protobuf.Descriptors;

import io.grpc.BindableService;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.ServiceDescriptor;
import io.grpc.protobuf.ProtoFileDescriptorSupplier;
import io.grpc.protobuf.ProtoMethodDescriptorSupplier;
import io.grpc.protobuf.ProtoServiceDescriptorSupplier;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;
import io.grpc.stub.annotations.RpcMethod;

public final class APITransactionGrpc {

  private APITransactionGrpc() {
  }

  /**
   * Used both to build full method names, e.g. "APITransaction/Send", and to find the service in
   * Api's file descriptor, so it must match the service name declared there and the one peers
   * call.
   */
  public static final String SERVICE_NAME = "APITransaction";

  /**
   * Volatile so a thread that reads it as non-null also sees the descriptor fully built under the
   * class lock.
   */
  private static volatile MethodDescriptor<SendRequest, SendResponse> getSendMethod;

  @RpcMethod(fullMethodName = "APITransaction/Send", requestType = SendRequest.class, responseType = SendResponse.class, methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<SendRequest, SendResponse> getSendMethod() {

    MethodDescriptor<SendRequest, SendResponse> getSendMethod;
    // Double-checked locking: the unlocked read keeps the common path lock-free, and the second
    // read inside the lock stops two threads that both saw null from each building a descriptor.
    if ((getSendMethod = APITransactionGrpc.getSendMethod) == null) {
      synchronized (APITransactionGrpc.class) {

        if ((getSendMethod = APITransactionGrpc.getSendMethod) == null) {
          // The field and the local are assigned together so the return uses the value just built;
          // marshallers come from the default message instances, and the schema supplier looks up
          // the proto method by the name "Send" only when asked.
          APITransactionGrpc.getSendMethod = getSendMethod =
              MethodDescriptor.<SendRequest, SendResponse>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Send"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(
                      ProtoUtils.marshaller(SendRequest.getDefaultInstance()))
                  .setResponseMarshaller(
                      ProtoUtils.marshaller(SendResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new APITransactionMethodDescriptorSupplier(
                      "Send"))
                  .build();
        }
      }
    }
    return getSendMethod;
  }

  /**
   * Cached with the same lazy, lock-guarded scheme as the Send descriptor.
   */
  private static volatile MethodDescriptor<ReceiveRequest, ReceiveResponse> getReceiveMethod;

  @RpcMethod(fullMethodName = "APITransaction/Receive", requestType = ReceiveRequest.class, responseType = ReceiveResponse.class, methodType = MethodDescriptor.MethodType.UNARY)
  public static MethodDescriptor<ReceiveRequest, ReceiveResponse> getReceiveMethod() {

    MethodDescriptor<ReceiveRequest, ReceiveResponse> getReceiveMethod;
    if ((getReceiveMethod = APITransactionGrpc.getReceiveMethod) == null) {
      synchronized (APITransactionGrpc.class) {

        if ((getReceiveMethod = APITransactionGrpc.getReceiveMethod) == null) {
          APITransactionGrpc.getReceiveMethod = getReceiveMethod =
              MethodDescriptor.<ReceiveRequest, ReceiveResponse>newBuilder()
                  .setType(MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Receive"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(
                      ProtoUtils.marshaller(ReceiveRequest.getDefaultInstance()))
                  .setResponseMarshaller(
                      ProtoUtils.marshaller(ReceiveResponse.getDefaultInstance()))
                  .setSchemaDescriptor(new APITransactionMethodDescriptorSupplier(
                      "Receive"))
                  .build();
        }
      }
    }
    return getReceiveMethod;
  }


  /**
   * Callback stub: each call returns at once and the response or error is delivered to the
   * StreamObserver passed with it.
   */
  public static APITransactionStub newStub(Channel channel) {
    return new APITransactionStub(channel);
  }

  /**
   * Blocking stub: each call waits on the calling thread for the response.
   */
  public static APITransactionBlockingStub newBlockingStub(
      Channel channel) {
    return new APITransactionBlockingStub(channel);
  }

  /**
   * Future stub: each call returns at once with a ListenableFuture that completes with the
   * response or the failure.
   */
  public static APITransactionFutureStub newFutureStub(
      Channel channel) {
    return new APITransactionFutureStub(channel);
  }

  /**
   * Subclasses override send and receive; a method left as is answers the client with an
   * UNIMPLEMENTED status rather than failing on the server.
   */
  public static abstract class APITransactionImplBase implements BindableService {

    public void send(SendRequest request,
        StreamObserver<SendResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getSendMethod(), responseObserver);
    }

    public void receive(ReceiveRequest request,
        StreamObserver<ReceiveResponse> responseObserver) {
      ServerCalls.asyncUnimplementedUnaryCall(getReceiveMethod(), responseObserver);
    }

    /**
     * Final, so each subclass registers both methods the same way; each handler carries the id
     * that MethodHandlers.invoke switches on, so every id must stay paired with its own
     * descriptor.
     */
    @Override
    public final ServerServiceDefinition bindService() {
      return ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getSendMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                SendRequest,
                SendResponse>(
                  this, METHODID_SEND)))
          .addMethod(
            getReceiveMethod(),
            ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                ReceiveRequest,
                ReceiveResponse>(
                  this, METHODID_RECEIVE)))
          .build();
    }
  }


  /**
   * AbstractStub's option methods call build to make a copy with new CallOptions, leaving this
   * stub unchanged.
   */
  public static final class APITransactionStub extends AbstractStub<APITransactionStub> {
    private APITransactionStub(Channel channel) {
      super(channel);
    }

    private APITransactionStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected APITransactionStub build(Channel channel,
        CallOptions callOptions) {
      return new APITransactionStub(channel, callOptions);
    }

    public void send(SendRequest request,
        StreamObserver<SendResponse> responseObserver) {
      // Opens a new call each time with this stub's current options and returns before any
      // response arrives.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getSendMethod(), getCallOptions()), request, responseObserver);
    }

    public void receive(ReceiveRequest request,
        StreamObserver<ReceiveResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(getReceiveMethod(), getCallOptions()), request, responseObserver);
    }
  }

  public static final class APITransactionBlockingStub extends AbstractStub<APITransactionBlockingStub> {
    private APITransactionBlockingStub(Channel channel) {
      super(channel);
    }

    private APITransactionBlockingStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected APITransactionBlockingStub build(Channel channel,
        CallOptions callOptions) {
      return new APITransactionBlockingStub(channel, callOptions);
    }

    /**
     * Waits until the server answers; a non-OK status is thrown as an exception, not returned.
     */
    public SendResponse send(SendRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getSendMethod(), getCallOptions(), request);
    }

    public ReceiveResponse receive(ReceiveRequest request) {
      return ClientCalls.blockingUnaryCall(
          getChannel(), getReceiveMethod(), getCallOptions(), request);
    }
  }

  public static final class APITransactionFutureStub extends AbstractStub<APITransactionFutureStub> {
    private APITransactionFutureStub(Channel channel) {
      super(channel);
    }

    private APITransactionFutureStub(Channel channel,
        CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected APITransactionFutureStub build(Channel channel,
        CallOptions callOptions) {
      return new APITransactionFutureStub(channel, callOptions);
    }

    /**
     * Cancelling the returned future cancels the underlying call.
     */
    public ListenableFuture<SendResponse> send(
        SendRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getSendMethod(), getCallOptions()), request);
    }

    public ListenableFuture<ReceiveResponse> receive(
        ReceiveRequest request) {
      return ClientCalls.futureUnaryCall(
          getChannel().newCall(getReceiveMethod(), getCallOptions()), request);
    }
  }

  /**
   * Dispatch ids for MethodHandlers; each must be unique and have a case in invoke, or the call
   * throws AssertionError.
   */
  private static final int METHODID_SEND = 0;
  private static final int METHODID_RECEIVE = 1;

  /**
   * Implements all four call shapes, but only the unary invoke has cases, since bindService
   * registers handlers only through asyncUnaryCall.
   */
  private static final class MethodHandlers<Req, Resp> implements
      ServerCalls.UnaryMethod<Req, Resp>,
      ServerCalls.ServerStreamingMethod<Req, Resp>,
      ServerCalls.ClientStreamingMethod<Req, Resp>,
      ServerCalls.BidiStreamingMethod<Req, Resp> {
    private final APITransactionImplBase serviceImpl;
    private final int methodId;

    MethodHandlers(APITransactionImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void invoke(Req request, StreamObserver<Resp> responseObserver) {
      // The casts hold because bindService pairs each id with the descriptor whose request and
      // response types match the target method.
      switch (methodId) {
        case METHODID_SEND:
          serviceImpl.send((SendRequest) request,
              (StreamObserver<SendResponse>) responseObserver);
          break;
        case METHODID_RECEIVE:
          serviceImpl.receive((ReceiveRequest) request,
              (StreamObserver<ReceiveResponse>) responseObserver);
          break;
        default:
          throw new AssertionError();
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public StreamObserver<Req> invoke(
        StreamObserver<Resp> responseObserver) {
      // The service declares no streaming methods, so any call of this overload throws.
      switch (methodId) {
        default:
          throw new AssertionError();
      }
    }
  }

  /**
   * getServiceDescriptor returns null if the file descriptor declares no service named
   * SERVICE_NAME.
   */
  private static abstract class APITransactionBaseDescriptorSupplier implements ProtoFileDescriptorSupplier, ProtoServiceDescriptorSupplier {
    APITransactionBaseDescriptorSupplier () {}

    public Descriptors.FileDescriptor getFileDescriptor() {
      return Api.getDescriptor();
    }

    public Descriptors.ServiceDescriptor getServiceDescriptor() {
      return getFileDescriptor().findServiceByName(SERVICE_NAME);
    }
  }

  private static final class APITransactionFileDescriptorSupplier extends APITransactionBaseDescriptorSupplier {
    APITransactionFileDescriptorSupplier() {}
  }

  /**
   * methodName must name a method the service declares, such as "Send", or getMethodDescriptor
   * returns null.
   */
  private static final class APITransactionMethodDescriptorSupplier extends APITransactionBaseDescriptorSupplier
      implements ProtoMethodDescriptorSupplier {
    private final String methodName;

    APITransactionMethodDescriptorSupplier(String methodName) {
      this.methodName = methodName;
    }

    public Descriptors.MethodDescriptor getMethodDescriptor() {
      return getServiceDescriptor().findMethodByName(methodName);
    }
  }

  /**
   * Lists both methods and is cached with the same double-checked locking as the method
   * descriptors.
   */
  private static volatile ServiceDescriptor serviceDescriptor;

  public static ServiceDescriptor getServiceDescriptor() {
    ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      synchronized (APITransactionGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // The method getters take the same class lock; Java monitors are reentrant, so this
          // nested locking cannot deadlock.
          serviceDescriptor = result = ServiceDescriptor.newBuilder(SERVICE_NAME)
              .setSchemaDescriptor(new APITransactionFileDescriptorSupplier())
              .addMethod(getSendMethod())
              .addMethod(getReceiveMethod())
              .build();
        }
      }
    }
    return result;
  }
}
